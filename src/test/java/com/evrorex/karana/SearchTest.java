/*
 * Drives the app's search screen through its widgets: each test launches the main activity, opens
 * search from the drawer, then types, speaks, sorts or filters a query and checks the item names
 * in the result list. openSearch stores the activity in main, which the later checks of the
 * current fragment read, so every test calls it first. Results are read by item name from the
 * recycler view, in the order shown.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evrorex.karana.Fragments.ItemDetailsFragment;
import com.evrorex.karana.Fragments.SearchFragment;
import com.evrorex.karana.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppHarness {

    private MainActivity main;

    /**
     * Sets main as well as returning the search view, so it has to run before any check that calls
     * current(main).
     */
    private View openSearch() throws Exception {
        main = launch();
        drawer(main, R.id.nav_search);
        assertTrue(current(main) instanceof SearchFragment);
        return current(main).getView();
    }

    private static void search(View screen, String query) {
        EditText input = (EditText) screen.findViewById(R.id.edt_search_input);
        input.setText(query);
        // The query runs through the editor's search action, the same path as the keyboard's
        // search key, rather than through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> results(View screen) {
        return rows((RecyclerView) screen.findViewById(R.id.recycler_view), R.id.item_name);
    }

    @Test
    public void typedSearchFindsItemsOfTwoCategories() throws Exception {
        View screen = openSearch();
        search(screen, "one");
        // Descriptions ("Smartphone", "one owner") and sub-category names ("Phones") match.
        assertEquals(Arrays.asList("Galaxy S9", "Nokia 105", "Pixel 3", "Toyota Axio"), results(screen));
        // Once a search has results, the sort bar shows and the search_root panel hides; the
        // no-match test below checks the reverse.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sort).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search_root).getVisibility());
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(3).performClick();
        assertTrue(current(main) instanceof ItemDetailsFragment);
    }

    @Test
    public void searchWithoutMatchSaysSoAndKeepsTheBarHidden() throws Exception {
        View screen = openSearch();
        search(screen, "zeppelin");
        // A query that matches nothing only raises a toast and leaves both panels as they were
        // before the search.
        assertEquals("No Item Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results(screen).size());
        assertEquals(View.GONE, screen.findViewById(R.id.sort).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_root).getVisibility());
    }

    @Test
    public void spokenTextRunsTheSearch() throws Exception {
        View screen = openSearch();
        screen.findViewById(R.id.btnSpeak).performClick();
        // The speak button has to start a recognition request for a result; the test catches that
        // intent instead of running a recognizer.
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> spoken = new ArrayList<>(Arrays.asList("laptop", "lap top"));
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
        assertEquals("laptop", ((EditText) screen.findViewById(R.id.edt_search_input)).getText().toString());
        assertEquals(Arrays.asList("ThinkPad T480"), results(screen));
    }

    @Test
    public void sortsAndFiltersTheResultsByPrice() throws Exception {
        View screen = openSearch();
        search(screen, "one");
        sortBy(screen, R.id.pricedesc);
        assertEquals(Arrays.asList("Toyota Axio", "Pixel 3", "Galaxy S9", "Nokia 105"), results(screen));
        // The label spans the cheapest and dearest prices among the four results, 3,500 for Nokia
        // 105 and 5,200,000 for Toyota Axio.
        assertEquals("Rs. 3,500.00 - Rs. 5,200,000.00", filter(screen, -1));
        // A touch at 0.9 on the bar from 3,500 to 5,200,000 moves the dearest end to 4,680,350.
        filter(screen, 0.9f);
        // The new upper end is 3,500 + 0.9 × 5,196,500 = 4,680,350, which only Toyota Axio
        // exceeds, so it drops out and the descending order is kept.
        assertEquals(Arrays.asList("Pixel 3", "Galaxy S9", "Nokia 105"), results(screen));
    }
}
