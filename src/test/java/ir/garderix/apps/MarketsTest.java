package ir.garderix.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.MakerServer;

public class MarketsTest extends AppTestBase {
    @Test
    public void tapOpensTheAppPageInItsInstalledMarket() throws Exception {
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        // Installing a bare PackageInfo under the market's package name in Robolectric's package
        // manager is enough for the app to find that market on the device.
        shadowOf(context().getPackageManager()).installPackage(bazaar);
        startMain();
        grid(-1).getChildAt(2).performClick(); // Racing Game, from bazaar
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent carries the app's package after id=, and its package is pinned to the
        // market's, so it can only resolve within that market.
        assertEquals("market://details?id=ir.example.racing", intent.getDataString());
        assertEquals("com.farsitel.bazaar", intent.getPackage());
    }

    @Test
    public void tapWithoutTheMarketDownloadsItAndStartsTheInstaller() throws Exception {
        startMain();
        // No market package is installed in this test, so the click takes the download path and
        // the market's apk is expected under stubs/files/markets.
        grid(-1).getChildAt(0).performClick(); // Chess Game, from myket, which is missing
        assertInstalls("markets/myket.apk");
    }

    @Test
    public void newsWithoutItsAppInstallsItThroughMarkets() throws Exception {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
        // The news item's app is missing from the device, so it is installed through its market's
        // apk.
        assertInstalls("markets/joapp.apk");
    }

    @Test
    public void updateStartsOnlyWhenTheServerIsNewer() throws Exception {
        startMain(); // the server's version is the installed one
        // Equal versions must not count as an update, so no dialog may appear yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        String self = context().getPackageName();
        // Lowering the stored versionCode in place to 0 makes the server's version the newer one,
        // so the next start must raise the update dialog.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(self).versionCode = 0;
        startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.update_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog fetches apps.apk from the server root and saves it as
        // markets/apps.apk.
        assertInstalls("apps.apk");
    }

    @Test
    public void failedDownloadShowsAToastAndStartsNothing() throws Exception {
        MainActivity activity = startMain();
        // the connection drops after the first bytes
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reading the request's header lines up to the blank line lets the client
                    // finish sending before the reply goes out.
                    while (!request.readLine().isEmpty()) { }
                    // The chunk header announces 0x1000, that is 4096 bytes, but only the 11 bytes
                    // of "first bytes" follow; closing the socket at the end of the try then ends
                    // the stream in the middle of the chunk.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\nfirst bytes".getBytes());
                } catch (IOException ignored) { }
            }).start();
            Markets.downloadAndInstall(activity, "http://localhost:" + cut.getLocalPort() + "/cut.apk", "cut.apk");
            // The toast is the only visible sign of the failure, so the test waits for it before
            // checking what was left behind.
            waitFor(() -> context().getString(R.string.download_error).equals(toast()));
        }
        assertNull(nextStarted());
        // The partial download must not remain in the markets folder.
        assertFalse(new File(context().getExternalFilesDir(null), "markets/cut.apk").exists());

        // The count taken here lets the second wait require a new toast, since the first
        // download_error toast would otherwise match at once.
        int toasts = ShadowToast.shownToastCount();
        MakerServer.stop();
        // Child 0 is the Chess Game from the missing myket, so this click tries to download from
        // the server that was just stopped.
        grid(-1).getChildAt(0).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && context().getString(R.string.download_error).equals(toast()));
        assertNull(nextStarted());
    }

    /** The server's file is downloaded with progress to 100, and the installer is started on it. */
    static void assertInstalls(String served) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so nextStarted can still take it
        // below.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        // The download is saved under the external files dir in markets/ with the served file's
        // base name: "markets/myket.apk" and "apps.apk" give markets/myket.apk and
        // markets/apps.apk.
        File file = new File(context().getExternalFilesDir(null), "markets/" + new File(served).getName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(file.getPath(), intent.getData().getPath());
        // A byte-for-byte match catches a download that was cut short or changed on the way.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files", served)), Files.readAllBytes(file.toPath()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog must have reached 100 and then been dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }
}
