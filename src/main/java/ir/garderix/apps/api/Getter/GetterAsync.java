/*
 * Fetches text from a URL on a background thread, joining it line by line and publishing the line
 * count as progress. The CacheMode decides whether a cache file, named by the MD5 of the URL under
 * JsonAPI.DatasCachePath, is read instead of the network or written after it. onPostExecute stores
 * the result in Data and calls OnFinish, or on null calls OnError, first loading the cached copy
 * in READ_CACHE_IF_ERROR_OR_OFFLINE mode. The cache folder path comes from JsonAPI's constructor,
 * so a JsonAPI must exist first.
 */
package ir.garderix.apps.api.Getter;

import android.os.AsyncTask;
import android.util.Log;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.CacheMode;
import ir.garderix.apps.api.JConfig;
import ir.garderix.apps.api.JsonAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class GetterAsync extends AsyncTask<String, String, String> {
    ApiError Error = new ApiError();
    public String Data = null;
    GetterInterface<String> GetterEvents = null;
    CacheMode cacheMode = CacheMode.OFF_CACHE;
    String url = "";

    public GetterAsync(GetterInterface<String> eventsGetter) {
        GetterEvents = eventsGetter;
    }

    public GetterAsync(GetterInterface<String> eventsGetter, CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        GetterEvents = eventsGetter;
    }

    @Override
    protected String doInBackground(String... uri) { // Download and return Json
        String res = "";
        try {
            // Kept in the field so onPostExecute can rebuild the same cache path on failure.
            url = uri[0];
            URL url = new URL(this.url);
            String fileFullPath = JsonAPI.DatasCachePath + File.separator + JConfig.md5(uri[0]);

            // In these modes an existing cache file is returned without any network access.
            if (cacheMode == CacheMode.ALWAYS ||
                    cacheMode == CacheMode.OFFLINE_READ) {
                File file = new File(fileFullPath);
                if (file.exists()) {
                    res = JConfig.getStringFromFile(fileFullPath);
                    return res;
                }
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
            try {
                String line;
                int i = 0;
                while ((line = bufferedReader.readLine()) != null) {
                    i++;
                    // Lines are joined without their newline characters.
                    res += line;
                    if (GetterEvents != null)
                        publishProgress("" + i); // pass Line Number
                }
            } finally {
                bufferedReader.close();
            }

            // The fresh response overwrites the cache only in ALWAYS and OFFLINE_WRITE modes.
            if (cacheMode == CacheMode.ALWAYS ||
                    cacheMode == CacheMode.OFFLINE_WRITE) {
                File file = new File(fileFullPath); // for rewrite must be delete before
                if (file.exists()) file.delete();

                FileOutputStream f1 = new FileOutputStream(fileFullPath);
                try {
                    f1.write(res.getBytes());
                } finally {
                    f1.close();
                }
            }
            return res;
        } catch (Exception e) {
            Log.i("API_ERROR", e.toString() + "\nres:" + res);
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        GetterEvents.OnStrat();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) { // Line Number is Cuurent line recived (Line by Line Data)
        if (values.length > 0)
            GetterEvents.OnRecive(Integer.parseInt(values[0]));
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String json) {
        Data = json;
        if (GetterEvents != null) {
            if (Data != null) {
                GetterEvents.OnFinish(Data);
            } else {
                // Return Cached if Have Connetion error or any error (Zero Object)
                if (cacheMode == CacheMode.READ_CACHE_IF_ERROR_OR_OFFLINE) {
                    String fileFullPath = JsonAPI.DatasCachePath + File.separator + JConfig.md5(url);

                    // We can return cached data only if cache file exist
                    if ((new File(fileFullPath)).exists()) {
                        try {
                            Data = JConfig.getStringFromFile(fileFullPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The first argument is the cached text when it could be read, otherwise null; the
                // listener gets OnError in both cases.
                GetterEvents.OnError(Data, new ApiError(ApiError.ErrorType.ERROR_EMPTY_DATA, "Empty Recived Data"));
            }
        }
    }

}
