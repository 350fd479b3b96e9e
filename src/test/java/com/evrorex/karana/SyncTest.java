/*
 * Checks the local SQLite copy that the app keeps of the server's data. After a launch each table
 * must hold as many rows as its server collection, a later sync must overwrite changed rows and
 * drop removed ones, and with the server stopped a new launch must still list what the database
 * holds. The helpers open a DbHelper on the app context and close each cursor once they have read
 * it.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Services.DbService;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.activities.SplashActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

public class SyncTest extends AppHarness {

    private int count(String table) {
        DbHelper db = new DbHelper(app);
        Cursor cursor = db.getData(db, table);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private String price(String itemid) {
        DbHelper db = new DbHelper(app);
        Cursor cursor = db.getItems(db, itemid);
        String price = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("price")) : null;
        cursor.close();
        return price;
    }

    @Test
    public void launchSyncsEveryTableAndStartsTheService() throws Exception {
        launch();
        assertEquals(DbService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        for (String table : new String[]{"categories", "subcategories", "categoryfordetails", "categorydetails", "user",
                "items", "itemimages", "itemdescriptions", "gps", "supplystatus"}) {
            // Only two tables are named differently from their collections: user and supplystatus.
            String collection = table.equals("user") ? "users" : table.equals("supplystatus") ? "supplystatuses" : table;
            assertEquals(table, server.collection(collection).length(), count(table));
        }
    }

    @Test
    public void secondSyncReplacesChangedRows() throws Exception {
        launch();
        JSONArray items = server.collection("items");
        items.getJSONObject(0).put("price", "39999");
        // Index 4 is the fifth item, id 105, so the next sync should leave four rows.
        items.remove(4);
        new SplashActivity().getItems(app);
        // The sync runs in the background, so the test waits for the new price before counting.
        waitFor(() -> "39999".equals(price("101")));
        assertEquals(4, count("items"));
        assertEquals(null, price("105"));
    }

    @Test
    public void withTheServerDownTheAppOpensOnWhatIsStored() throws Exception {
        launch();
        server.stop();
        DbHelper db = new DbHelper(app);
        // This category exists only in the local database; seeing it after the seeded three shows
        // the home screen reads the database, not the stopped server.
        db.setCategories(db, 1, 9, "Books", "books.png", "1");
        MainActivity main = launch();
        assertEquals(Arrays.asList("Electronics", "Vehicles", "Furniture", "Books"),
                rows((RecyclerView) main.findViewById(R.id.recycler_view), R.id.item_name));
    }
}
