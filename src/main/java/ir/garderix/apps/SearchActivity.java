/*
 * Runs a paged title search: the button stores the query and resets paging, search() asks
 * MainActivity.JSON_API for the next page, and the grid's scroll listener calls search() again
 * when the last item comes into view. isBusy, Page, CountAllApp and adapter are shared by these
 * paths and keep one request running at a time.
 */
package ir.garderix.apps;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.CacheMode;
import ir.garderix.apps.api.Getter.GetterInterface;
import ir.garderix.apps.api.Res.ResApps;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen that searches the apps by title and shows the results in a grid.
 */
public class SearchActivity extends AppCompatActivity {
    TextView text;
    GridView gridView;
    View progress;
    /**
     * Number of the next page to request; it counts successful replies, so it is 0 before the
     * first reply and 2 after two.
     */
    int Page=0;
    boolean isBusy=false;
    /**
     * The server's total of matches from the latest reply, compared with the adapter's count to
     * stop paging.
     */
    int CountAllApp=0;
    String query;
    private AppsAdapter adapter=null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        text = (TextView) findViewById(R.id.search_text);
        gridView = (GridView) findViewById(R.id.search_results);
        progress = findViewById(R.id.search_progress);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search starts again from page 0 with a fresh adapter.
                if(isBusy)
                    return;
                query=text.getText().toString();
                adapter=null;
                Page=0;
                search();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the results is reached
                if (totalItemCount > 0 && view.getLastVisiblePosition() == totalItemCount - 1)
                    search();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    private void search()
    {
        // Skipped while a request is running, or once the adapter holds every app the server found.
        if(isBusy || (adapter!= null && CountAllApp <= adapter.getCount()))
            return;
        // OFF_CACHE asks the network only, so results never come from the cache file of an earlier
        // query.
        MainActivity.JSON_API.GetSearchResults(Page, query, CacheMode.OFF_CACHE, new GetterInterface<ResApps>() {
            @Override
            public void OnStrat() {
                isBusy = true;
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnRecive(int count) {

            }

            @Override
            public void OnFinish(ResApps result) {
                // Incremented only on success; OnError leaves Page and the adapter as they were,
                // so the next scroll to the end asks for the same page again.
                Page++;
                if(adapter == null)
                {
                    adapter=new AppsAdapter(SearchActivity.this, R.layout.list_item, result.pages);
                    gridView.setAdapter(adapter);
                }
                else
                {
                    adapter.addAll(result.pages);
                }
                // Example: a first reply of 20 apps with all 45 lets scrolling load pages 1 and 2;
                // once the adapter holds 45, 45 <= 45 stops further requests.
                CountAllApp=result.all;
                isBusy = false;
                progress.setVisibility(View.GONE);
            }

            @Override
            public void OnError(String message, ApiError error) {
                isBusy = false;
                progress.setVisibility(View.GONE);
            }
        });
    }
}
