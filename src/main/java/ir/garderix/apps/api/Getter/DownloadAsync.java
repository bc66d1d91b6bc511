/*
 * Downloads the URL in params[0] on a background thread into a file named params[1] inside a
 * "markets" folder under the app's external files directory, and reports start, percentage
 * progress and the outcome through a GetterInterface<File>. doInBackground returns null on every
 * path, so the outcome is carried by the filename field: onPostExecute reports OnFinish if that
 * file exists and OnError otherwise. setCheckExistOffline has to be called before execute to have
 * any effect.
 */
package ir.garderix.apps.api.Getter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ir.garderix.apps.api.ApiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<String, String, File> {
    /**
     * Set only after the name passes the folder check; onPostExecute reads it to decide between
     * OnFinish and OnError.
     */
    private File filename;
    private Context context;

    private GetterInterface<File> Event;
    private boolean checkOffline = false;

    public void setCheckExistOffline(boolean isCheck) {
        this.checkOffline = isCheck;
    }


    public DownloadAsync(Context context, GetterInterface<File> event) {
        this.context = context;
        Event = event;
    }

    /**
     * Returns true only when the file exists and its byte length equals the server's
     * Content-Length, e.g. 1048576 bytes on disk against a header of 1048576; an unknown length
     * (-1) never matches.
     */
    public boolean checkExistOffline(File newDir, int totalLength) {
        if (newDir.exists() && newDir.length() == totalLength) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected File doInBackground(String... params) {
        int count;
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // Get File Size
            int totalLength = connection.getContentLength();

            // Get App Dirctory In Phoone
            File storagePath = context.getExternalFilesDir(null);

            // Creat Folder "markets" In App Folder
            File newDir = new File(storagePath.getPath() + "/markets/");
            if (!newDir.exists()) newDir.mkdir();
            // Read and execute are granted to all users, but write only to the owner.
            newDir.setExecutable(true, (false));
            newDir.setReadable(true, (false));
            newDir.setWritable(true, (true));

            // Creat File with FileRoot without content
            File target = new File(newDir, params[1]);
            // The trailing separator stops a sibling such as ".../markets2/x" from passing the
            // prefix test, and canonical paths make a name like "../x.apk" resolve outside the
            // folder so it is rejected here.
            String dirPath = newDir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(dirPath)) {
                throw new IOException("Invalid file name: " + params[1]);
            }
            filename = target;
            // On a match filename already points at the existing copy, so onPostExecute reports
            // OnFinish with it and no bytes are downloaded.
            if (checkOffline && checkExistOffline(filename, totalLength)) { return null; }
            // Any old file is deleted first so createNewFile starts from an empty file.
            if (filename.exists()) { filename.delete(); }
            filename.createNewFile();
            filename.setExecutable(true, (false));
            filename.setReadable(true, (false));
            filename.setWritable(true, (true));

            // Creat InputStream That Get By Htpp
            input = connection.getInputStream();

            // Creat OutputStream For Write On File
            output = new FileOutputStream(filename);

            // finaly Write Dowload in filename
            byte data[] = new byte[4096];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                // total is a long, so total * 100 cannot overflow for large files; e.g. 2048 of
                // 4096 bytes publishes "50".
                total += count;
                // publishing the progress....
                if (totalLength > 0) // only if total length is known
                    publishProgress("" + (int) ((total * 100) / totalLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Log.i("Error Download APK", e.toString());
            // A partly written file is removed, so onPostExecute reports the failure.
            if (filename != null) { filename.delete(); }
            return null;
        } finally {
            try {
                if (output != null) { output.close(); }
                if (input != null) { input.close(); }
            } catch (IOException ignored) {
                return null;
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Event.OnStrat();
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
        try {
            // Progress travels as a String and is parsed back; a parse failure is swallowed and
            // that update is skipped.
            int p = Integer.parseInt(progress[0]);
            Event.OnRecive(p);
        }
        catch (Exception e){}
    }

    @Override
    protected void onPostExecute(File filesDir) {
        // A non-null result is reported as an error. Otherwise success depends only on whether
        // filename was set and exists.
        if (filesDir != null) {
            Event.OnError("Err", new ApiError(ApiError.ErrorType.ERROR_EMPTY_DATA,
                    "Data Is Empty:" + filesDir));
        } else {
            try {
                if(filename != null && filename.exists()){
                    filename.setExecutable(true);
                    filename.setReadable(true);
                    Event.OnFinish(filename);}
                else
                    Event.OnError("Err", new ApiError(ApiError.ErrorType.ERROR_EMPTY_DATA,
                            "Error File:" + filesDir));
            } catch (Exception e) {
                Event.OnError("Permission Error", new ApiError(ApiError.ErrorType.ERROR_EMPTY_DATA,
                        "Permission Error"));
            }
        }
    }

}
