/*
 * Posts and edits items as signed-in user 1 and checks what reaches the harness's server by
 * reading its JSON collections. The form is filled through its spinners, text fields and the
 * image-picker activity, then submitted with Add or Update. located sets the GPS fix through the
 * shadowed LocationManager and has to run before Add, since the form asks for GPS settings when
 * there is no fix. fillInANewPhone keeps the order the form needs: photos on disk before the
 * picker opens, and a category before its sub-categories.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrorex.karana.Fragments.CategoryDetailsFragment;
import com.evrorex.karana.Fragments.ItemDetailsFragment;
import com.evrorex.karana.Fragments.NewItemFragment;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.activities.MainActivity;
import com.evrorex.karana.activities.SplashActivity;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/**
 * Native graphics makes the Bitmap calls in photo write real JPEG data, so the uploaded files have
 * a length above zero.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellTest extends AppHarness {

    private MainActivity main;

    /**
     * The network provider is always turned off, so GPS is the only source; with on false the last
     * known fix is null as well.
     */
    private void located(boolean on) {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.9);
        here.setLongitude(79.8);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? here : null);
    }

    /** Signed in as user 1: Sell, "Mobile phones", then the button that posts a new item. */
    private View openNewItem() throws Exception {
        main = launch();
        signIn("0771234567");
        drawer(main, R.id.nav_sell);
        assertEquals(Arrays.asList("Mobile phones", "Cars"), rows(list(current(main)), R.id.item_name));
        list(current(main)).getChildAt(0).performClick();
        assertTrue(current(main) instanceof CategoryDetailsFragment);
        assertEquals(Arrays.asList("Brand", "Storage"), rows(list(current(main)), R.id.item_name));
        current(main).getView().findViewById(R.id.btnadd).performClick();
        assertTrue(current(main) instanceof NewItemFragment);
        return current(main).getView();
    }

    /**
     * Selects the entry whose text equals choice and changes nothing if none does; there is no
     * break, so with duplicates the last match wins.
     */
    private static void select(View screen, int spinnerId, String choice) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(choice)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A photo in the device's Pictures folder, big enough for the picker. */
    private static File photo(String name) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored, because it is false when the folder already exists.
        folder.mkdirs();
        int[] pixels = new int[120 * 120];
        // Seeding with the name's hash makes each photo's pixels repeatable yet different between
        // names; the OR with 0xff000000 makes every pixel opaque.
        Random random = new Random(name.hashCode());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * optString gives an empty string for a missing field, so such records never match a non-empty
     * value; numbers compare in text form, which is why ids are passed as "2" or an id string.
     */
    private static int count(JSONArray records, String field, String value) {
        int count = 0;
        for (int i = 0; i < records.length(); i++) {
            count += records.optJSONObject(i).optString(field).equals(value) ? 1 : 0;
        }
        return count;
    }

    /** The detail field of the edit screen that shows this text. */
    private static EditText detail(View view, String text) {
        // Depth-first: returns the first field in child order whose text matches, or null when no
        // view under this one matches.
        if (view instanceof EditText && ((EditText) view).getText().toString().equals(text)) {
            return (EditText) view;
        }
        // The instanceof test in the condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = detail(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Fills in an iPhone X for Smartphones with its details and two photos. */
    private View fillInANewPhone() throws Exception {
        // The files are written before the picker activity is built, so they are already in the
        // Pictures folder when it lists them.
        photo("front.jpg");
        photo("back.jpg");
        located(true);
        View screen = openNewItem();
        select(screen, R.id.categoryspinner, "Electronics");
        select(screen, R.id.spinner1, "Phones");
        // Phones has sub-categories of its own: the spinner now offers those.
        assertEquals("Select subcategory", ((Spinner) screen.findViewById(R.id.spinner1)).getSelectedItem());
        select(screen, R.id.spinner1, "Smartphones");
        type(screen, R.id.name, "iPhone X");
        type(screen, R.id.price, "25000");
        // The generated detail fields carry the ids 1 and 2, in the order Brand, Storage that the
        // category screen listed.
        type(screen, 1, "Apple");
        type(screen, 2, "256GB");
        type(screen, R.id.description, "Smartphone, like new");

        screen.findViewById(R.id.btnSelectPhoto).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker is built for real from the intent the form sent, so the files chosen are
        // whatever it returns.
        Activity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, pick).setup().get();
        LinearLayout pickerRoot = (LinearLayout) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) pickerRoot.getChildAt(1)).setItemChecked(0, true);
        ((ListView) pickerRoot.getChildAt(1)).setItemChecked(1, true);
        pickerRoot.getChildAt(0).performClick();
        // The picker's result is handed to main by hand, with the code and intent it actually set.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One thumbnail appears per chosen photo.
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.linearimages)).getChildCount());
        return screen;
    }

    @Test
    public void postsANewItemWithPhotosAndDetails() throws Exception {
        View screen = fillInANewPhone();
        screen.findViewById(R.id.add).performClick();
        // The server held four image rows before, so 6 means both new ones are in; the two
        // description rows for categorydetailsid 2 must be there too.
        waitFor(() -> count(server.collection("itemdescriptions"), "categorydetailsid", "2") == 2
                && server.collection("itemimages").length() == 6);
        JSONObject item = server.collection("items").getJSONObject(5);
        assertEquals("iPhone X", item.getString("name"));
        assertEquals("25000", item.getString("price"));
        assertEquals(12, item.getInt("subcategoryid"));
        assertEquals(1, item.getInt("userid"));
        // 6.9 is the latitude located(true) put in the last known GPS fix.
        assertEquals(6.9, item.getDouble("latitude"), 1e-9);
        String id = item.getString("id");
        assertEquals(2, count(server.collection("itemimages"), "itemid", id));
        // Rows 4 and 5 are the two image rows added for this item; each names a file in the
        // uploads folder that must not be empty.
        for (int i = 4; i < 6; i++) {
            File upload = new File(server.uploads(), server.collection("itemimages").getJSONObject(i).getString("image"));
            assertTrue(upload + " uploaded", upload.length() > 0);
        }
        assertEquals(2, count(server.collection("itemdescriptions"), "itemid", id));
        assertEquals(1, count(server.collection("itemdescriptions"), "description", "256GB"));
        // Saved comes after the writes, and the screen then returns to the category's details.
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(main) instanceof CategoryDetailsFragment);

        // DbService syncs the items every minute; its sync puts the new item in its sub-category.
        new SplashActivity().getItems(app);
        DbHelper db = new DbHelper(app);
        // Three rows: the two phones already in sub-category 12 plus the new iPhone X.
        waitFor(() -> db.getItemsBySubCategories(db, 12).getCount() == 3);
        drawer(main, R.id.nav_home);
        Fragment items = openItems(main, 0, 0, 0);
        assertEquals(Arrays.asList("Galaxy S9", "Pixel 3", "iPhone X"), rows(list(items), R.id.item_name));
    }

    @Test
    public void recordsNoPhotoThatFailedToUpload() throws Exception {
        // The server can't store pictures: a file stands where its uploads folder was.
        for (File picture : server.uploads().listFiles()) {
            picture.delete();
        }
        server.uploads().delete();
        server.uploads().createNewFile();
        View screen = fillInANewPhone();
        screen.findViewById(R.id.add).performClick();
        // Waits for Saved and the progress dialog to close, then one more second so that late
        // image rows would have arrived before the counts.
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        String id = server.collection("items").getJSONObject(5).getString("id");
        // The item and its descriptions are kept, but no image row names it.
        assertEquals(0, count(server.collection("itemimages"), "itemid", id));
        assertEquals(2, count(server.collection("itemdescriptions"), "itemid", id));
    }

    @Test
    public void keepsTheFormWhenRecreatedAndRefusesToPostWithoutLocationOrName() throws Exception {
        // GPS is off before the form opens, so the first Add below has no fix.
        located(false);
        openNewItem();
        // Turning the device recreates the screen from what it saved.
        main = mainController.recreate().get();
        View screen = current(main).getView();
        // The detail field with id 2 is built again after recreation.
        assertTrue(screen.findViewById(2) instanceof EditText);
        screen.findViewById(R.id.add).performClick();
        // Without a fix, Add asks for GPS settings before any field is checked.
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        located(true);
        screen.findViewById(R.id.add).performClick();
        // With a fix but an empty name, Add stops at the name field's error.
        assertEquals("Item name is required", ((TextView) screen.findViewById(R.id.name)).getError().toString());
        // Two idle seconds give any started request time to finish; the count staying at 5 shows
        // nothing was posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, server.collection("items").length());
    }

    @Test
    public void editsOwnItemOnTheServer() throws Exception {
        located(true);
        main = launch();
        signIn("0771234567");
        Fragment items = openItems(main, 0, 0, 0);
        rows(list(items), R.id.item_name);
        list(items).getChildAt(0).performClick();
        assertTrue(current(main) instanceof ItemDetailsFragment);
        View edit = current(main).getView().findViewById(R.id.btnedit);
        // Item 101 belongs to the signed-in user 1, so Edit is shown.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        View screen = current(main).getView();
        assertEquals("Galaxy S9", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        // Edit reuses the new-item form, filled in and with its button relabelled Update.
        assertEquals("Update", ((TextView) screen.findViewById(R.id.add)).getText().toString());

        type(screen, R.id.price, "43000");
        // The Storage field is found by its current value, since its id is not fixed by the test.
        detail(screen, "64GB").setText("128GB");
        screen.findViewById(R.id.add).performClick();
        waitFor(() -> "Updated".equals(ShadowToast.getTextOfLatestToast())
                && count(server.collection("itemdescriptions"), "description", "128GB") == 1);
        // The old Storage row is replaced, not kept beside the new one, and the brand row stays
        // single.
        assertEquals(0, count(server.collection("itemdescriptions"), "description", "64GB"));
        assertEquals(1, count(server.collection("itemdescriptions"), "description", "Samsung"));
        JSONObject item = server.collection("items").getJSONObject(0);
        // Same id and still five items: the update changed row 101 in place.
        assertEquals("101", item.getString("id"));
        assertEquals("43000", item.getString("price"));
        assertEquals("Galaxy S9", item.getString("name"));
        assertEquals(5, server.collection("items").length());

        // With the server gone, Update fails: the failure is logged and the form stays.
        current(main).getView().findViewById(R.id.btnedit).performClick();
        server.stop();
        current(main).getView().findViewById(R.id.add).performClick();
        // With the server stopped, the failure shows only in the log, and the form stays open.
        waitFor(() -> ShadowLog.getLogsForTag("Error").size() >= 3);
        assertTrue(current(main) instanceof NewItemFragment);
    }
}
