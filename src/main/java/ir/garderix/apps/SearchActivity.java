package ir.garderix.apps;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
        MainActivity.JSON_API.GetSearchResults(0, text.getText().toString(), CacheMode.OFF_CACHE, new GetterInterface<ResApps>() {
            @Override
            public void OnStrat() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnRecive(int count) {

            }

            @Override
            public void OnFinish(ResApps result) {
                progress.setVisibility(View.GONE);
                gridView.setAdapter(new AppsAdapter(SearchActivity.this, R.layout.list_item, result.pages));
            }

            @Override
            public void OnError(String message, ApiError error) {
                progress.setVisibility(View.GONE);
            }
        });
    }
}
