/*
 * Robolectric tests of MainActivityNew. With a saved name it opens the booking form, and the
 * drawer menu switches among its three pages. With no saved name it starts on settings and moves
 * to the booking form only after a name is saved. saveName and page are also used by
 * SettingsActivityTest.
 */
package base.mainactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;

import base.miscactivities.UserDetails;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.newui.BookingForm;

import com.eurosofttech.manorcar.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    /**
     * Must run before the activity is set up, since the tests expect the saved name to decide the
     * first page.
     */
    public static void saveName(String name) {
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(RuntimeEnvironment.getApplication());
        SettingsModel model = helper.getSettingModel();
        model.setName(name);
        helper.putSettingModel(model);
    }

    /** Lets transactions and the drawer's slide finish (nothing draws here, so the slide is stepped). */
    public static Object page(MainActivityNew main) {
        // Twenty 50 ms steps, one simulated second; computeScroll advances the drawer's slide,
        // which would otherwise wait for a frame that never comes.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.findViewById(R.id.drawer_layout).computeScroll();
        }
        // May return null if nothing is in content_frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void drawerMenuShowsEachPage() {
        saveName("alice");
        MainActivityNew main = Robolectric.setupActivity(MainActivityNew.class);
        assertTrue(page(main) instanceof BookingForm);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The menu button toggles the drawer: the first click opens it and the second closes it.
        main.findViewById(R.id.menu_btn).performClick();
        page(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.menu_btn).performClick();
        page(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        ListView menu = main.findViewById(R.id.left_drawer);
        // Makes the ListView create its item views so item clicks can be performed.
        shadowOf(menu).populateItems();
        assertEquals(3, menu.getCount());
        Class<?>[] pages = {BookingForm.class, BookingsActivity.class, SettingsActivity.class};
        // Going from last to first means every click changes the page, since the activity starts
        // on BookingForm.
        for (int i = pages.length - 1; i >= 0; i--) {
            shadowOf(menu).performItemClick(i);
            assertEquals(pages[i], page(main).getClass());
        }
    }

    @Test
    public void withoutNameOpensSettingsUntilNameSaved() {
        // No name is saved here, so the activity must start on settings.
        MainActivityNew main = Robolectric.setupActivity(MainActivityNew.class);
        assertTrue(page(main) instanceof SettingsActivity);
        // The user details form sits in contentDetails inside the settings page.
        UserDetails details = (UserDetails) main.getSupportFragmentManager().findFragmentById(R.id.contentDetails);
        details.getView().findViewById(R.id.btnSave).performClick();
        // Saving with an empty name must only set the field error and keep settings shown.
        assertEquals("Name is missing", ((EditText) details.getView().findViewById(R.id.edName)).getError().toString());
        ((EditText) details.getView().findViewById(R.id.edName)).setText("alice");
        details.getView().findViewById(R.id.btnSave).performClick();
        assertTrue(page(main) instanceof BookingForm);
        // The name typed here must be stored in the settings model, not only displayed.
        assertEquals("alice", new SharedPrefrenceHelper(main).getSettingModel().getName());
    }
}
