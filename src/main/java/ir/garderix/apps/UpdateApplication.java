/*
 * Two steps that a caller combines: checkExistUpdate tells whether the server's version is newer,
 * and Update asks the user before downloading and installing the newer APK through
 * Markets.downloadAndInstall.
 */
package ir.garderix.apps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Compares the server's version with the installed one and offers the newer APK.
 */
public class UpdateApplication
{
    public static boolean checkExistUpdate(Context context, int version)
    {
        try
        {
            // Strictly greater: with an installed versionCode of 7, a server version of 8 returns
            // true and 7 or 6 return false; a failed lookup of this app's own package also returns
            // false.
            return version > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static void Update(final Context context)
    {
        new AlertDialog.Builder(context)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Markets.downloadAndInstall(context, "https://apps-maker.example/apps.apk", "apps.apk");
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
