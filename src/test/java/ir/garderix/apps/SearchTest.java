/*
 * Drives a search through the UI: a toolbar button starts SearchActivity, which Robolectric then
 * builds from the started intent, and results types a word, clicks search_button and waits for the
 * grid's adapter to be replaced before reading the AppModel titles. MakerServer matches titles by
 * a case-insensitive substring, and the first query also checks that reaching the end of a page
 * loads the rest exactly once.
 */
package ir.garderix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import ir.garderix.apps.api.AppModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestBase {
    @Test
    public void searchShowsTheAppsWhoseTitleHoldsTheWord() throws Exception {
        MainActivity main = startMain();
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        // Every Button among the toolbar's direct children is clicked; one of them must start
        // SearchActivity for nextStarted to return its intent.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Button) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // setup takes the activity through create, start and resume with the very intent the main
        // screen started.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted()).setup().get();
        // 36 titles hold an "e": a page of 35, and the rest once the end is reached
        GridView grid = search.findViewById(R.id.search_results);
        assertEquals(35, results(search, "e").size());
        // Selecting the last item of the first page makes the grid ask for page 1: with a count of
        // 35, MakerServer takes from = min(36, 1 * 35) = 35 and returns the one remaining title
        // with all = 36.
        grid.setSelection(34);
        waitFor(() -> grid.getAdapter().getCount() == 36);
        grid.setSelection(35); // `all` reached: nothing more is asked for
        waitFor(() -> "Selfie Studio".equals(title(grid.getChildAt(grid.getChildCount() - 1))));
        assertFalse(search.isBusy);
        assertEquals(2, search.Page);
        assertEquals(36, grid.getAdapter().getCount());
        assertEquals(List.of("Chess Game"), results(search, "chess"));
        // "PH" matches "Physics" and "Photo" in any case, in the order the server's data lists
        // them.
        assertEquals(List.of("Physics Lessons", "Photo Editor Studio"), results(search, "PH"));
        // An empty result still replaces the adapter, so the wait in results ends.
        assertEquals(List.of(), results(search, "nothing like it"));
    }

    static List<String> results(SearchActivity search, String word) throws Exception {
        GridView grid = search.findViewById(R.id.search_results);
        // Each search installs a new adapter, so comparing with the old object tells when the
        // results have arrived.
        Object before = grid.getAdapter();
        ((TextView) search.findViewById(R.id.search_text)).setText(word);
        search.findViewById(R.id.search_button).performClick();
        waitFor(() -> grid.getAdapter() != before);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((AppModel) grid.getAdapter().getItem(i)).title);
        }
        return titles;
    }
}
