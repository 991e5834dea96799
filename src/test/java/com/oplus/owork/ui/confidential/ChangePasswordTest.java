/*
 * Drives the connect-password screen through its change (password_type 1) and turn-off
 * (password_type 2) flows, starting either from a row on the verify settings screen or by opening
 * ConnectPasswordActivity directly with the extra. Before each test an account is signed in and
 * "1357" is stored as the connect password, so every flow begins by asking for the current one.
 * Each entry is typed into the lock-screen input layout's EditText and submitted with the
 * keyboard's done action. The main looper is idled after each step, so header and error texts can
 * be read at once. Outcomes are checked on the activity's result code, on EncryptedPasswordStore
 * and on the connect config that AppTestRunner.standIn() recorded for this device.
 */
package com.oplus.owork.ui.confidential;

import static com.oplus.owork.AppStartTest.click;
import static com.oplus.owork.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.coui.appcompat.input.COUILockScreenPwdInputLayout;
import com.google.gson.JsonObject;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.util.EncryptedPasswordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import testsupport.AppTestRunner;

/** Jobs 9 and 10: change and turn off the connect password from the verify settings screen. */
@RunWith(AppTestRunner.class)
public class ChangePasswordTest {
    private Application app;

    @Before
    public void signedInWithPassword() {
        app = RuntimeEnvironment.getApplication();
        // The fixed account and password give the stored current password that each test below
        // types or gets wrong.
        AccountAgent.signIn(app, "ssoid-9", "token-9", "device-9");
        EncryptedPasswordStore.saveConnectPassword("1357");
    }

    @After
    public void signOut() { // the account stand-in keeps its user across tests
        AccountAgent.signOut(app);
    }

    @Test
    public void changingThePasswordSendsTheNewHashAndKeepsTheNewPassword() {
        // The change row must start ConnectPasswordActivity with password_type 1;
        // fromVerifySettings has already checked the target class.
        Intent next = fromVerifySettings("Change connect password");
        assertEquals(1, next.getIntExtra("password_type", -1));
        // setup() runs create, start and resume, so the first step's header is already showing.
        Activity screen = Robolectric.buildActivity(ConnectPasswordActivity.class, next).setup().get();
        assertEquals("Enter the current password", text(screen, R.id.headerText));

        // Three entries walk the steps: the current "1357", the new "2468", then "2468" again as
        // confirmation, with each step's header checked before the next entry.
        type(screen, "1357");
        assertEquals("Enter a connect password", text(screen, R.id.headerText));
        type(screen, "2468");
        assertEquals("Enter the password again", text(screen, R.id.headerText));
        type(screen, "2468");
        // Saving does not finish on this call, so waitFor polls until the screen is finishing.
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertTrue(EncryptedPasswordStore.verifyConnectPassword("2468"));
        // The config recorded for this device's raw DUID must hold the same encrypted value the
        // local store keeps, together with a non-empty salt.
        JsonObject sent = AppTestRunner.standIn().connectConfig(UniqueIdUtils.getDuidRaw());
        assertEquals(EncryptedPasswordStore.getEncryptedPassword(), sent.get("pushPassword").getAsString());
        assertFalse(sent.get("salt").getAsString().isEmpty());
    }

    @Test
    public void turningThePasswordOffAfterVerifyingItClearsIt() {
        Intent next = fromVerifySettings("Turn off connect password");
        assertEquals(2, next.getIntExtra("password_type", -1));
        Activity screen = Robolectric.buildActivity(ConnectPasswordActivity.class, next).setup().get();
        assertEquals("Enter the current password", text(screen, R.id.headerText));

        // A wrong current password shows the error and keeps the screen on the same step, so the
        // right one can be typed next.
        type(screen, "2222");
        assertEquals("Wrong password", text(screen, R.id.error_notice_text));
        type(screen, "1357");
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // Turning the password off leaves no stored password, not just a changed one.
        assertFalse(EncryptedPasswordStore.hasConnectPassword());
    }

