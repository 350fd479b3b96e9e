/*
 * Hosts every screen in frag_container, starting with HomeFragment, and drives the navigation
 * drawer. Drawer taps go through openScreen, which either swaps in a fragment or, for the
 * remaining entry, signs the user in or out. Sign-in state lives only in the local database:
 * getUserID reads it back on each call, and setMenuCount refreshes the notification count and the
 * sign-in label after every change and on each resume. Fragments reach the user id and the drawer
 * through this activity, so they must be hosted by a MainActivity.
 */
package com.evrorex.karana.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrorex.karana.Fragments.CategoryForDetailsFragment;
import com.evrorex.karana.Fragments.HomeFragment;
import com.evrorex.karana.Fragments.NotificationFragment;
import com.evrorex.karana.Fragments.OrderFragment;
import com.evrorex.karana.Fragments.SearchFragment;
import com.evrorex.karana.Helpers.DbHelper;
import com.evrorex.karana.R;
import com.evrorex.karana.dummy.DummyContent;
import com.evrorex.karana.util.Utils;

public class MainActivity extends AppCompatActivity implements NotificationFragment.OnListFragmentInteractionListener {

    /**
     * All four are requested together whenever at least one is missing. The result of the request
     * is not read here.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every entry, even when the tap only opens the sign-in
                // dialog.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return openScreen(item.getItemId());
            }
        });
        // HomeFragment is added only on a first start. After a recreate, the fragment manager
        // restores the screen that was showing, and adding HomeFragment again would place a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new HomeFragment(), "HomeFragment").commit();
        }
        // One missing permission is enough to ask for the whole list, once, with request code 1.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is recounted on every return to this activity, so changes made while it was
        // paused appear there.
        setMenuCount();
    }

    /**
     * Returns true when the tapped entry should show as selected. Home adds nothing: it pops the
     * whole back stack, which leaves the HomeFragment that onCreate added without a back stack
     * entry. Any id not matched by the earlier branches is handled as the sign-in/sign-out entry.
     */
    private boolean openScreen(int id) {
        Fragment fragment;
        if (id == R.id.nav_home) {
            getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        } else if (id == R.id.nav_search) {
            fragment = new SearchFragment();
        } else if (id == R.id.nav_sell) {
            fragment = new CategoryForDetailsFragment();
        } else if (id == R.id.nav_orders) {
            fragment = new OrderFragment();
        } else if (id == R.id.nav_notifications) {
            fragment = new NotificationFragment();
        } else if (getUserID(this).equals("0")) {
            showSignIn();
            // Returning false leaves the previously selected entry selected, because the tap only
            // opened a dialog.
            return false;
        } else {
            DbHelper db = new DbHelper(this);
            // Signing out changes only the local database. The drawer labels are refreshed right
            // after.
            db.userSignOut(db);
            setMenuCount();
            Toast.makeText(this, "Signed out", Toast.LENGTH_SHORT).show();
            return false;
        }
        Utils.switchFragmentWithAnimation(R.id.frag_container, fragment, this, null, Utils.AnimationType.SLIDE_LEFT);
        return true;
    }

    /** Asks for phone and password and signs in the user they belong to. */
    private void showSignIn() {
        final EditText phone = new EditText(this);
        phone.setHint("Phone");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phone);
        layout.addView(password);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Sign in")
                .setView(layout)
                .setPositiveButton("Sign in", null)
                .setNegativeButton("Cancel", null)
                .show();
        // The listener is set on the shown dialog's button rather than through the builder, so a
        // failed check leaves the dialog open; a builder listener would dismiss it on any tap.
        // getButton returns the button only once the dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed before the check and the query. The password is used
                // exactly as typed, so spaces count.
                String phoneText = phone.getText().toString().trim();
                if (phoneText.isEmpty()) {
                    phone.setError("Phone is required");
                    return;
                }
                if (password.getText().toString().isEmpty()) {
                    password.setError("Password is required");
                    return;
                }
                DbHelper db = new DbHelper(MainActivity.this);
                Cursor cursor = db.checkUsersByPhone(db, phoneText, password.getText().toString());
                // Any matching row means the pair is valid. The rows themselves are not read.
                boolean found = cursor.getCount() > 0;
                cursor.close();
                if (!found) {
                    Toast.makeText(MainActivity.this, "Wrong phone or password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Marks this phone's user with "1". setMenuCount then reads the state back through
                // getUserID and relabels the entries.
                db.userUpdateByPhone(db, phoneText, "1");
                setMenuCount();
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Signed in", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    /** The id of the signed-in user, "0" when nobody is signed in. */
    public String getUserID(Context context) {
        String userid = "0";
        DbHelper dbHelper = new DbHelper(context);
        Cursor cursor = dbHelper.getUser(dbHelper);
        if (cursor.moveToFirst()) {
            userid = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return userid;
    }

    /** Shows the count of unseen notifications on the drawer's entry and the sign-in state. */
    public void setMenuCount() {
        String userid = getUserID(this);
        DbHelper db = new DbHelper(this);
        Cursor cursor = db.getNotificationCount(db, userid);
        // Reads the count from the first column of the first row and shows it in brackets, for
        // example "Notifications (3)".
        cursor.moveToFirst();
        navigationView.getMenu().findItem(R.id.nav_notifications).setTitle("Notifications (" + cursor.getInt(0) + ")");
        cursor.close();
        // A user id of "0" gives "Sign in"; any other id gives "Sign out".
        navigationView.getMenu().findItem(R.id.nav_signin).setTitle(userid.equals("0") ? "Sign in" : "Sign out");
    }

    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {
    }
}
