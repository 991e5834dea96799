/*
 * Restores a deleted package through the removable-app service and checks the boolean each install
 * reports. The package is installed and then deleted on the shadow package manager. Binds for the
 * installer's action and service package are answered by the binder of a real RemovableAppService.
 * Clicking "Install" in the confirm dialog runs its callback, which calls install; the result is
 * waited for because it arrives asynchronously. A second install, for a package that was never
 * installed, must report false.
 */
package com.oplus.owork.removableapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.oplus.exsystemservice.removableapp.RemovableAppService;
import com.oplus.owork.AppStartTest;
import com.oplus.sdp.removableapp.RemovableAppInfo;
import com.oplus.sdp.removableapp.RemovableAppInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import testsupport.AppTestRunner;

/** The removed file manager is installed again through the system's removable-app service. */
@RunWith(AppTestRunner.class)
public class RemovableAppManagerTest {
    /**
     * This package is installed and then deleted below. The first install reports true only if the
     * info from createFileManagerInfo names this package.
     */
    private static final String FILE_MANAGER = "com.coloros.filemanager";

    @Test
    public void confirmingTheDialogRestoresTheRemovedFileManager() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        PackageInfo fileManager = new PackageInfo();
        fileManager.packageName = FILE_MANAGER;
        fileManager.applicationInfo = new ApplicationInfo();
        fileManager.applicationInfo.packageName = FILE_MANAGER;
        packages.installPackage(fileManager);
        // The package info was installed first so the system knows the package before it is
        // removed.
        packages.deletePackage(FILE_MANAGER); // removed for the user, still known to the system
        Intent bind = new Intent(RemovableAppInstaller.ACTION).setPackage(RemovableAppInstaller.SERVICE_PACKAGE);
        // Any bindService with an intent matching bind now receives this component and this
        // binder, so the manager reaches the service through a normal bind.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RemovableAppInstaller.SERVICE_PACKAGE, RemovableAppService.class.getName()),
                Robolectric.buildService(RemovableAppService.class, bind).create().get().onBind(bind));
        // setup takes the activity through create, start and resume, so the dialog has a live
        // window to show in.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        RemovableAppManager manager = new RemovableAppManager();
        RemovableAppInfo info = manager.createFileManagerInfo();
        List<Boolean> results = new ArrayList<>();
        // The callback is a Kotlin function type returning Unit, so the lambda must return
        // Unit.INSTANCE.
        AlertDialog confirm = manager.createRemovableAppDialog(activity, info, () -> {
            manager.install(activity, info, results::add);
            return Unit.INSTANCE;
        });
        // Finds the view labelled "Install" in the dialog's decor view and clicks it, which runs
        // the callback above.
        AppStartTest.click(confirm.getWindow().getDecorView(), "Install");
        AppStartTest.waitFor(() -> !results.isEmpty());
        // Exactly one result is expected, so the install reported once.
        assertEquals(List.of(true), results);

        // a package the system does not know is not restored
        results.clear();
        // Null is passed as the second field of RemovableAppInfo.
        manager.install(activity, new RemovableAppInfo("com.example.unknown", null), results::add);
        AppStartTest.waitFor(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
    }
}
