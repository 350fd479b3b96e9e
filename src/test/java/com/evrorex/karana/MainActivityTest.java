/*
 * Checks that launching through the splash ends on MainActivity with its fragment container, a
 * drawer that opens at the start edge and a home list of the server's three categories in order.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.evrorex.karana.activities.MainActivity;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends AppHarness {

    @Test
    public void launchesOnTheHomeScreenWithDrawerAndContainer() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.getmDrawerLayout();
        assertNotNull(main.findViewById(R.id.frag_container));
        // false opens the drawer without animation, so isDrawerOpen is true at once without
        // running the looper.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        RecyclerView categories = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Electronics", "Vehicles", "Furniture"), rows(categories, R.id.item_name));
    }
}
