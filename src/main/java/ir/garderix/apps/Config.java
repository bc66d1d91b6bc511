/*
 * Static helpers called from the screens: a connectivity check, snackbar and toast shortcuts, a
 * progress dialog builder, an installed-package test, a URL opener and a scale animation. They
 * keep no state, so the calls can come in any order.
 */
package ir.garderix.apps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Network, notice and intent helpers shared by the screens.
 */
public class Config
{
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null info, which counts as offline just like a network that
        // exists but is not connected.
        return info != null && info.isConnected();
    }

    public static void showSnackbarDefault(View view, String text)
    {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbarDefault(View view, String text, String action, View.OnClickListener click,
                                           BaseTransientBottomBar.BaseCallback<Snackbar> callback)
    {
        // The action's click and the callback are both attached before show, so the caller hears
        // of the dismissal however it happens, by timeout, swipe or the action.
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).setAction(action, click).addCallback(callback).show();
    }

    public static Toast showToastDefault(Context context, String text)
    {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // A text toast may come without a view; MainActivity reads the view's visibility.
        if (toast.getView() == null)
        {
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
        }
        toast.show();
        return toast;
    }

    /**
     * The caller shows the dialog.
     */
    public static ProgressDialog showProgressDialog(Context context, boolean cancelable)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.please_wait));
        // Built with the please_wait message but not shown; with cancelable false, the back key
        // and outside taps leave it up until code dismisses it.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static boolean installedApp(Context context, String packageName)
    {
        try
        {
            // Flags 0 ask for no extra details; only whether the lookup throws matters, since
            // NameNotFoundException means no such package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static void OpenURL(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void startAnimatonMenus(ImageView view, Context context)
    {
        // Grows the view from half size to full size on both axes, pivoting on its own centre,
        // over 300 milliseconds.
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
