/*
 * Drives the booking flow of MainActivityNew under Robolectric, against the booking service that
 * the rule supplies, from the booking form through the door number, fare list, review and
 * confirmation pages and on to My Bookings. setUp builds the addresses database and saves a user
 * name before the activity opens. Every test reaches pages through find and shown, which poll
 * until a fragment of the asked type is attached and has a view. book is the shared path: it
 * checks each page, the local database row and the service's own list, then returns the reference
 * so a test can book several journeys in order and compare them.
 */
package base.newui;

import static base.BookingServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import base.BookingServiceRule;
import base.CommonVariables;
import base.databaseoperations.AddressesDatabase;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.mainactivities.BookingsActivity;
import base.mainactivities.MainActivityNew;
import base.mainactivities.MainActivityNewTest;
import base.miscactivities.AllVehicleFares;
import base.miscactivities.BookingConfirmed;
import base.miscactivities.DoorNo;
import base.miscutilities.AnyVehicleFareModel;
import base.miscutilities.BookingDetailsModel;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.manorcar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    /**
     * The rule's service answers the app's SOAP calls, and tests also send it dispatcher lines
     * through dispatch to change a booking's status, driver or fare behind the app's back.
     */
    @Rule
    public BookingServiceRule rule = new BookingServiceRule();
    private MainActivityNew main;
    private DatabaseOperations operations;

    @Before
    public void setUp() throws Exception {
        // Start-up (SplashActivity) builds the addresses database before this screen opens.
        new AddressesDatabase(RuntimeEnvironment.getApplication()).createDataBase();
        // Bookings are later read back with getActiveBookings("alice"), and the service list must
        // show this name, so it has to be saved before the activity is created.
        MainActivityNewTest.saveName("alice");
        // setupActivity runs create, start and resume, so the activity's first fragment, the
        // booking form, can attach before any test looks for it.
        main = Robolectric.setupActivity(MainActivityNew.class);
        // Tests read what the app stored through this handle rather than through the screens.
        operations = new DatabaseOperations(new DatabaseHelper(main));
    }

    /**
     * Scans only the fragments held directly by the activity's support FragmentManager, not child
     * fragments, and returns the first instance of the type, or null when none is attached.
     */
    private <T> T find(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    /**
     * find runs again on each poll and once more after the wait, so the view returned belongs to
     * whichever matching fragment is first in the list at that moment.
     */
    private <T extends Fragment> View shown(Class<T> type) throws InterruptedException {
        waitFor(() -> find(type) != null && find(type).getView() != null);
        return find(type).getView();
    }

    /**
     * Throws ClassCastException when the id names a view that is not a TextView, and
     * NullPointerException when the page has no such view.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Fills the booking form and goes through fares, review and confirmation; answers the reference. */
    private String book(int daysAhead, boolean returnJourney) throws Exception {
        View form = shown(BookingForm.class);
        AutoCompleteTextView pickup = form.findViewById(R.id.edPickup);
        // The item is chosen by calling the listener directly instead of tapping a shown dropdown,
        // so a bare ListView holding the pickup adapter is passed as the parent; getPosition gives
        // -1 if "Heathrow Airport" is not among the adapter's entries.
        ListView places = new ListView(main);
        places.setAdapter(pickup.getAdapter());
        pickup.getOnItemClickListener().onItemClick(places, null, ((ArrayAdapter<String>) pickup.getAdapter()).getPosition("Heathrow Airport"), 0);
        // Choosing the place opens the DoorNo page, and saving "12" there prefixes the number to
        // the pickup text, as the following assert expects.
        View door = shown(DoorNo.class);
        ((EditText) door.findViewById(R.id.txtDoorNo)).setText("12");
        door.findViewById(R.id.btnSave).performClick();
        assertEquals("12 Heathrow Airport", pickup.getText().toString());
        ((EditText) form.findViewById(R.id.edDestination)).setText("Oxford Street");
        // The date is the current time moved by daysAhead days, for example three days from now
        // when daysAhead is 3, formatted with the app's own pattern so it can be compared as text
        // with the saved booking and the service's list.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, daysAhead);
        String date = new SimpleDateFormat(CommonVariables.getDateFormat(2), Locale.US).format(when.getTime());
        ((EditText) form.findViewById(R.id.edPickupDate)).setText(date);
        form.findViewById(R.id.btnGetFares).performClick();

        ListView fares = shown(AllVehicleFares.class).findViewById(R.id.listAvailableVehicle);
        // The shadow lays out the list's rows, which the getChildAt calls below need;
        // getChildAt(1) is the row for position 1 only because nothing has scrolled, so the first
        // visible position is 0.
        shadowOf(fares).populateItems();
        // Position 1 is used, so the service must return at least two vehicles.
        AnyVehicleFareModel fare = (AnyVehicleFareModel) fares.getItemAtPosition(1);
        if (returnJourney) {
            View row = fares.getChildAt(1);
            row.findViewById(R.id.rdoReturn).performClick();
            // The row recycled for another fare shows that fare's choice, and back again.
            fares.getAdapter().getView(0, row, fares);
            assertTrue(((RadioButton) row.findViewById(R.id.rdoOneWay)).isChecked());
            fares.getAdapter().getView(1, row, fares);
            assertTrue(((RadioButton) row.findViewById(R.id.rdoReturn)).isChecked());
        }
        // The row is bound to position 1 again at this point, so Book Now books the fare whose
        // choice was just set.
        fares.getChildAt(1).findViewById(R.id.btnBookNow).performClick();
        String expected = returnJourney ? fare.getReturnFare() : fare.getSingleFare();

        View review = shown(ReviewBooking.class);
        // The review prefixes the fare with the journey type, for example "One Way £ " followed by
        // the single fare.
        assertEquals((returnJourney ? "Return £ " : "One Way £ ") + expected, text(review, R.id.txtFare));
        assertEquals("Payment: Cash", text(review, R.id.txtPaymentType));
        review.findViewById(R.id.btnConfirm).performClick();
        View confirmed = shown(BookingConfirmed.class);
        String ref = text(confirmed, R.id.txtReference);
        assertEquals("Waiting", text(confirmed, R.id.txtStatus));

        // Takes the last active booking, which relies on the newest booking being listed last.
        BookingDetailsModel saved = operations.getActiveBookings("alice").get(operations.getActiveBookings("alice").size() - 1);
        assertEquals(ref, saved.getRefrenceNo());
        assertEquals(fare.getName(), saved.getCar());
        assertEquals(date, saved.getPickUpDate());
        assertEquals(expected, saved.getFare());
        // The service line runs reference, status, driver, fare, user, pickup, destination and
        // date; the driver field is empty because no driver has been assigned yet.
        assertTrue(rule.service.dispatch("list").contains(ref + "|Waiting||" + expected + "|alice|12 Heathrow Airport|Oxford Street|" + date));
        // Going back removes every booking page and starts MainActivityNew again;
        // getNextStartedActivity consumes that intent, so each call of book checks its own.
        confirmed.findViewById(R.id.imgBack).performClick();
        waitFor(() -> find(AllVehicleFares.class) == null && find(ReviewBooking.class) == null && find(BookingConfirmed.class) == null);
        assertEquals(MainActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        return ref;
    }

    @Test
    public void bookOneWayAndReturnJourneys() throws Exception {
        // Both bookings happen on the same day; the journey types read back are 1 for one way and
        // 2 for return.
        String oneWay = book(0, false);
        String both = book(0, true);
        assertEquals(oneWay, operations.getActiveBookings("alice").get(0).getRefrenceNo());
        assertEquals(1, operations.getActiveBookings("alice").get(0).getJournyType());
        assertEquals(both, operations.getActiveBookings("alice").get(1).getRefrenceNo());
        assertEquals(2, operations.getActiveBookings("alice").get(1).getJournyType());
    }

    @Test
    public void getFaresRefusesEmptyPlacesAndNarrowsToSavedVehicle() throws Exception {
        View form = shown(BookingForm.class);
        ((EditText) form.findViewById(R.id.edPickup)).setText("Heathrow Airport");
        form.findViewById(R.id.btnGetFares).performClick();
        // Idling the main looper runs anything the click posted, so the destination error and the
        // absence of a fares page are checked after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Destination is missing", ((EditText) form.findViewById(R.id.edDestination)).getError().toString());
        assertNull(find(AllVehicleFares.class));

        // The vehicle type is saved while the form is already open, so the fare list must read
        // this setting when Get Fares is pressed; with "MPV" saved, only that vehicle's fare is
        // listed.
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(main);
        SettingsModel model = helper.getSettingModel();
        model.setVehicleType("MPV");
        helper.putSettingModel(model);
        ((EditText) form.findViewById(R.id.edDestination)).setText("Canary Wharf");
        form.findViewById(R.id.btnGetFares).performClick();
        ListView fares = shown(AllVehicleFares.class).findViewById(R.id.listAvailableVehicle);
        assertEquals(1, fares.getCount());
        assertEquals("MPV", ((AnyVehicleFareModel) fares.getItemAtPosition(0)).getName());
    }

    @Test
    public void confirmWithoutAnswerKeepsTheReview() throws Exception {
        // With the service stopped, Confirm gets no answer, so the review must stay, no
        // confirmation page may appear and no booking of any user may be stored.
        rule.service.stop();
        ReviewBooking review = new ReviewBooking();
        Bundle args = new Bundle();
        // An empty booking model is enough here because the request never reaches a service.
        args.putSerializable("keyReviewBundle", new BookingDetailsModel());
        review.setArguments(args);
        // commitNow attaches the fragment at once, so its view exists for the click that follows.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, review).commitNow();
        review.getView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> "Please check internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(review.isAdded());
        assertNull(find(BookingConfirmed.class));
        assertEquals(0, operations.getActiveBookings().size());
    }

    @Test
    public void confirmedPageOutlastsRotation() throws Exception {
        // A separate activity is built so it can be recreated; after recreate the FragmentManager
        // restores the confirmation page from the back stack with its arguments, and the reference
        // must reappear.
        ActivityController<MainActivityNew> screen = Robolectric.buildActivity(MainActivityNew.class).setup();
        BookingConfirmed confirmed = new BookingConfirmed();
        Bundle args = new Bundle();
        args.putString(BookingConfirmed.KEY_REFERENCE_NUMBER, "MC1001");
        confirmed.setArguments(args);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, confirmed).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment restored = screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("MC1001", text(restored.getView(), R.id.txtReference));
    }

    /**
     * Each group must hold exactly one booking; its reference is returned.
     */
    private static String ref(ExpandableListAdapter groups, int group) {
        assertEquals(1, groups.getChildrenCount(group));
        return ((BookingDetailsModel) groups.getChild(group, 0)).getRefrenceNo();
    }

    @Test
    public void myBookingsGroupsAndRefreshesStatusAndFare() throws Exception {
        // Three bookings: one today, one three days ahead, and a return booking today that the
        // dispatcher then marks Completed.
        String today = book(0, false);
        String future = book(3, false);
        String done = book(0, true);
        assertEquals("ok", rule.service.dispatch("status " + done + " Completed"));
        // Position 1 of the main menu opens the bookings page; the list loads later, so the test
        // waits until the adapter exists and group 1 holds one booking, then expects today,
        // completed and future groups in that order.
        main.onItemClick(null, null, 1, 0);
        ExpandableListView list = shown(BookingsActivity.class).findViewById(R.id.expandableListView1);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals(today, ref(list.getExpandableListAdapter(), 0));
        assertEquals(done, ref(list.getExpandableListAdapter(), 1));
        assertEquals(future, ref(list.getExpandableListAdapter(), 2));

        // The old fare is read before the dispatcher changes anything, because the dialog message
        // quotes it.
        String oldFare = operations.getActiveBookings("alice").get(0).getOneWayFare();
        assertEquals("ok", rule.service.dispatch("driver " + today + " Onroute"));
        assertEquals("ok", rule.service.dispatch("fare " + today + " 99.50"));
        find(BookingsActivity.class).getView().findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Fares Changed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The service answers "99.50", but the message and the stored fare read "99.5", so the app
        // turns the fare into a number before showing and saving it; the driver status "Onroute"
        // is stored upper-cased as the booking's status.
        assertEquals("Booking Refrence # " + today + " fares has been changed. Old fare was " + oldFare +  " new fare is 99.5",
                String.valueOf(shadowOf(alert).getMessage()));
        BookingDetailsModel updated = operations.getActiveBookings("alice").get(0);
        assertEquals("ONROUTE", updated.getStatus());
        assertEquals("99.5", updated.getOneWayFare());
    }
}
