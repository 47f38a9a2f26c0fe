/*
 * Checks that ten permission names, exposed as constants by generated Manifest classes, are
 * declared to the package manager of Robolectric's test application.
 */
package com.galnelix.tracker;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void permissionNamesAreDeclared() throws Exception {
        // The flags value 0 asks for no extra metadata in the returned PermissionInfo.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String[] names = {
                com.pushwoosh.Manifest.permission.C2D_MESSAGE,
                com.pushwoosh.Manifest.permission.RECEIVE_ADM_MESSAGE,
                com.pushwoosh.unityplugin.Manifest.permission.C2D_MESSAGE,
                com.pushwoosh.unityplugin.Manifest.permission.RECEIVE_ADM_MESSAGE,
                com.pushwoosh.unityplugin.badges.Manifest.permission.C2D_MESSAGE,
                com.pushwoosh.unityplugin.badges.Manifest.permission.RECEIVE_ADM_MESSAGE,
                com.vk.sdk.Manifest.permission.C2D_MESSAGE,
                com.vk.sdk.Manifest.permission.RECEIVE_ADM_MESSAGE,
                ru.talrovex.social.Manifest.permission.C2D_MESSAGE,
                ru.talrovex.social.Manifest.permission.RECEIVE_ADM_MESSAGE,
        };
        // getPermissionInfo throws NameNotFoundException for an undeclared name, which the throws
        // clause turns into a test failure; the assert also catches a declared permission coming
        // back under a different name.
        for (String name : names) {
            assertEquals(name, pm.getPermissionInfo(name, 0).name);
        }
    }
}
