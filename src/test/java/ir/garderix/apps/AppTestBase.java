package ir.garderix.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.MakerServer;

/**
 * Runs the app under Robolectric against the stub server, which each test starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void startServer() throws Exception {
        MakerServer.start();
    }

    /** A snackbar left showing would outlast the test in the design library's manager. */
    @After
    public void letSnackbarsTimeOut() {
        snackbarTimesOut();
    }

    /**
     * Runs the main looper until a showing snackbar has timed out and gone. The design library holds
     * a snackbar queued behind a showing one only weakly, so a garbage collection could drop it.
     */
    static void snackbarTimesOut() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, while the app's requests run on their own threads, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0 && grid(-1) != null && grid(-1).getChildCount() > 0);
        return activity;
    }

    /** The grid of the tab showing category id (-1: all apps), once it is built. */
    static GridView grid(int categoryId) {
        return ListFragment.listFragments.containsKey(categoryId)
                ? (GridView) ListFragment.listFragments.get(categoryId).findViewById(R.id.recyclerview) : null;
    }

    static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.app_title)).getText().toString();
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
