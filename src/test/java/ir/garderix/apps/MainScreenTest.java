/*
 * Exercises the main screen end to end against the stub server: the category tabs and drawer menu
 * built from the server's categories, the paged app grids in ListFragment, pull to refresh, the
 * drawer items, back handling and a start without network. Grids are reached through the static
 * ListFragment.listFragments map keyed by category id, and the fragment and refresh helpers reach
 * a grid's fragment and its private refresh listener.
 */
package ir.garderix.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import stubs.MakerServer;

public class MainScreenTest extends AppTestBase {
    @Test
    public void startShowsTabsPerCategoryAndHidesProgress() throws Exception {
        MainActivity activity = startMain();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"All apps", "Games", "Tools", "Education", "Photo"};
        // One tab for all apps followed by one per category, in the server's order.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // TabLayoutSDTCO: the tab's own text view, padded and in the asset font
        TextView tabText = (TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Tab strip child 0 is the first tab, whose child 1 is its text view; the trimmed text is
        // the title, and the leading space is the padding put around it.
        assertEquals("All apps", tabText.getText().toString().trim());
        assertTrue(tabText.getText().toString().startsWith(" "));
        assertNotNull(tabText.getTypeface());

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Website", menu.findItem(-1).getTitle());
        assertEquals("Telegram channel", menu.findItem(-2).getTitle());
        // Category items use id 1000 plus the tab index, so the all-apps item is 1000 and
        // Education, the fourth tab, is 1003.
        assertEquals("All apps", menu.findItem(1000).getTitle());
        assertEquals("Games", menu.findItem(1001).getTitle());
        assertNull(menu.findItem(1002)); // Tools is not flagged for the menu
        assertEquals("Education", menu.findItem(1003).getTitle());

        // a rotation recreates the screen, and the app goes on
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // listFragments is static and keyed by category id, so this waits until the entry for -1
        // belongs to this new activity and not to the one started above.
        waitFor(() -> grid(-1) != null && grid(-1).getContext() == controller.get() && grid(-1).getChildCount() > 0);
        // recreate destroys and rebuilds the activity as a configuration change does; the wait
        // below proves the new instance rebuilds the tabs and refills the grid.
        MainActivity rotated = controller.recreate().get();
        TabLayout rotatedTabs = rotated.findViewById(R.id.tabs);
        waitFor(() -> rotatedTabs.getTabCount() == titles.length && grid(-1) != null
                && grid(-1).getContext() == rotated && grid(-1).getChildCount() > 0);
    }

    @Test
    public void gridShowsAppsWithIconsAndPagesToTheEnd() throws Exception {
        startMain();
        GridView grid = grid(-1);
        assertEquals(35, grid.getAdapter().getCount());
        View cell = grid.getChildAt(0);
        assertEquals("Chess Game", title(cell));
        ImageView icon = cell.findViewById(R.id.app_icon);
        // The icon arrives asynchronously, so its pixel is checked only once a bitmap drawable has
        // replaced whatever the cell showed first.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xFFF44336, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24));

        ListFragment fragment = fragment(grid);
        // Selecting item 34 makes the last visible position equal totalItemCount - 1, which makes
        // the fragment request the next page.
        grid.setSelection(34); // scrolled to the end: the next page comes
        waitFor(() -> grid.getAdapter().getCount() == 40);
        // Page counts the replies received, so two loads give 2; 35 + 5 = 40 reaches the server's
        // total.
        assertEquals(2, fragment.Page);
        // `all` reached: a scroll to the end asks for nothing more
        grid.setSelection(39);
        // Waiting for the last title to be laid out makes sure any scroll callback for position 39
        // has run before the counters are checked.
        waitFor(() -> "Selfie Studio".equals(title(grid.getChildAt(grid.getChildCount() - 1))));
        assertFalse(fragment.isBusy);
        assertEquals(2, fragment.Page);
        assertEquals(40, grid.getAdapter().getCount());
        // the server has no icon for it
        ImageView noIcon = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.app_icon);
        // A cell whose app has no icon falls back to the icon_app drawable.
        waitFor(() -> shadowOf(noIcon.getDrawable()).getCreatedFromResId() == R.drawable.icon_app);

