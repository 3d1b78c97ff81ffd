/*
 * Drives the account center's profile through its edit screens in Robolectric, checking the
 * validation errors, the trip to the fake account server and the masked values the profile shows
 * afterwards. The first test edits the passport and then the birthday through the update screen
 * and its spinner date picker. One of those submits is made after the access token was expired on
 * the server. The second test logs in with a security level configured, follows the login check to
 * the info form, and then reads the same masked values in a freshly opened account center.
 * pickDate and toast are helpers for the form's dialog picker and its toast text.
 */
package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import com.game.xg.lib.XGSDKHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.FragmentDatePickerSpinner;
import vlive.itap.gui.FragmentUpdate;
import vlive.itap.gui.HostActivity;

/**
 * The profile's passport and birthday rows (FragmentUpdate, the date picker) from the game's account center, and
 * the info form (FragmentInfoUser) the login check opens.
 */
public class ProfileUpdateTest extends GameTest {

    @Test
    public void passportAndBirthdayAreCheckedSavedAndShownOnTheProfile() throws Exception {
        login("alice1", "secret1");
        HostActivity host = accountCenter("alice1");
        View profile = profile(host);

        tap(profile, ResourceIds.rowInfoBasic);
        assertTrue(shown(host) instanceof FragmentUpdate);
        View passport = shown(host).getView();
        // An 8-digit number is refused with the passport error in txt_update_error; the 12-digit
        // number typed next is accepted.
        type(passport, ResourceIds.edt_input, "12345678");
        tapLater(passport, ResourceIds.btn_submit);
        assertEquals(host.getString(StringIds.error_passport_invalid), text(passport, ResourceIds.txt_update_error));
        type(passport, ResourceIds.edt_input, "012345678901");
        tapLater(passport, ResourceIds.btn_submit);
        waitFor(() -> alert(passport) != null);
        assertEquals(host.getString(StringIds.message_update_success), alert(passport));
        answer(passport, ResourceIds.dialogOk);
        // The profile keeps only the first and last three digits: 012345678901 becomes
        // 012******901, with six stars for the middle six digits.
        waitFor(() -> "012******901".equals(text(profile, ResourceIds.passport)));
        assertFalse(shown(host) instanceof FragmentUpdate);

        tap(profile, ResourceIds.rowInfoMore);
        View birthday = shown(host).getView();
        // Submitting before any date is chosen puts the birthday hint in the error line.
        tapLater(birthday, ResourceIds.btn_submit);
        assertEquals(host.getString(StringIds.hint_birthday), text(birthday, ResourceIds.txt_update_error));
        tap(birthday, ResourceIds.edt_input);
        // The spinner picker is a child fragment of the update screen, so it is taken as the first
        // entry of that screen's child fragment manager.
        Fragment picker = shown(host).getChildFragmentManager().getFragments().get(0);
        assertTrue(picker instanceof FragmentDatePickerSpinner);
        ((DatePicker) picker.getView().findViewById(ResourceIds.date_picker)).updateDate(1995, 0, 5);
        // DatePicker months start at 0, so updateDate(1995, 0, 5) is January 5 and the field reads
        // 1995-01-05.
        tap(picker.getView(), ResourceIds.btn_date_ok);
        assertEquals("1995-01-05", text(birthday, ResourceIds.edt_input));
        // An expired session is refreshed and the change sent again.
        AccountServer.expire(SessionManager.getInstance().getAccessToken());
        tapLater(birthday, ResourceIds.btn_submit);
        waitFor(() -> alert(birthday) != null);
        answer(birthday, ResourceIds.dialogOk);
        // The profile shows the day and month and hides the last two digits of the year:
        // 1995-01-05 becomes 05/01/19**.
        waitFor(() -> "05/01/19**".equals(text(profile, ResourceIds.birthday)));

        // The row opens on the saved day.
        tap(profile, ResourceIds.rowInfoMore);
        assertEquals("1995-01-05", text(shown(host).getView(), ResourceIds.edt_input));
    }

    /**
     * Taps a field that opens a DatePickerDialog, sets the date on the latest dialog and presses
     * its positive button. It then idles the main looper so the field is updated before the caller
     * reads it. month is 0-based, as in DatePicker.
     */
    static void pickDate(View root, int field, int year, int month, int day) {
        tap(root, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Reads the text shown in the latest toast's own view, so a toast must have been shown
        // before this is called.
        return text(ShadowToast.getLatestToast().getView(), ResourceIds.id_content2);
    }

    @Test
    public void infoFormAsksUntilFilledRefusesMinorsAndItsValuesShowOnTheProfile() throws Exception {
        login("alice1", "secret1");
        // The required security level is what sends the login check on to the info form; the
        // intent that opens the form carries 9 as its extra.
        AccountServer.configure("{\"config\":{\"requireSecurityLevel\":1}}");
        XGSDKHelper.sdkLogin("");
        // The login check closes itself once the account is confirmed, then asks for the form.
        HostActivity check = Robolectric.buildActivity(HostActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(9, next.getIntExtra("KEY_ACTIVITY_EXTRA_DATA", 0));
        HostActivity host = Robolectric.buildActivity(HostActivity.class, next).setup().get();
        View form = shown(host).getView();
        View submit = form.findViewById(ResourceIds.submitButton);

        type(form, ResourceIds.nameInput, "Quan Vu");
        // An 8-digit ID keeps submit disabled; once it has 12 digits and the other fields are
        // filled, submit turns on.
        type(form, ResourceIds.idNumberInput, "01234567");
        pickDate(form, ResourceIds.issueDate, 2015, 1, 1);
        type(form, ResourceIds.phoneInput, "0912345678");
        type(form, ResourceIds.emailInput, "quan@example.com");
        Calendar minor = Calendar.getInstance();
        // A birth date of January 1, seventeen years before the current year, makes the player
        // under age, so submit shows the underage toast and the form stays open.
        pickDate(form, ResourceIds.birthDate, minor.get(Calendar.YEAR) - 17, 0, 1);
        assertFalse(submit.isEnabled());
        type(form, ResourceIds.idNumberInput, "012345678901");
        assertTrue(submit.isEnabled());
        tap(form, ResourceIds.submitButton);
        assertEquals(host.getString(StringIds.underageError), toast());

        // Month index 2 is March, and the field shows the day first: 05/03/1990.
        pickDate(form, ResourceIds.birthDate, 1990, 2, 5);
        assertEquals("05/03/1990", text(form, ResourceIds.birthDate));
        tap(form, ResourceIds.submitButton);
        waitFor(host::isFinishing);
        assertEquals(host.getString(StringIds.updateInfoSuccess), toast());

        View profile = profile(accountCenter("alice1"));
        waitFor(() -> "012******901".equals(text(profile, ResourceIds.passport)));
        // The form's values reach the profile with the same masking as the update screen:
        // 05/03/1990 becomes 05/03/19**.
        assertEquals("05/03/19**", text(profile, ResourceIds.birthday));
    }
}
