/*
 * Binds EnvChangeService through its AIDL stub, switches the environment from 0 to 1, and checks
 * the stored "current_env" preference and the process kill. The kill is delayed: the pid is only
 * reported killed after the main looper's clock moves forward one second.
 */
package com.oplus.owork.service.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import testsupport.AppTestRunner;

/** A debug tool binds EnvChangeService and switches the server environment. */
@RunWith(AppTestRunner.class)
public class EnvChangeServiceTest {

    @Test
    public void setCurrentEnvStoresItAndRestartsTheProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EnvChangeService.class);
        IEnvChangeService service = IEnvChangeService.Stub.asInterface(
                Robolectric.buildService(EnvChangeService.class, intent).create().get().onBind(intent));
        // With nothing stored, the current environment reads 0.
        assertEquals(0, service.getCurrentEnv());

        service.setCurrentEnv(1);

        assertEquals(1, service.getCurrentEnv());
        // The new value is stored in the default shared preferences under "current_env".
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("current_env", 0));
        // Right after the switch the process is still alive, so the kill is posted rather than run
        // inline.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Moving the main looper's clock forward 1000 ms runs the delayed task that setCurrentEnv
        // posted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
