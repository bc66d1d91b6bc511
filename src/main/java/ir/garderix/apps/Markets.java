package ir.garderix.apps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.AppModel;
import ir.garderix.apps.api.Getter.DownloadAsync;
import ir.garderix.apps.api.Getter.GetterInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs apps through the app markets, by the market key that AppModel.market holds.
 */
public class Markets
{
    /**
     * Market key to the market app's package and the address of its APK on the maker's server.
     */
    static final Map<String, String[]> MARKETS = new HashMap<String, String[]>();
    static
    {
        MARKETS.put("bazaar", new String[]{"com.farsitel.bazaar", "https://apps-maker.example/markets/bazaar.apk"});
        MARKETS.put("myket", new String[]{"ir.mservices.market", "https://apps-maker.example/markets/myket.apk"});
        MARKETS.put("joapp", new String[]{"ir.garderix.joapp", "https://apps-maker.example/markets/joapp.apk"});
    }

    /**
     * Opens the app's page in its market when that market is installed; otherwise downloads the
     * market's APK and starts the package installer on it.
     */
    public static View.OnClickListener installMarket(final Context context, final AppModel model)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String[] market = MARKETS.get(model.market);
                if (market == null)
                    return;
                if (Config.installedApp(context, market[0]) && model.package_name.length() > 0)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + model.package_name));
                    intent.setPackage(market[0]);
                    context.startActivity(intent);
                }
                else
                {
                    downloadAndInstall(context, market[1], model.market + ".apk");
                }
            }
        };
    }

    /**
     * Downloads url into the markets folder as fileName with a progress dialog, then starts the
     * package installer on the file; a failed download only shows a toast.
     */
    static void downloadAndInstall(final Context context, String url, String fileName)
    {
        final ProgressDialog dialog = Config.showProgressDialog(context, false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        new DownloadAsync(context, new GetterInterface<File>()
        {
            @Override
            public void OnStrat()
            {
                dialog.show();
            }

            @Override
            public void OnRecive(int percentage)
            {
                dialog.setProgress(percentage);
            }

            @Override
            public void OnFinish(File file)
            {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void OnError(String errorDesc, ApiError type)
            {
                dialog.dismiss();
                Config.showToastDefault(context, context.getString(R.string.download_error));
            }
        }).execute(url, fileName);
    }
}
