/*
 * Robolectric tests of the settings pages in MainActivityNew against the local booking service.
 * They cover editing the user name, syncing vehicles into the local database, choosing a vehicle
 * and a payment type, and ReviewBooking taking its payment type from those settings. One test also
 * leaves settings before its transactions settle.
 */
package base.mainactivities;

import static base.BookingServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BookingServiceRule;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.miscutilities.BookingDetailsModel;
import base.newui.BookingForm;
import base.newui.ReviewBooking;

import com.eurosofttech.manorcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public BookingServiceRule rule = new BookingServiceRule();

    /**
     * Clicks a settings row, lets it settle, and returns the view of the fragment now in
     * contentDetails; ListViews are populated so their rows exist as children.
     */
    private static View details(MainActivityNew main, int row) {
        main.findViewById(row).performClick();
        MainActivityNewTest.page(main);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.contentDetails);
        if (shown.getView() instanceof ListView)
            shadowOf((ListView) shown.getView()).populateItems();
        return shown.getView();
    }

    private static String text(MainActivityNew main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void leavingSettingsAtOnceIsSafe() {
        MainActivityNewTest.saveName("alice");
        MainActivityNew main = Robolectric.setupActivity(MainActivityNew.class);
        // Position 2 opens settings and position 0 the booking form; with only one idle in
        // between, settings is left while its own work may still be pending.
        main.onItemClick(null, null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.onItemClick(null, null, 0, 0);
        assertTrue(MainActivityNewTest.page(main) instanceof BookingForm);
    }

    @Test
    public void settingsPagesSaveUserVehicleAndPayment() throws Exception {
        MainActivityNewTest.saveName("alice");
        MainActivityNew main = Robolectric.setupActivity(MainActivityNew.class);
        main.onItemClick(null, null, 2, 0);
        MainActivityNewTest.page(main);
        View user = main.getSupportFragmentManager().findFragmentById(R.id.contentDetails).getView();
        assertEquals("alice", ((EditText) user.findViewById(R.id.edName)).getText().toString());
        ((EditText) user.findViewById(R.id.edName)).setText("Alice Smith");
        user.findViewById(R.id.btnSave).performClick();
        // Saving updates the user summary line at once.
        assertEquals("Alice Smith", text(main, R.id.txtUserDetailsShow));

        main.findViewById(R.id.btnSync).performClick();
        DatabaseOperations operations = new DatabaseOperations(new DatabaseHelper(main));
        // Sync runs off the main thread; the stub service yields five vehicles, and the success
        // toast follows.
        waitFor(() -> operations.getvehiclesCount() == 5);
        waitFor(() -> "Application Synced Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Before any choice, the summary shows the first vehicle entry.
        assertEquals("Any Vehicle Type", text(main, R.id.vehicle_selected));
        ListView vehicles = (ListView) details(main, R.id.vehicle_layout);
        assertEquals("Any Vehicle Type", ((TextView) vehicles.getChildAt(0)).getText().toString());
        shadowOf(vehicles).performItemClick(2);
        String chosen = ((TextView) vehicles.getChildAt(2)).getText().toString();
        // Choosing row 2 makes that row's text the shown selection.
        assertEquals(chosen, text(main, R.id.vehicle_selected));
        vehicles = (ListView) details(main, R.id.vehicle_layout);
        // After reopening the list, only the chosen row has the app_main background and every
        // other row app_grey; each background must be a ColorDrawable or the cast throws.
        for (int i = 0; i < vehicles.getChildCount(); i++)
            assertEquals(main.getColor(i == 2 ? R.color.app_main : R.color.app_grey), ((ColorDrawable) vehicles.getChildAt(i).getBackground()).getColor());

        ListView payments = (ListView) details(main, R.id.payment_layout);
        // The first payment row is checked by default.
        assertEquals(0, payments.getCheckedItemPosition());
        shadowOf(payments).performItemClick(1);
        ReviewBooking review = new ReviewBooking();
        Bundle args = new Bundle();
        args.putSerializable("keyReviewBundle", new BookingDetailsModel());
        review.setArguments(args);
        // commitNow runs onCreateView at once, so the view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, review).commitNow();
        // Row 1 saved "Card" in settings, and ReviewBooking took it over the empty model's own
        // payment type.
        assertEquals("Payment: Card", ((TextView) review.getView().findViewById(R.id.txtPaymentType)).getText().toString());
    }
}
