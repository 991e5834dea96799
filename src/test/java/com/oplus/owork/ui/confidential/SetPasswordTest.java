/*
 * Covers setting the connect password for the first time (password_type 0). A valid entry typed
 * twice must be saved locally and sent to the cloud. The entry rules and a refused save must each
 * leave nothing stored. Each entry goes through enter(), which fills the input layout's EditText
 * and clicks its second child. After each test the stored password is reset and the account signed
 * out, so every test starts with neither.
 */
package com.oplus.owork.ui.confidential;

import static com.oplus.owork.AppStartTest.click;
import static com.oplus.owork.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.coui.appcompat.input.COUILockScreenPwdInputLayout;
import com.google.gson.JsonObject;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.owork.R;
import com.oplus.owork.util.UniqueIdUtils;
import com.oplus.sdp.util.EncryptedPasswordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestRunner;

/** Setting the connect password for the first time (password_type 0). */
@RunWith(AppTestRunner.class)
public class SetPasswordTest {
    /**
     * JUnit makes a new test instance for each test, so this field is read fresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // Clears whatever password a test saved, so the next test sees none.
        EncryptedPasswordStore.resetConnectPassword();
        AccountAgent.signOut(app);
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectPasswordActivity.class)
                .putExtra("password_type", 0);
        Activity activity = Robolectric.buildActivity(ConnectPasswordActivity.class, intent).setup().get();
        // Waits until the input layout is in the view tree, so later lookups by R.id.input_widget
        // don't return null.
        waitFor(() -> activity.findViewById(R.id.input_widget) != null);
        return activity;
    }

    /** Types the text and taps the field's "next" button. */
    private static void enter(Activity activity, String text) {
        COUILockScreenPwdInputLayout input = activity.findViewById(R.id.input_widget);
        input.getInputView().getEditText().setText(text);
        // Child index 1 of the layout is taken to be the field's next button. If the layout's
        // children were ordered differently, this would click some other view.
        input.getChildAt(1).performClick();
        waitFor(() -> true);
    }

    private static String error(Activity activity) {
        return ((TextView) activity.findViewById(R.id.error_notice_text)).getText().toString();
    }

    @Test
    public void passwordTypedTwiceIsSentSaltedAndHashedAndStored() {
        // Signed in so the cloud accepts the save; entryRulesAndRefusedSave leaves this out to get
        // a refusal.
        AccountAgent.signIn(app, "user-1", "token-1", "device-1");
        Activity activity = open();

        // The same text twice: the first entry, then its confirmation.
        enter(activity, "Kq7#mZ2p");
        enter(activity, "Kq7#mZ2p");
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The recorded config's pushPassword must be non-empty, must not contain "Kq7#mZ2p" as
        // typed, and must equal the encrypted value in the local store. The salt must also be
        // non-empty.
        JsonObject sent = AppTestRunner.standIn().connectConfig(UniqueIdUtils.getDuidRaw());
        String hash = sent.get("pushPassword").getAsString();
        assertFalse(sent.get("salt").getAsString().isEmpty());
        assertFalse(hash.isEmpty());
        assertFalse(hash.contains("Kq7#mZ2p"));
        assertEquals(hash, EncryptedPasswordStore.getEncryptedPassword());
        assertTrue(EncryptedPasswordStore.hasConnectPassword());
        // the device was registered before the password went out
        assertTrue(AppTestRunner.standIn().device(UniqueIdUtils.getDuidRaw()) != null);
    }

    @Test
    public void entryRulesAndRefusedSave() {
        // No sign-in here, which is what makes the final save fail.
        Activity activity = open();

        // too short: blocked with the tip
        enter(activity, "ab1");
        // "ab1" has only three characters, so the complex-password tip shows as the error and the
        // step stays.
        assertEquals(app.getString(R.string.oplus_set_complex_password_tip), error(activity));

        // one character repeated: asked first, "use it" goes on to the confirmation
        enter(activity, "7777");
        // "7777" passes the length rule but repeats one character, so a dialog asks before going
        // on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's use button accepts the weak entry and moves to the confirmation header.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.password_dialog_use));
        assertEquals(app.getString(R.string.repeat_input_password),
                ((TextView) activity.findViewById(R.id.headerText)).getText().toString());

        // a different second entry: both must be typed again
        enter(activity, "7778");
        // A mismatched confirmation shows the wrong-confirmation error and resets to the first
        // step's header, so both entries must be typed again.
        assertEquals(app.getString(R.string.oplus_password_confirm_wrong), error(activity));
        assertEquals(app.getString(R.string.setting_connect_verify_password),
                ((TextView) activity.findViewById(R.id.headerText)).getText().toString());

        // not signed in: the cloud refuses, nothing is stored and the page stays
        enter(activity, "Kq7#mZ2p");
        enter(activity, "Kq7#mZ2p");
        // The refusal comes back later as a network-error toast, so the test polls for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.sync_config_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(EncryptedPasswordStore.hasConnectPassword());
        // The result code is checked only to not be RESULT_OK, so the page has reported no
        // success.
        assertNotEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
