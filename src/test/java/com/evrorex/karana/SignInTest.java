/*
 * Walks the sign-in dialog opened from the drawer through a missing password, a wrong password, a
 * partial phone number and the right pair. The signed-in user is read from the activity, "0" when
 * nobody is signed in, and from the drawer entry, whose title switches between Sign in and Sign
 * out. The dialog stays open after each failed attempt, so its fields are found once and reused.
 */
package com.evrorex.karana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrorex.karana.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppHarness {

    /**
     * The same menu item signs in or out; its title shows which one it will do.
     */
    private static String entry(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_signin).getTitle().toString();
    }

    @Test
    public void signsInWithTheRightPasswordOnlyAndSignsOut() throws Exception {
        MainActivity main = launch();
        assertEquals("0", main.getUserID(main));
        assertEquals("Sign in", entry(main));

        drawer(main, R.id.nav_signin);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The fields are reached through the focused field's parent: phone first, password second.
        LinearLayout fields = (LinearLayout) ((EditText) dialog.getCurrentFocus()).getParent();
        EditText phone = (EditText) fields.getChildAt(0);
        EditText password = (EditText) fields.getChildAt(1);

        phone.setText("0771234567");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty password stops the attempt with a field error before any check of the account.
        assertEquals("Password is required", password.getError().toString());

        password.setText("secret2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Wrong phone or password", ShadowToast.getTextOfLatestToast());
        assertEquals("0", main.getUserID(main));
        assertTrue(dialog.isShowing());

        // The end of a number is not the number: no account is matched by its last digits.
        phone.setText("1234567");
        password.setText("secret1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("0", main.getUserID(main));
        assertTrue(dialog.isShowing());

        phone.setText("0771234567");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1", main.getUserID(main));
        assertEquals("Sign out", entry(main));

        // While signed in, the same drawer entry signs out at once.
        drawer(main, R.id.nav_signin);
        assertEquals("0", main.getUserID(main));
        assertEquals("Sign in", entry(main));
    }
}
