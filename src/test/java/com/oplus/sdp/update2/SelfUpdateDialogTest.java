/*
 * Builds MainActivity with setup, which runs onCreate and with it the self-update check, and
 * passes only if the activity still reaches RESUMED and has added MainFragment, so a check that
 * throws fails the test.
 */
package com.oplus.sdp.update2;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import com.oplus.owork.ui.main.MainActivity;
import com.oplus.owork.ui.main.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testsupport.AppTestRunner;

/** MainActivity.onCreate runs the self-update check (the update service's builder) on each start. */
@RunWith(AppTestRunner.class)
public class SelfUpdateDialogTest {

    @Test
    public void mainScreenStartsThroughTheSelfUpdateCheck() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainFragment));
    }
}
