/*
 * Walks the browse flow over the server's seeded data: home categories, nested sub-category lists,
 * the items list with formatted prices, and an item's details. It also checks sorting, the
 * price-range filter and its bound arithmetic, and the letter tile drawn for an item without a
 * picture. Two empty cases are covered too: a category without sub-categories stays on home with a
 * toast, and a sub-category without items shows an empty list.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.karana.Fragments.HomeFragment;
import com.evrorex.karana.Fragments.ItemDetailsFragment;
import com.evrorex.karana.Fragments.SubCategoryFragment;
import com.evrorex.karana.Fragments.itemsFragment;
import com.evrorex.karana.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends AppHarness {

    /**
     * Names are read from the ListView's adapter, not its rows, so no layout is needed and every
     * entry is seen.
     */
    private static List<String> names(Fragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        return names;
    }

    @Test
    public void walksFromHomeToAnItemsDetails() throws Exception {
        MainActivity main = launch();
        // Rows are laid out only so the child clicked next exists.
        rows(list(current(main)), R.id.item_name);
        list(current(main)).getChildAt(0).performClick();
        assertTrue(current(main) instanceof SubCategoryFragment);
        assertEquals(Arrays.asList("Phones", "Laptops", "Tablets"), names(current(main)));
        tap(current(main), 0);
        assertEquals(Arrays.asList("Smartphones", "Feature phones"), names(current(main)));
        tap(current(main), 0);
        Fragment items = current(main);
        assertTrue(items instanceof itemsFragment);
        // The title is the name of the last sub-category tapped.
        assertEquals("Smartphones", main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Galaxy S9", "Pixel 3"), rows(list(items), R.id.item_name));
        assertEquals(Arrays.asList("Rs. 45,000.00", "Rs. 52,000.00"), rows(list(items), R.id.price));

        list(items).getChildAt(0).performClick();
        View details = current(main).getView();
        assertTrue(current(main) instanceof ItemDetailsFragment);
        assertEquals("Galaxy S9", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("Rs. 45,000.00", ((TextView) details.findViewById(R.id.price)).getText().toString());
        assertEquals("Smartphone in good condition", ((TextView) details.findViewById(R.id.description)).getText().toString());
        // The picture strip holds exactly one view for this item.
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.linearimages)).getChildCount());
        LinearLayout fields = (LinearLayout) details.findViewById(R.id.linear);
        assertEquals("Brand: Samsung", ((TextView) fields.getChildAt(0)).getText().toString());
        assertEquals("Storage: 64GB", ((TextView) fields.getChildAt(1)).getText().toString());
        // No user is signed in in this test, and the edit button stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.btnedit).getVisibility());
    }

    /**
     * Native graphics make tile.draw write real pixels into the bitmap, so the pixel check below
     * can see the fill.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sortsAndFiltersTheItemsByPrice() throws Exception {
        // Moves the third seeded item into the sub-category opened next, before launch, so it
        // loads alongside the other two.
        server.collection("items").getJSONObject(2).put("subcategoryid", 12);
        MainActivity main = launch();
        View items = openItems(main, 0, 0, 0).getView();
        assertEquals(Arrays.asList("Galaxy S9", "Nokia 105", "Pixel 3"), rows((RecyclerView) items.findViewById(R.id.recycler_view), R.id.item_name));
        // The Nokia has no picture: its row shows the letter tile.
        View tile = ((RecyclerView) items.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.image);
        // rows() above laid the list out, so the tile already has a nonzero width and height.
        Bitmap bitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(bitmap));
        // A pixel no shape was drawn on reads as 0; the centre is covered by the tile.
        assertTrue(bitmap.getPixel(tile.getWidth() / 2, tile.getHeight() / 2) != 0);
        sortBy(items, R.id.pricedesc);
        assertEquals(Arrays.asList("Pixel 3", "Galaxy S9", "Nokia 105"), rows((RecyclerView) items.findViewById(R.id.recycler_view), R.id.item_name));
        sortBy(items, R.id.nameasc);
        assertEquals(Arrays.asList("Galaxy S9", "Nokia 105", "Pixel 3"), rows((RecyclerView) items.findViewById(R.id.recycler_view), R.id.item_name));

        // A negative touch only reads the range, which spans the cheapest to the dearest item.
        assertEquals("Rs. 3,500.00 - Rs. 52,000.00", filter(items, -1));
        // The bar spans 3,500 to 52,000: a touch at 0.95 moves the dearest end to 49,575.
        filter(items, 0.95f);
        // Pixel 3 at 52,000 is above the new 49,575 bound and drops out.
        assertEquals(Arrays.asList("Galaxy S9", "Nokia 105"), rows((RecyclerView) items.findViewById(R.id.recycler_view), R.id.item_name));
        // The cheapest end moves up to 15,625: only the Galaxy is left, and the bar keeps its span.
        assertEquals("Rs. 15,625.00 - Rs. 49,575.00", filter(items, 0.25f));
        // Nokia 105 at 3,500 is now below the lower bound, and Pixel 3 is still above the upper
        // one.
        assertEquals(Arrays.asList("Galaxy S9"), rows((RecyclerView) items.findViewById(R.id.recycler_view), R.id.item_name));
    }

    @Test
    public void aCategoryWithoutSubCategoriesSaysSo() throws Exception {
        MainActivity main = launch();
        rows(list(current(main)), R.id.item_name);
        // Child 2 is the third category, which has no sub-categories on the server.
        list(current(main)).getChildAt(2).performClick();
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        // No fragment switch happens, so home is still shown.
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void aSubCategoryWithoutItemsShowsAnEmptyList() throws Exception {
        MainActivity main = launch();
        Fragment items = openItems(main, 0, 2);
        assertTrue(items instanceof itemsFragment);
        // This counts adapter items, not laid-out rows, so it needs no layout.
        assertEquals(0, list(items).getAdapter().getItemCount());
    }
}