    /** Wrong old passwords: the fifth locks input for 30 s, also after the screen is reopened. */
    @Test
    public void fifthWrongOldPasswordLocksInputUntilTheCountdownEnds() {
        // Four wrong entries each show only the plain error. The fifth switches the header to the
        // 30-second countdown and disables input.
        ActivityController<ConnectPasswordActivity> first = open(1);
        for (int i = 0; i < 4; i++) {
            type(first.get(), "0000");
            assertEquals("Wrong password", text(first.get(), R.id.error_notice_text));
        }
        type(first.get(), "0000");
        assertEquals("Too many attempts. Try again in 30 seconds", text(first.get(), R.id.headerText));
        assertFalse(input(first.get()).isEnabled());
        // Destroying this instance and opening a new one checks that the lockout outlives the
        // activity.
        first.pause().stop().destroy();

        Activity again = open(1).get();
        // Only 10 of the 30 seconds pass here, so the countdown is still running and the input
        // stays disabled.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(text(again, R.id.headerText).startsWith("Too many attempts. Try again in 1"));
        assertFalse(input(again).isEnabled());
        // The other 20 seconds end the lock: the header returns to the first step, input is
        // enabled and the right password moves on.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("Enter the current password", text(again, R.id.headerText));
        assertTrue(input(again).isEnabled());
        type(again, "1357");
        assertEquals("Enter a connect password", text(again, R.id.headerText));
    }

    /** "Forgot password" asks the system for the screen-lock credential when there is one. */
    @Test
    public void forgotPasswordGoesThroughTheScreenLockThenAsksForANewPassword() {
        // A secure keyguard is what makes "Forgot password?" go to the system credential
        // confirmation.
        Shadows.shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        Activity change = open(1).get();
        click(change.getWindow().getDecorView(), "Forgot password?");
        Intent confirm = Shadows.shadowOf(change).getNextStartedActivity();
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", confirm.getAction());
        assertEquals("com.android.settings.password.ConfirmDeviceCredentialActivity",
                confirm.getComponent().getClassName());
        // A cancelled confirmation leaves the screen asking for the current password.
        Shadows.shadowOf(change).receiveResult(confirm, Activity.RESULT_CANCELED, null);
        assertEquals("Enter the current password", text(change, R.id.headerText));
        click(change.getWindow().getDecorView(), "Forgot password?");
        confirm = Shadows.shadowOf(change).getNextStartedActivity();
        // A confirmed screen lock skips the current-password step and hides the forgot link on the
        // new-password step.
        Shadows.shadowOf(change).receiveResult(confirm, Activity.RESULT_OK, null);
        assertEquals("Enter a connect password", text(change, R.id.headerText));
        assertEquals(View.GONE, change.findViewById(R.id.forget_pwd).getVisibility());

        // turning the password off: the confirmed screen lock stands for the password
        Activity close = open(2).get();
        // With password_type 2 a confirmed lock finishes the screen and clears the password, with
        // no password typed.
        click(close.getWindow().getDecorView(), "Forgot password?");
        Intent closeConfirm = Shadows.shadowOf(close).getNextStartedActivity();
        Shadows.shadowOf(close).receiveResult(closeConfirm, Activity.RESULT_OK, null);
        waitFor(close::isFinishing);
        assertFalse(EncryptedPasswordStore.hasConnectPassword());
    }

    private Intent fromVerifySettings(String entry) {
        // The screen must stay open for the signed-in account with its stored password. The tapped
        // row's intent is then taken from the application's started activities.
        Activity verify = Robolectric.buildActivity(ConnectVerifySettingActivity.class).setup().get();
        assertFalse(verify.isFinishing());
        tap(verify.getWindow().getDecorView(), entry);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectPasswordActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the row (the nearest clickable parent) that shows the text. */
    public static void tap(View root, String text) {
        // Labels are matched exactly after the search, because FIND_VIEWS_WITH_TEXT also matches
        // substrings regardless of case.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.stream().filter(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                .findFirst().orElse(null);
        // The label itself is often not clickable, so the walk climbs to the first clickable
        // ancestor, which holds the row's click handler.
        while (row != null && !row.isClickable()) {
            row = (View) row.getParent();
        }
        // Fails with the label in the message if no exact match exists or performClick reports
        // that no click was handled.
        assertTrue("a row [" + text + "]", row != null && row.performClick());
        // Runs work posted by the click, such as starting the next activity, before the caller
        // looks for it.
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<ConnectPasswordActivity> open(int type) {
        // Builds the screen directly with a given password_type: 1 to change, 2 to turn off, or 0
        // to set, as SetPasswordTest uses it.
        Intent intent = new Intent(app, ConnectPasswordActivity.class).putExtra("password_type", type);
        return Robolectric.buildActivity(ConnectPasswordActivity.class, intent).setup();
    }

    private static EditText input(Activity screen) {
        // The EditText sits inside the COUI layout's input view; its enabled state is how the
        // tests see the lockout.
        return ((COUILockScreenPwdInputLayout) screen.findViewById(R.id.input_widget)).getInputView().getEditText();
    }

    /** Types the text and presses the keyboard's done key. */
    private static void type(Activity screen, String text) {
        EditText input = input(screen);
        input.setText(text);
        // The done action is how the screen is told the entry is complete. Without it the text
        // would only sit in the field.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
