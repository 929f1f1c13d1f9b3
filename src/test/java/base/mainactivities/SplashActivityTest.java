/*
 * Robolectric tests of SplashActivity with the local booking service. With location already
 * granted it syncs vehicles and goes to Start, or to MainActivityNew once "IsUserlogin" is true.
 * Without the permission it shows a dialog and requests it, then syncs and routes whatever the
 * answer. With the service stopped it still routes, showing an error toast and storing no
 * vehicles.
 */
package base.mainactivities;

import static base.BookingServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import base.BookingServiceRule;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.signup.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public BookingServiceRule rule = new BookingServiceRule();

    private static String nextActivity(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void grantedLocationSyncsFirstThenRoutesBySavedLogin() throws Exception {
        // Granted before setup, so no permission dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity first = Robolectric.setupActivity(SplashActivity.class);
        // Finishing comes after the sync, so once it is true the vehicles are already stored.
        waitFor(first::isFinishing);
        assertEquals(Start.class.getName(), nextActivity(first));
        assertEquals(5, new DatabaseOperations(new DatabaseHelper(first)).getvehiclesCount());
        // commit writes synchronously, so the next SplashActivity already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("IsUserlogin", true).commit();
        assertEquals(MainActivityNew.class.getName(), nextActivity(Robolectric.setupActivity(SplashActivity.class)));
    }

    private SplashActivity answerPermissionDialog() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Location Permission", shadowOf(dialog).getTitle().toString());
        // The positive button starts the permission request, which is recorded on the shadow
        // instead of prompting.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Every answer is denied, so the routing that follows proves sync and navigation do not
        // depend on the grant.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        return splash;
    }

    @Test
    public void permissionAnswerSyncsVehiclesThenRoutes() throws Exception {
        SplashActivity splash = answerPermissionDialog();
        waitFor(splash::isFinishing);
        assertEquals(Start.class.getName(), nextActivity(splash));
        assertEquals("Application Synced Successfully", ShadowToast.getTextOfLatestToast());
        DatabaseOperations operations = new DatabaseOperations(new DatabaseHelper(splash));
        assertEquals(5, operations.getvehiclesCount());
        // The first stored vehicle is the "Any Vehicle Type" entry.
        assertEquals("Any Vehicle Type", operations.getVehicles().get(0).getName());
    }

    @Test
    public void permissionAnswerWithoutServiceStillRoutes() throws Exception {
        // Stopped before the activity starts, so its sync call fails.
        rule.service.stop();
        SplashActivity splash = answerPermissionDialog();
        waitFor(splash::isFinishing);
        assertEquals(Start.class.getName(), nextActivity(splash));
        assertEquals("Please check internet connection and sync later", ShadowToast.getTextOfLatestToast());
        // A failed sync stores no vehicles.
        assertEquals(0, new DatabaseOperations(new DatabaseHelper(splash)).getvehiclesCount());
    }
}
