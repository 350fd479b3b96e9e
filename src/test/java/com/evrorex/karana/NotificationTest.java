/*
 * Drives the notification path end to end. A DbService tick fetches the signed-in user's
 * notifications from the server, stores them in the local notifications table, posts system
 * notifications, broadcasts a launcher badge count and marks them notified and seen on the server.
 * The helpers read server records, the local table and recorded badge broadcasts, and waitFor
 * covers the background requests. The later tests answer requests through popups and confirm
 * dialogs on the notifications and orders screens, then check the supply status left on the server
 * and how order rows describe each status.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrorex.karana.Fragments.NotificationFragment;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Services.DbService;
import com.evrorex.karana.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationTest extends AppHarness {

    /** One tick of DbService: each start adds an immediate run to its timer. */
    private void poll() {
        // Only create is called, never destroy, so the timer keeps running until the harness's
        // teardown cancels it.
        Robolectric.buildService(DbService.class).create();
    }

    /**
     * A linear search that returns the first match or null; callers dereference the result, so a
     * missing record ends in a NullPointerException.
     */
    private JSONObject onServer(String collection, String key, String value) {
        for (int i = 0; i < server.collection(collection).length(); i++) {
            JSONObject record = server.collection(collection).optJSONObject(i);
            // optString turns numbers into text, so a record with a numeric id still matches "1".
            if (record.optString(key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    private List<String> stored() {
        DbHelper db = new DbHelper(app);
        // Ids come back in the table's cursor order, which the asserts compare as ordered lists.
        Cursor cursor = db.getData(db, DbHelper.notifications);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return ids;
    }

    private List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Every badge broadcast the app sent, oldest first, so each tick leaves one count; -1
            // would mean a broadcast without the extra.
            if (intent.getAction().equals("android.intent.action.BADGE_COUNT_UPDATE")) {
                counts.add(intent.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }

    /**
     * True only when every id has "1" in the field; an id missing from the server throws instead
     * of returning false.
     */
    private boolean marked(String field, String... ids) {
        for (String id : ids) {
            if (!onServer("notifications", "id", id).optString(field).equals("1")) {
                return false;
            }
        }
        return true;
    }

    /** Confirms the SweetAlert dialog that the last tap opened. */
    private static void confirm() {
        // confirm_button belongs to the SweetAlert library, so its own R class is used, not the
        // app's.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void pollStoresNotifiesBadgesAndMarksOnTheServerOnce() throws Exception {
        launch();
        signIn("0771234567");
        poll();
        // Waits on both the server marks and the local rows, because the two finish separately on
        // background threads.
        waitFor(() -> marked("notified", "1", "2", "5") && stored().size() == 3);
        assertEquals(Arrays.asList("1", "2", "5"), stored());
        // Notifications 3 and 4 belong to other users and stay unnotified.
        assertEquals("0", onServer("notifications", "id", "3").getString("notified"));
        assertEquals("0", onServer("notifications", "id", "4").getString("notified"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(manager).getNotification(1);
        assertEquals("Order for Galaxy S9", shadowOf(first).getContentTitle().toString());
        assertEquals("Please deliver to Colombo 5 by 0719876543", shadowOf(first).getContentText().toString());
        // One system notification for each of the three stored rows.
        assertEquals(3, shadowOf(manager).size());
        // The badge is set from what is stored before the tick fetches.
        assertEquals(Arrays.asList(0), badges());

        // The tick PUTs notified and seen in two requests that may land in either order; a seen
        // that lands as "0" is marked again by the next tick.
        poll();
        waitFor(() -> badges().size() == 2 && marked("seen", "1", "2", "5"));
        // The second tick's badge counts the three rows the first tick stored.
        assertEquals(Arrays.asList(0, 3), badges());
        // Another second of real time passes with the looper running, so any duplicate from the
        // second tick has time to land.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // Nothing was stored or notified twice, since all three were already marked notified.
        assertEquals(Arrays.asList("1", "2", "5"), stored());
        assertEquals(3, shadowOf(manager).size());
    }

    @Test
    public void onlyALevelFourUserGetsTheNotificationsForEveryone() throws Exception {
        launch();
        signIn("0719876543");
        poll();
        // This user receives only notification 3.
        waitFor(() -> marked("notified", "3") && stored().contains("3"));
        assertEquals(Arrays.asList("3"), stored());

        signIn("0700000004");
        poll();
        waitFor(() -> marked("notified", "4") && stored().contains("4"));
        // Row 3 stays from the previous user, and the level-four user adds 4 to the same table.
        assertEquals(Arrays.asList("3", "4"), stored());
    }

    @Test
    public void requestsAreAcceptedCalledAndRejected() throws Exception {
        MainActivity main = launch();
        signIn("0771234567");
        poll();
        waitFor(() -> stored().size() == 3);
        // Called directly so the drawer title counts the three rows the tick stored.
        main.setMenuCount();
        NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
        assertEquals("Notifications (3)", navigation.getMenu().findItem(R.id.nav_notifications).getTitle().toString());

        drawer(main, R.id.nav_notifications);
        assertTrue(current(main) instanceof NotificationFragment);
        LinearLayout list = (LinearLayout) current(main).getView().findViewById(R.id.linearlayout);
        Button galaxy = (Button) list.getChildAt(2);
        assertEquals("Order for Galaxy S9 by kamala", galaxy.getText().toString());
        // Child 2 is the Galaxy order, shown with a plain green background.
        assertEquals(Color.GREEN, ((ColorDrawable) galaxy.getBackground()).getColor());

        // T1 waits for an answer: Accept, confirmed, sets it to 2 on the server.
        galaxy.performClick();
        // Opening it drops the count to 2, before any answer is sent.
        assertEquals("Notifications (2)", navigation.getMenu().findItem(R.id.nav_notifications).getTitle().toString());
        // Each popup is taken as the latest one the app showed, so a lookup must follow its own
        // click.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnaccept).performClick();
        confirm();
        waitFor(() -> onServer("supplystatuses", "transactionid", "T1").optString("status").equals("2"));
        assertEquals("Request Accepted", ShadowToast.getTextOfLatestToast());

        // T2 was accepted: Call dials the sender, Get Direction shows the buyer's position.
        list.getChildAt(1).performClick();
        popup = shadowOf(app).getLatestPopupWindow();
        // For an accepted request the accept button is relabelled Call.
        Button call = (Button) popup.getContentView().findViewById(R.id.btnaccept);
        assertEquals("Call", call.getText().toString());
        call.performClick();
        // The sender's number is dialled through a tel: URI.
        assertEquals("tel:0719876543", shadowOf(main).getNextStartedActivity().getData().toString());
        // The request is opened again so its second button can be used, which for this request
        // starts directions.
        list.getChildAt(1).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnreject).performClick();
        // The buyer's coordinates go into the maps URL's daddr.
        assertEquals("http://maps.google.com/maps?daddr=6.9271,79.8612", shadowOf(main).getNextStartedActivity().getData().toString());

        // On the orders screen, T5 waits for an answer: Reject, confirmed, sets it to 3.
        drawer(main, R.id.nav_orders);
        RecyclerView orders = list(current(main));
        assertEquals(Arrays.asList("Offer for Galaxy S9", "Order for ThinkPad T480", "Order for Galaxy S9"), rows(orders, R.id.title));
        orders.getChildAt(0).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnreject).performClick();
        confirm();
        waitFor(() -> onServer("supplystatuses", "transactionid", "T5").optString("status").equals("3"));
        assertEquals("Request Rejected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderRowsTellTheSupplyStatus() throws Exception {
        MainActivity main = launch();
        signIn("0771234567");
        DbHelper db = new DbHelper(app);
        // A supply status for T9 stored only locally with status 4, which the first row shows as
        // Delivered.
        db.setSupplystatus(db, 1, "T9", "2026-12-09", "4", "", "", "");
        String[] transactions = {"T1", "T2", "T3", "T9"};
        // Four orders sent by this user, numbered 11 to 14, one per transaction.
        for (int i = 0; i < transactions.length; i++) {
            db.setNotifications(db, "My order " + i, "Please deliver", "1", "1", "1", "nimal", "0771234567", "1000",
                    String.valueOf(11 + i), "2", "1", transactions[i]);
        }
        // A request from another user for T2, stored unread, which the test later finds grey.
        db.setNotifications(db, "Order for ThinkPad T480", "Cash on delivery", "1", "0", "0", "kamala", "0719876543",
                "120000", "20", "1", "2", "T2");
        // T8 has no supply status stored, the case checked at the end.
        db.setNotifications(db, "Order for Pixel 3", "Cash on delivery", "1", "0", "0", "kamala", "0719876543",
                "52000", "21", "1", "2", "T8");

        drawer(main, R.id.nav_orders);
        RecyclerView orders = list(current(main));
        // The user's own orders come first, then requests from others, each group in reverse of
        // insertion; the Pixel 3 request, lacking a status, has an empty description.
        assertEquals(Arrays.asList(
                "Order Date :2026-12-09 \nStatus :Delivered",
                "Order Date :2026-12-03 \nStatus :Rejected, Item currently not available. Try another",
                "Order Date :2026-12-02 \nStatus :Accepted, Item will be delivered as soon as possible",
                "Order Date :2026-12-01 \nStatus :Ordered, Waiting for supplier to respond",
                "",
                "By :kamala \nOrder Date :2026-12-02 \nStatus :Accepted"), rows(orders, R.id.description));
        // Child 5 is the ThinkPad request, grey while unread.
        View request = orders.getChildAt(5);
        assertEquals(Color.GRAY, ((ColorDrawable) request.findViewById(R.id.linear).getBackground()).getColor());

        // Tapping the request marks it read and offers Delivered for an accepted order.
        request.performClick();
        // The list is laid out again so the rebound row shows its new colour.
        rows(orders, R.id.description);
        assertEquals(Color.WHITE, ((ColorDrawable) orders.getChildAt(5).findViewById(R.id.linear).getBackground()).getColor());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Delivered", ((Button) popup.findViewById(R.id.btnaccept)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btncall).getVisibility());
        popup.findViewById(R.id.btnaccept).performClick();
        confirm();
        // Delivered sets T2's status to 4 on the server.
        waitFor(() -> onServer("supplystatuses", "transactionid", "T2").optString("status").equals("4"));

        // After it, a request whose supply status is not here yet offers nothing to send.
        orders.getChildAt(rows(orders, R.id.title).indexOf("Order for Pixel 3")).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnaccept).performClick();
        // The latest dialog is still the earlier one, so the tap opened no confirmation and sent
        // nothing.
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
