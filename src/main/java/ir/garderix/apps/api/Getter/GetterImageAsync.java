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

    String urlEnode = "";
    Bitmap bmImage;

    protected Bitmap doInBackground(String... urls)
    {
        String urldisplay = urls[0];
        // The same URL always maps to the same cache file, so a cached file is used instead of the
        // network.
        urlEnode = JsonAPI.ImagesCachePath + File.separator + JConfig.md5(urldisplay);


        // A cached file skips the network entirely, and its decode result is returned even when
        // null.
        if (new File(urlEnode).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap myBitmap = BitmapFactory.decodeFile(urlEnode, options);
            return myBitmap;
        }

        Bitmap mIcon11 = null;

        FileOutputStream out = null;
        try {
            InputStream in = new URL(urldisplay).openStream();
            mIcon11 = BitmapFactory.decodeStream(in);
            in.close();

            // Only a decoded bitmap is cached, so content that is no image is asked for again next
            // time. Writing the cache is best effort: a failure is only printed and the decoded
            // bitmap is still returned.
            try {
                if (mIcon11 != null) {
                    out = new FileOutputStream(urlEnode);
                    mIcon11.compress(Bitmap.CompressFormat.PNG, 80, out);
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
            // A network or decode failure leaves mIcon11 null, which onPostExecute turns into
            // OnError.
            if (JConfig.ShowDebugs) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return mIcon11;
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
