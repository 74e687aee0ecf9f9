package com.renralin.appsol.documentscanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;


import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.fragments._ScannedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static void settle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void grantedPermissionsShowTheScannedTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        _IndexActivity activity = Robolectric.buildActivity(_IndexActivity.class).setup().get();
        settle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof _ScannedFragment);
    }

    @Test
    public void deniedPermissionsFinish() {
        _IndexActivity activity = Robolectric.buildActivity(_IndexActivity.class).setup().get();
        activity.onRequestPermissionsResult(10000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
