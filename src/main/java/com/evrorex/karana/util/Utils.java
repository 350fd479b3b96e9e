/*
 * Static helpers shared by the activity and its fragments. They give the server base address,
 * switch the fragment a container shows with an entry animation, and set up a toolbar whose
 * navigation icon opens MainActivity's drawer.
 */
package com.evrorex.karana.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evrorex.karana.R;
import com.evrorex.karana.activities.MainActivity;

public class Utils {

    public enum AnimationType { SLIDE_LEFT, SLIDE_UP }

    /**
     * The address of the app's REST server. Every request and picture URL is built from it; the
     * system property karana.server points it elsewhere.
     */
    public static String server() {
        // The property is read at each call, so setting it before the app starts, as the test
        // harness does, redirects every later request; the default applies only when it is unset.
        return System.getProperty("karana.server", "https://api.example/");
    }

    /**
     * Replaces what the container shows with the fragment, sliding it in; Back returns to the
     * screen before.
     */
    public static void switchFragmentWithAnimation(int container, Fragment fragment, MainActivity activity,
                                                   String tag, AnimationType type) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (type == AnimationType.SLIDE_UP) {
            // Only an enter animation is given; 0 leaves the outgoing fragment unanimated. Any
            // type other than SLIDE_UP, null included, slides in from the right.
            transaction.setCustomAnimations(R.anim.slide_up, 0);
        } else {
            transaction.setCustomAnimations(R.anim.base_slide_right_in, 0);
        }
        transaction.replace(container, fragment, tag);
        // Each switch adds its own back stack entry, so Back pops just this replace and brings the
        // previous fragment back.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Makes the layout's toolbar the action bar, with the given title and a navigation icon that
     * opens the drawer.
     */
    public static void setToolbar(final MainActivity activity, View view, String title) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.htab_toolbar);
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // calls must stay in this order.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon opens the drawer instead of navigating up; activity is final so the
                // listener can capture it.
                activity.getmDrawerLayout().openDrawer(GravityCompat.START);
            }
        });
        activity.setTitle(title);
    }
}
