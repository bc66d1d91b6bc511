package ir.garderix.apps.api.Getter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.JConfig;
import ir.garderix.apps.api.JsonAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Decodes an image from a URL and caches it as a file named by the MD5 of the URL, reporting the
 * result through Event.
 */
public class GetterImageAsync extends AsyncTask<String, Void, Bitmap>
{
    GetterInterface<Bitmap> Event = null;

    public GetterImageAsync(GetterInterface<Bitmap> event)
    {
        Event = event;
    }

    String cacheFilePath = "";
    Bitmap bmImage;

    protected Bitmap doInBackground(String... urls)
    {
        String url = urls[0];
        // The same URL always maps to the same cache file, so a cached file is used instead of the
        // network.
        cacheFilePath = JsonAPI.ImagesCachePath + File.separator + JConfig.md5(url);


        // A cached file skips the network entirely, and its decode result is returned even when
        // null.
        if (new File(cacheFilePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            return BitmapFactory.decodeFile(cacheFilePath, options);
        }

        Bitmap bitmap = null;

        FileOutputStream out = null;
        try {
            InputStream in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

            // Only a decoded bitmap is cached, so content that is no image is asked for again next
            // time. Writing the cache is best effort: a failure is only printed and the decoded
            // bitmap is still returned.
            try {
                if (bitmap != null) {
                    out = new FileOutputStream(cacheFilePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                }
                // PNG is a lossless format, the compression factor is ignored
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A network or decode failure leaves bitmap null, which onPostExecute turns into
            // OnError.
            if (JConfig.ShowDebugs) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Event is used without a null check, so it must be supplied.
     */
    protected void onPostExecute(Bitmap result)
    {
        bmImage = result;
        if (bmImage != null)
        {
            Event.OnFinish(bmImage);
        } else {
            Event.OnError("not found.", new ApiError(ApiError.ErrorType.ERROR_EMPTY_DATA, "Problem Load Image"));
        }
    }
}
