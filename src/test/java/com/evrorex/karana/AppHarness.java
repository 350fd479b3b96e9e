/*
 * Base for the app's Robolectric tests. Before each test it starts a local KaranaServer with 0 as
 * the port, points Utils.server at its URL through the karana.server property and grants the
 * permissions the app asks for. After each test it stops the server and cancels DbService's static
 * timer. Tests call launch first and then drive screens with the static helpers, which run the
 * main looper so fragment transactions finish before views are read. waitFor also waits in real
 * time, because server calls complete off the main thread.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.Services.DbService;
import com.evrorex.karana.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.KaranaServer;

/**
 * Starts the server stand-in, points the app at it and launches the app from its launcher entry,
 * as Android would: SplashActivity syncs, then opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Subclasses edit its collections before launch to change what the app loads, and read them
     * afterwards to see what the app sent.
     */
    protected KaranaServer server;
    protected Application app;
    /** Drives the MainActivity that launch() opened, e.g. to recreate it as a rotation does. */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        server = KaranaServer.start(0);
        // This must happen before launch, because every URL the app builds comes from this
        // property.
        System.setProperty("karana.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // A device always gives the app a native library folder; Fresco's SoLoader needs one.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // Granted up front so location, calling and storage code take their permitted path instead
        // of prompting or failing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // DbService's timer is static: destroying a service cancels it and leaves a fresh one,
        // which keeps this test's ticks out of the next test.
        Robolectric.buildService(DbService.class).destroy();
    }

    /** Runs what the main thread has queued until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is in wall-clock time, since background work advances with real time, not
        // with the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused looper's clock by 20 ms and runs whatever became due, so posted
            // delays and timer ticks progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // This is checked only after the condition, so a condition that already holds passes
            // even past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real sleep lets background threads, such as requests to the server, move on
                // between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the app's launcher activity and returns the MainActivity it opens. */
    public MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher activity declared for the package; an empty result throws
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        final Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Robolectric records startActivity instead of running it; peek leaves the intent in place
        // for the next line to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // MainActivity is built from the splash's own intent, so any extras the splash set reach
        // it.
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return mainController.get();
    }

    /** The fragment the main screen shows, once pending transactions have run. */
    public static Fragment current(MainActivity main) {
        // Idling runs fragment transactions that commit only queued.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    public static RecyclerView list(Fragment fragment) {
        // The fragment must already have a view holding a RecyclerView with this id.
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    /** Taps a row of a sub-category list. */
    public static void tap(Fragment fragment, int position) {
        ((ListView) fragment.getView().findViewById(R.id.listview)).performItemClick(null, position, position);
    }

    /** From the home screen, taps a category and then the given sub-category rows. */
    public static Fragment openItems(MainActivity main, int category, int... path) {
        // A RecyclerView has no child rows until it is measured and laid out, so rows is called
        // only for that; category is a child index.
        rows(list(current(main)), R.id.item_name);
        list(current(main)).getChildAt(category).performClick();
        for (int position : path) {
            // current is read again before each tap because every tap replaces the shown fragment.
            tap(current(main), position);
        }
        return current(main);
    }

    /** Picks a drawer entry. */
    public static void drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Idle so the transaction started by the menu action has run before the caller inspects
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in the user with this phone number, as the sign-in dialog does once the password matched. */
    public void signIn(String phone) {
        // Signing out first means a test that switches users ends up with only the latest one
        // signed in.
        DbHelper db = new DbHelper(app);
        db.userSignOut(db);
        db.userUpdateByPhone(db, phone, "1");
    }

    /** Picks an option in the sort dialog that the Sort button opened. */
    public static void sortBy(View screen, int option) {
        screen.findViewById(R.id.btnsort).performClick();
        // The dialog is taken as the latest one shown, so the Sort button has to open it
        // synchronously.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the filter dialog, returns its shown range and, when a touch point is given (0 = left
     * end, 1 = right end of the bar), moves the nearer thumb there and applies the filter.
     */
    public static String filter(View screen, float touch) {
        screen.findViewById(R.id.btnfilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bar = dialog.findViewById(R.id.rangeseekbar);
        // A fixed 548 by 48 size makes the touch x, 24 + touch × 500, predictable: 0 lands at x 24
        // and 1 at x 524, each 24 px in from an edge.
        bar.measure(View.MeasureSpec.makeMeasureSpec(548, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 548, 48);
        if (touch >= 0) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 24 + touch * 500, 24, 0));
        }
        // Read after the touch, so the text shows the moved bound; a negative touch only reads it
        // and leaves the dialog open.
        String range = ((TextView) dialog.findViewById(R.id.txtmin)).getText() + " - " + ((TextView) dialog.findViewById(R.id.txtmax)).getText();
        if (touch >= 0) {
            // This is the dialog's own apply button, which shares its id with the screen's filter
            // button, so it is looked up in the dialog.
            dialog.findViewById(R.id.btnfilter).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return range;
    }

    /** The texts of the given views in each row the list shows. */
    public static List<String> rows(RecyclerView list, int textId) {
        // Laying the list out 5000 px tall attaches every row of a short list as a child; rows
        // beyond that height would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
