/*
 * Shows one category's apps as a paged grid. The view inflated for a category is cached in the
 * static listFragments map and reused on later onCreateView calls. getData asks
 * MainActivity.JSON_API for page Page of CATEGORY_ID, and refreshList appends the results,
 * advances Page and installs a scroll listener that calls getData again near the end of the grid.
 * isBusy prevents overlapping loads, and CountAllApp stops paging once the adapter holds the
 * server's total. Swipe-to-refresh resets the adapter and the page counter and reloads;
 * setFragmentID must be called before the view is created.
 */
package ir.garderix.apps;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.CacheMode;
import ir.garderix.apps.api.Getter.GetterInterface;
import ir.garderix.apps.api.Res.ResApps;

import java.util.HashMap;

/**
 * A fragment showing the apps of one category in a grid.
 */
public class ListFragment extends Fragment {

    /**
     * -1 is also the id MainActivity gives the all-apps tab.
     */
    public int CATEGORY_ID=-1;
    /**
     * This is the zero-based page sent to GetCategoryApps, and refreshList raises it after each
     * page it receives.
     */
    public int Page=0;
    View rootView=null;
    /**
     * Set in OnStrat and cleared in OnFinish and OnError. While it is true, both getData and
     * swipe-to-refresh do nothing.
     */
    boolean isBusy=false;
    /**
     * Holds the server-reported total (result.all). It is 0 before the first reply, so the first
     * getData call is never blocked by it.
     */
    int CountAllApp=0;
    SwipeRefreshLayout  refresh;
    private  AppsAdapter adapter=null;
    /**
     * Shared by every instance and keyed by category id. MainActivity clears it in setupViewPager
     * before it builds new fragments.
     */
    public static HashMap<Integer,View> listFragments= new HashMap<Integer,View>();
    GridView gridView;


    public void setFragmentID(int id)
    {
        CATEGORY_ID=id;
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Config.showToastDefault(getContext(),CATEGORY_ID +"");
        // A cached category returns its stored view without inflating or requesting anything. This
        // instance's own rootView is detached from any parent first.
        if(listFragments.containsKey(CATEGORY_ID))
        {
            if(rootView!=null)
            {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if(parent != null)
                     parent.removeView(rootView);
            }
            return listFragments.get(CATEGORY_ID);
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cheese_list, container, false);
        // The refresh listener is attached only on a fresh inflate; the cached view keeps the
        // listener it was given then.
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(updateByRefresh);
        // View.setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21)
        {
            rootView.setNestedScrollingEnabled(true);
        }
        gridView=(GridView) rootView.findViewById(R.id.recyclerview);
        // The request runs asynchronously, so the view is cached and returned empty and is filled
        // when the callback arrives.
        getData();
        listFragments.put(CATEGORY_ID,rootView);
        return rootView;
    }



    private SwipeRefreshLayout.OnRefreshListener updateByRefresh=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull during a load is ignored, and the spinner state is left to that load's
            // callbacks.
            if(isBusy)
                return;
            if(adapter != null)
                adapter.clear();
            // A null adapter makes refreshList create a fresh one. Resetting CountAllApp and Page
            // lets getData start again from page 0.
            adapter=null;
            CountAllApp=0;
            Page=0;
            getData();
            // The spinner is switched on here and switched off by whichever callback comes first:
            // OnRecive, OnFinish or OnError.
            refresh.setRefreshing(true);
        }
    };





    private void getData()
    {
        // For example, with 35 apps in the adapter and a total of 35, loading stops because 35 <=
        // 35. With a total of 80 it continues. A null adapter always loads.
        if(isBusy || (adapter!= null && CountAllApp <= adapter.getCount()))
        {
            return;
        }
            // The cache mode follows the same rule as MainActivity.startOnline: OFFLINE_WRITE when
            // connected, OFFLINE_READ when offline.
            CacheMode cacheMode=CacheMode.OFFLINE_WRITE;
            if(!Config.isNetworkConnected(getContext()))
                cacheMode=CacheMode.OFFLINE_READ;

            MainActivity.JSON_API.GetCategoryApps(Page, CATEGORY_ID, cacheMode, new GetterInterface<ResApps>() {
                @Override
                public void OnStrat()
                {
                    isBusy = true;
                    // showProgress toggles the single static progress view in MainActivity, so
                    // every fragment shares that one indicator.
                    MainActivity.showProgress(true);
                }

                @Override
                public void OnRecive(int count)
                {
                    refresh.setRefreshing(false);
                }

                @Override
                public void OnFinish(ResApps result)
                {
                    refreshList(result);
                    // The total is stored after the append, so the next getData call compares the
                    // new adapter count against it.
                    CountAllApp=result.all;
                    isBusy = false;
                    MainActivity.showProgress(false);
                    refresh.setRefreshing(false);
                }

                @Override
                public void OnError(String message, ApiError error)
                {
                    isBusy = false;
                    MainActivity.showProgress(false);
                    refresh.setRefreshing(false);
                }
            });







    }
    protected void refreshList(ResApps resApps)
    {
        // Page is advanced as soon as a page arrives, so the next request asks for the following
        // page.
        Page++;
        if(adapter == null)
        {
            // The first page creates the adapter and attaches it to the grid; later pages are
            // added to that same adapter.
            adapter=new AppsAdapter(getContext(),R.layout.list_item,resApps.pages);
            gridView.setAdapter(adapter);
        }
        else
        {
            adapter.addAll(resApps.pages);
        }

        // Each page installs a new listener, which replaces the previous one, so only one is ever
        // active.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Load the next page once the end of the grid is reached
                try
                {
                    // Loading starts when the last item is visible and the second-to-last child's
                    // bottom fits within the grid's height. When there are fewer than two
                    // children, getChildAt returns null and the catch swallows the exception;
                    // getData's own guards stop repeat calls while a page is in flight.
                    if (view.getLastVisiblePosition() == gridView.getAdapter().getCount() - 1 &&
                            gridView.getChildAt(gridView.getChildCount() - 2).getBottom() <= gridView.getHeight())
                    {
                        getData();
                    }
                } catch (Exception e) {}
            }
        });



    }

}