        // pull to refresh starts again from page 0
        refresh(fragment);
        waitFor(() -> !fragment.isBusy && grid.getAdapter() != null);
        // Refresh drops the old pages: one reply gives Page 1 and the grid is back to 35, with the
        // refresh spinner stopped.
        assertEquals(1, fragment.Page);
        assertEquals(35, grid.getAdapter().getCount());
        assertFalse(((SwipeRefreshLayout) fragment.rootView.findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void refreshIsIgnoredWhileAPageLoads() throws Exception {
        startMain();
        GridView grid = grid(-1);
        ListFragment fragment = fragment(grid);
        refresh(fragment);
        // isBusy is already true right after the first refresh returns, which is what lets the
        // second one be ignored.
        assertTrue(fragment.isBusy);
        refresh(fragment);
        waitFor(() -> !fragment.isBusy);
        // Had the second refresh run, these counts would show a second load on top of the first.
        assertEquals(1, fragment.Page); // the two loads were not mixed
        assertEquals(35, grid.getAdapter().getCount());
    }

    @Test
    public void categoryTabShowsItsApps() throws Exception {
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // A tab's grid exists only once the pager has built its fragment, so the test waits for
        // the map entry and a first laid-out cell.
        waitFor(() -> grid(1) != null && grid(1).getChildCount() > 0);
        assertEquals(12, grid(1).getAdapter().getCount());
        assertEquals("Chess Game", title(grid(1).getChildAt(0)));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor(() -> grid(3) != null && grid(3).getChildCount() > 0);
        assertEquals("Math Lessons", title(grid(3).getChildAt(0)));
    }

    @Test
    public void drawerOpensAndEachItemDoesItsJob() throws Exception {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.showMenu).performClick();
        // The drawer slides in over frames: each round advances the looper 16 ms and lets the
        // drawer compute its scroll, for at most 50 rounds.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.END); i++) { // frames of the slide
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // a category item's order is its tab + 1, counting the categories left out of the menu
        menu.performIdentifierAction(1003, 0);
        assertEquals(3, pager.getCurrentItem());
        menu.performIdentifierAction(1000, 0);
        assertEquals(0, pager.getCurrentItem());
        // link item id -n opens link n
        menu.performIdentifierAction(-2, 0);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps-maker.example/telegram", link.getDataString());
        menu.performIdentifierAction(-1, 0);
        assertEquals("https://apps-maker.example/", nextStarted().getDataString());

        menu.performIdentifierAction(R.id.nav_contact, 0);
        assertEquals(ContactActivity.class.getName(), nextStarted().getComponent().getClassName());

        PackageInfo news = new PackageInfo();
        news.packageName = "ir.garderix.joapp";
        // The news item launches the launcher activity of an installed package, so the package and
        // a launcher resolve entry are faked for the package manager to find.
        shadowOf(activity.getPackageManager()).installPackage(news);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "ir.garderix.joapp";
        launcher.activityInfo.name = "ir.garderix.joapp.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ir.garderix.joapp"), launcher);
        menu.performIdentifierAction(R.id.nav_news, 0);
        assertEquals("ir.garderix.joapp.Main", nextStarted().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        MainActivity activity = startMain();
        activity.onBackPressed();
        // The first back only shows the exit snackbar; the activity stays until a second back or
        // the bar's action.
        waitFor(() -> activity.getString(R.string.exit).equals(snackbar(activity)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Lets the exit bar time out before the next activity starts, or that activity's exit bar
        // would queue behind it.
        snackbarTimesOut();

        MainActivity second = startMain();
        second.onBackPressed();
        waitFor(() -> second.getString(R.string.exit).equals(snackbar(second)));
        TextView action = second.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        assertEquals(second.getString(R.string.exit_label), action.getText().toString());
        action.performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void offlineWithNoCacheTellsTheUserAndRetriesUntilTheServerAnswers() throws Exception {
        MakerServer.stop();
        goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the server down and no network, the user gets both a snackbar and a toast, and no
        // tabs are built.
        waitFor(() -> activity.getString(R.string.connect_network).equals(snackbar(activity)));
        waitFor(() -> activity.getString(R.string.connect_network).equals(toast()));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(0, tabs.getTabCount());
        MakerServer.start();
        // Only the server comes back while the network info stays null, yet the tabs appear, so
        // the screen keeps retrying on its own.
        waitFor(() -> tabs.getTabCount() == 5);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    }

    /**
     * Finds the ListFragment that owns the given grid among the fragments of the grid's activity;
     * a miss fails the test.
     */
    static ListFragment fragment(GridView grid) {
        for (android.support.v4.app.Fragment f : ((MainActivity) grid.getContext()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ListFragment && ((ListFragment) f).gridView == grid) {
                return (ListFragment) f;
            }
        }
        throw new AssertionError("no fragment");
    }

    /** What a pull on the grid starts. */
    static void refresh(ListFragment fragment) throws Exception {
        // The listener is a private field, so it is read by reflection and called directly,
        // standing in for the call a pull gesture makes.
        Field listener = ListFragment.class.getDeclaredField("updateByRefresh");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment)).onRefresh();
    }
}
