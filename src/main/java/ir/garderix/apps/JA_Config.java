/*
 * Helps with image loading and with preparing a cache folder on external storage. setThumbnail
 * fetches an image through MainActivity.JSON_API and, from the callbacks, sets either the bitmap
 * or the app icon on the given ImageView. getResizedBitmap scales a bitmap to an exact size.
 * CreatePrivatePath fills the two static fields, so their values mean something only after it has
 * run.
 */
package ir.garderix.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.Getter.GetterInterface;

import java.io.File;

/**
 * Image and cache folder helpers.
 */
public class JA_Config
{


    /**
     * This is the external storage root, a separator and the package name. It stays null until
     * CreatePrivatePath runs.
     */
    public static String CachePath;
    /**
     * True when the folder already existed or mkdirs succeeded. False when mkdirs failed or an
     * exception was thrown.
     */
    public static boolean CreateFolderCach;



    /**
     * A null URL, or one of 5 characters or fewer, gets the app icon without any request. The
     * GetImage task is returned only when a request starts; otherwise the method returns null, so
     * callers must check before cancelling.
     */
    public static AsyncTask<String,Void,Bitmap> setThumbnail(final ImageView img,final String url,final int Width , final int Height )
    {
        if(url != null && url.length() > 5)
            return MainActivity.JSON_API.GetImage(url, new GetterInterface<Bitmap>() {
                @Override
                public void OnStrat() {

                }

                @Override
                public void OnRecive(int count) {

                }

                @Override
                public void OnFinish(Bitmap result) {
                    img.setImageBitmap(result);

                }

                @Override
                public void OnError(String message, ApiError error) {
                // A failed load shows the same icon as a missing URL.
                img.setImageResource(R.drawable.icon_app);
                }
            });
        else
            img.setImageResource(R.drawable.icon_app);
        return null;
    }
    public static AsyncTask<String,Void,Bitmap> setThumbnail(final ImageView img,final String url)
    {
        // Passes 0 for both the width and the height.
        return setThumbnail(img,url,0,0);
    }
    /**
     * Scales each axis on its own, so the aspect ratio is not kept. For example, 200x100 to
     * 100x100 uses scales 0.5 and 1.0. bm is recycled, so callers must not use it afterwards,
     * unless it is what comes back: createBitmap returns an immutable bm itself at its own size.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The float cast keeps the fraction: 100 / 150 gives 0.667, where integer division would
        // give 0 and collapse the bitmap.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing false skips bilinear filtering, which makes the scaling cheaper but leaves edges
        // blockier.
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        if (resizedBitmap != bm)
            bm.recycle();
        return resizedBitmap;
    }


    public static void CreatePrivatePath(Context context)
    {
        try
        {
            // For example, package ir.garderix.apps yields the storage root followed by
            // /ir.garderix.apps.
            CachePath = Environment.getExternalStorageDirectory() +  File.separator + context.getPackageName();

            File appDir = new File(CachePath);

            // An existing path counts as ready without calling mkdirs. mkdirs also creates any
            // missing parent folders.
            if (appDir.exists() || appDir.isDirectory())
            {
                CreateFolderCach = true;
            }
            else if(appDir.mkdirs())
            {
                CreateFolderCach = true;
            }
            else {
                CreateFolderCach = false;
            }
        }
        catch (Exception e)
        {
            // CachePath may already be set at this point even though the folder is not usable.
            CreateFolderCach = false;
            e.printStackTrace();
        }
    }
}
