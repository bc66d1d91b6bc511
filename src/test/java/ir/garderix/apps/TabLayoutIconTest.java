/*
 * Checks that TabLayoutIconSDTCO, set up with a two-page ViewPager, gives each tab a custom view
 * holding the page title in tab_text and the ic_work drawable in tab_image. It also checks that
 * selecting a tab starts an animation on that tab's icon. The PagerAdapter is minimal: each page
 * is a blank View added to the container and returned as its own key object.
 */
package ir.garderix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BradaLor.TabLayoutIconSDTCO;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabLayoutIconTest extends AppTestBase {
    @Test
    public void tabsGetTheirIconViewAndTheSelectedIconAnimates() {
        // A bare AppCompatActivity gives the pager and the tabs an activity context without
        // starting the app's own screens.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Apps" : "Games";
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so a view matches its object only
                // when they are the same instance.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        TabLayoutIconSDTCO tabs = new TabLayoutIconSDTCO(activity);
        tabs.setupWithViewPager(pager);

        assertEquals(2, tabs.getTabCount());
        for (int i = 0; i < 2; i++) {
            View custom = tabs.getTabAt(i).getCustomView();
            assertEquals(pager.getAdapter().getPageTitle(i), ((TextView) custom.findViewById(R.id.tab_text)).getText());
            ImageView icon = custom.findViewById(R.id.tab_image);
            // The Robolectric shadow reports which resource the drawable was created from, so both
            // tabs must use ic_work whether selected or not.
            assertEquals(R.drawable.ic_work, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        ImageView second = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_image);
        // Tab 0 is selected at the start, as the pager shows page 0, so the second tab's icon has
        // no animation until select() is called on it.
        assertNull(second.getAnimation());
        tabs.getTabAt(1).select();
        assertNotNull(second.getAnimation());
    }
}
