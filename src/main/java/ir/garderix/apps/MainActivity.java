/*
 * Runs the main screen. onCreate stores the static progress and app bar views, creates the shared
 * JsonAPI through init_online, sets up the toolbar and drawer, and calls startOnline. On success,
 * startOnline stores the categories and menus in static lists, and setupViewPager builds an
 * all-apps tab plus one ListFragment tab per category, along with drawer entries whose ids and
 * orders map back to tabs or menu URLs. On error it requests again. Back presses and finish go
 * through a snackbar that asks before exiting.
 */
package ir.garderix.apps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.AppModel;
import ir.garderix.apps.api.CacheMode;
import ir.garderix.apps.api.CategoryModel;
import ir.garderix.apps.api.Getter.GetterInterface;
import ir.garderix.apps.api.JsonAPI;
import ir.garderix.apps.api.MenuModel;
import ir.garderix.apps.api.Res.ResCategorys;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
{


    /**
     * The shared client used by ListFragment, JA_Config and ContactActivity. It is null until
     * init_online runs.
     */
    static JsonAPI JSON_API;
    /**
     * Static so ListFragment can toggle it through showProgress, and onCreate must set it before
     * any call.
     */
    public static   View progress;
    ViewPager viewPager;
    NavigationView navigationView;
    static AppBarLayout appBar;
    private  DrawerLayout mDrawerLayout;
    private ImageButton showMenuBtn;

    /**
     * Holds the last connect_network toast so that repeated errors do not stack new toasts on a
     * visible one.
     */
    Toast t=null;


    /**
     * True while the exit snackbar is showing, and reset when it is dismissed.
     */
    boolean ExitTwo=false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // No saved fragments are restored after a rotation: they keep no category id, and
        // setupViewPager builds every page again.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Initializes the Pushe push library for this app.
        Pushe.initialize(this, true);
        appBar=(AppBarLayout)findViewById(R.id.appbar);
        progress = findViewById(R.id.fab);

        // Being offline only shows a hint; loading continues, and startOnline then reads from the
        // cache.
        if(!Config.isNetworkConnected(this))
        {
            Config.showSnackbarDefault(progress,getString(R.string.connect_network));
        }

        // Must run before startOnline, which calls JSON_API.
        init_online(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        // The home indicator is set but hidden; showMenuBtn opens the drawer instead.
        ab.setDisplayHomeAsUpEnabled(false);

        showMenuBtn=(ImageButton)findViewById(R.id.showMenu);
        showMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gravity.END opens the drawer from the end edge, which is the right side in
                // left-to-right layouts.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        viewPager=(ViewPager)findViewById(R.id.viewpager);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }


        // Called last because its success callback uses viewPager and navigationView, which are
        // looked up above.
        this.startOnline();


    }




    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Ends the whole process when the activity is finishing, so every static field, including
        // JSON_API, AllCategories and listFragments, starts fresh on the next launch. A rotation
        // only recreates the activity.
        if (isFinishing())
            System.exit(0);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    public void search(View view)
    {
        startActivity(new Intent(this,SearchActivity.class));
    }

    public void startOnline()
    {
        CacheMode cacheMode=CacheMode.OFFLINE_WRITE;

        if(!Config.isNetworkConnected(this))
            cacheMode=CacheMode.OFFLINE_READ;
        JSON_API.GetCategorys(cacheMode, new GetterInterface<ResCategorys>() {
            @Override
            public void OnStrat()
            {
                showProgress(true);
            }


            @Override
            public void OnFinish(ResCategorys result)
            {
                 AllCategories=result.categories;
                 AllMenus=result.menus;
                setupViewPager();
                // The update check runs after the tabs are built, using the version carried in the
                // same response.
                if(UpdateApplication.checkExistUpdate(MainActivity.this,result.version))
                {
                    UpdateApplication.Update(MainActivity.this);
                }
            }

            @Override
            public void OnError(String message, ApiError error)
            {
                // The toast appears only when no earlier toast is visible and the device is
                // offline. Every error then calls startOnline again at once, with no delay or
                // limit, so requests repeat until one succeeds.
                if(t == null || t.getView().getWindowVisibility() != View.VISIBLE)
                    if(!Config.isNetworkConnected(MainActivity.this))
                    {
                        if(t!= null)
                            t.cancel();
                        t = Config.showToastDefault(MainActivity.this,getString(R.string.connect_network));
                    }

                startOnline();
            }

            @Override
            public void OnRecive(int count) {

            }
        });
    }

    public static JsonAPI init_online(Context context)
    {
        // Each call creates a new client, replaces the static one, and places its cache under the
        // app's cache directory.
        JSON_API =new JsonAPI("https://apps-maker.example/apps/json/ACTION.php",context.getCacheDir().getPath());
        JSON_API.Market="";
        // This value is set on the shared client, and every ListFragment request goes through that
        // client.
        JSON_API.PageCount=35;
        return JSON_API;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
       // Every item, the home button included, opens the drawer and is reported as handled.
       if (id != android.R.id.home)
       {
            mDrawerLayout.openDrawer(Gravity.END);
           return true;
       }
        mDrawerLayout.openDrawer(Gravity.END);
        return true;
    }




     static List<CategoryModel> AllCategories;
     static List<MenuModel> AllMenus;
    private void setupViewPager() {

        viewPager.setAlwaysDrawnWithCacheEnabled(true);

        CategoryAdapter adapter = new CategoryAdapter(getSupportFragmentManager());
        // Clearing the map makes the new fragments inflate fresh views instead of reusing views
        // from an earlier build.
        ListFragment.listFragments.clear();

        //first
        ListFragment first_menu=new ListFragment();
        // Tab 0 is the all-apps list, with id -1.
        first_menu.setFragmentID(-1);
        adapter.addFragment(first_menu, getString(R.string.all_apps));


        // Link menu items get negative ids so they can be mapped back to AllMenus
        Menu menu = navigationView.getMenu();
        if(AllMenus!= null)
        {
            // The first link gets id -1, the second -2, and so on, so the drawer handler maps id
            // -3 back to AllMenus index 2.
            int i=-1;
            for (MenuModel model : AllMenus)
            {
                MenuItem item=menu.add(0,i,0,model.title);
                item.setCheckable(false);
                item.setIcon(R.drawable.ic_browser);
                i--;
            }
        }
        // Removing group 100 drops the category submenu from any earlier call before it is added
        // again.
        menu.removeGroup(100);
        SubMenu topChannelMenu = menu.addSubMenu(100, 999, 0, R.string.category);
        // Order 1 maps to tab position 0 in the drawer handler.
        MenuItem item = topChannelMenu.add(100, 1000, 1, getString(R.string.all_apps));
        item.setIcon(R.drawable.abc_btn_check_to_on_mtrl_015);
        item.setCheckable(false);



        // i counts every category, not only those shown in the menu, so the k-th category gets
        // order k+1 and lands on tab k. For example, the third category has order 4, which maps to
        // position 3, right after the all-apps tab.
        int i=0;
        for (CategoryModel model : AllCategories)
        {
            i++;
            ListFragment f=new ListFragment();
            f.setFragmentID(model.category_id);
            adapter.addFragment(f, model.title);
            if(model.menu)
            {
                MenuItem topChannel = topChannelMenu.add(100, i+1000, i+1, model.title);
                topChannel.setCheckable(false);
                topChannel.setIcon(R.drawable.abc_btn_check_to_on_mtrl_015);

            }
        }
        // The adapter is attached only after all the fragments have been added to it.
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);


        showProgress(false);
    }

     private void setupDrawerContent(NavigationView navigationView)
     {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener()
                {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem)
                    {
                        // The contact and news checks are separate ifs, and the group and id
                        // routing below runs for every item.
                        if (menuItem.getItemId() ==  R.id.nav_contact)
                        {
                            Intent i=new Intent(MainActivity.this,ContactActivity.class);
                            MainActivity.this.startActivity(i);

                        }
                        // Set action for the menu item news
                        if (menuItem.getItemId() ==  R.id.nav_news)
                        {
                            // If the package is missing, an AppModel with market "joapp" is built
                            // and Markets.installMarket's click handler is triggered directly. If
                            // the package is present, its launch intent is started.
                            if(!Config.installedApp(MainActivity.this,"ir.garderix.joapp"))
                            {
                                AppModel model=new AppModel();
                                model.market="joapp";
                                 Markets.installMarket(MainActivity.this,model).onClick(null);

                            }
                            else
                            {
                                Intent launchIntent = MainActivity.this.getPackageManager().getLaunchIntentForPackage("ir.garderix.joapp");
                                MainActivity.this.startActivity(launchIntent);
                            }

                        }

                        if(menuItem.getGroupId() >= 100)
                        {
                            try {
                                // A category item's order minus one gives its tab, so order 1 (all
                                // apps) selects tab 0.
                                int pos=(menuItem.getOrder())-1;
                                MainActivity.this.viewPager.setCurrentItem(pos, true);
                            }catch (Exception e)
                            {
                                Log.i("Errorrrrr", e.toString());
                            }
                        }

                        else
                        if(menuItem.getItemId() < 0)
                        {
                            // Reverses the negative ids: -1 maps to index 0 and -2 maps to index
                            // 1.
                            int posi=(menuItem.getItemId()*-1) -1 ;
                            MenuModel menu_=AllMenus.get(posi);
                            Config.OpenURL(MainActivity.this,menu_.url);
                        }


                            // The drawer closes after every selection, whatever branch ran.
                            mDrawerLayout.closeDrawers();

                        return true;
                    }
                }
        );
     }
    /**
     * Back goes through finish, so it asks before the app closes.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void finish()
    {
        // The first call only shows the snackbar, and its action calls super.finish directly. A
        // second call while the snackbar is visible finishes right away. Any caller of finish, not
        // just the back button, goes through this.
        if (!ExitTwo) {
            ExitTwo = true;
            BaseTransientBottomBar.BaseCallback<Snackbar> callback_snak=new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // Resetting on dismissal means a later back press asks again.
                    ExitTwo=false;
                    super.onDismissed(snackbar, event);
                }
            };
            View.OnClickListener click_snak=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.super.finish();
                }
            };
            Config.showSnackbarDefault(viewPager,getString(R.string.exit),getString(R.string.exit_label),click_snak,callback_snak);
        }
        else
        {
            super.finish();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    /**
     * Static, so fragments can call it without an activity reference; it requires onCreate to have
     * set progress.
     */
    public static void showProgress(boolean isShow)
    {
        if(!isShow)
            progress.setVisibility(View.GONE);
        else
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112)
        {
            if(grantResults.length > 0)
            {
                int PERMISSION_GRANTED = grantResults[0];
            }
        }
    }
}
