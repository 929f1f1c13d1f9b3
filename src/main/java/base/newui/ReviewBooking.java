/*
 * Shows one booking for review and, on Confirm, saves it through the booking service's SaveBooking
 * method on a background thread. onCreateView reads the serialized booking from the arguments and
 * replaces its payment type with the one in saved settings. It then fills the views and wires the
 * two buttons. SaveBooking builds JSON from that same mBooking object off the main thread. Its
 * onPostExecute, back on the main thread, copies the returned reference number and status into the
 * object, stores it in the bookings table and shows BookingConfirmed.
 */
package base.newui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import base.CommonVariables;
import base.adapters.MainBookingsAdapter;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.miscactivities.BookingConfirmed;
import base.miscutilities.BookingDetailsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.manorcar.R;
import com.support.parser.SoapHelper;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Shows the booking from keyReviewBundle; Confirm has the booking service save it, keeps it in the
 * bookings table and opens BookingConfirmed.
 */
public class ReviewBooking extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView and shared with SaveBooking, which reads it on a worker thread and
     * updates it on the main thread; clicks can only come after the view exists, so it is set by
     * then.
     */
    private BookingDetailsModel mBooking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.review_booking, container, false);
        // A fragment created without arguments makes getArguments() return null and this line
        // throw; callers must always supply "keyReviewBundle".
        mBooking = (BookingDetailsModel) getArguments().getSerializable("keyReviewBundle");
        // The saved setting always wins over whatever payment type the passed booking carried, so
        // the screen and the saved booking show the current choice; a test picks payment row 1 and
        // then expects "Payment: Card" here.
        mBooking.setPaymentType(new SharedPrefrenceHelper(getActivity()).getSettingModel().getPaymentType());
        MainBookingsAdapter.bindRow(ret, mBooking);
        ((TextView) ret.findViewById(R.id.txtLuggage)).setText(mBooking.getPassengers() + " Passengers, "
                + mBooking.getluggages() + " Luggages, " + mBooking.getHandluggages() + " Hand Luggages");
        ((TextView) ret.findViewById(R.id.txtPaymentType)).setText("Payment: " + mBooking.getPaymentType());
        // A missing "keyReviewOnly" reads as false, so Confirm shows unless the caller asks for
        // view-only.
        ret.findViewById(R.id.btnConfirm).setVisibility(getArguments().getBoolean("keyReviewOnly") ? View.GONE : View.VISIBLE);
        ret.findViewById(R.id.btnConfirm).setOnClickListener(this);
        ret.findViewById(R.id.imgBack).setOnClickListener(this);
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack)
            getFragmentManager().popBackStack();
        else if (v.getId() == R.id.btnConfirm)
            new SaveBooking().execute();
    }

    /**
     * doInBackground returns the raw text of the SaveBookingResult element, or null on any
     * failure; onPostExecute decides between success and an error toast.
     */
    private class SaveBooking extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // The service reads these key names; with org.json a null getter value removes its
                // key rather than sending null.
                String jsonString = new JSONObject().put("UserName", mBooking.getUserName())
                        .put("PickUp", mBooking.getPickUp()).put("Destination", mBooking.getDestination())
                        .put("PickupDateTime", mBooking.getPickUpDate()).put("Car", mBooking.getCar())
                        .put("Passengers", mBooking.getPassengers()).put("Luggages", mBooking.getluggages())
                        .put("HandLuggages", mBooking.getHandluggages())
                        .put("JourneyType", String.valueOf(mBooking.getJournyType()))
                        .put("OneWayFare", mBooking.getOneWayFare()).put("ReturnFare", mBooking.getReturnFare())
                        .put("PaymentType", mBooking.getPaymentType()).toString();
                // Timeout is 2 seconds for connecting and again for reading; the hash key is sent
                // as given.
                return new SoapHelper.Builder(2).setMethodName("SaveBooking", true)
                        .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                        .addProperty("jsonString", jsonString, PropertyInfo.STRING_CLASS)
                        .addProperty("hashKey", "YOUR_HASH_KEY", PropertyInfo.STRING_CLASS).getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                // Network, timeout, JSON and XML errors all end here as null, which onPostExecute
                // shows as the connection message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result or text that is not JSON throws, and so does a missing key; all of
                // them land in the catch.
                JSONObject saved = new JSONObject(result);
                mBooking.setRefrenceNo(saved.getString("RefrenceNo"));
                // If RefrenceNo parsed but BookingStatus is missing, the model keeps the new
                // reference number yet is not stored.
                mBooking.setStatus(saved.getString("BookingStatus"));
            } catch (Exception e) {
                // Null or empty means no usable reply; any other text, such as an error message
                // from the service, is shown to the user as it came.
                Toast.makeText(getActivity(), result == null || result.isEmpty() ? "Please check internet connection" : result, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only bookings the service answered with a reference and status reach the local
            // table.
            new DatabaseOperations(new DatabaseHelper(getActivity())).insertBooking(mBooking);
            BookingConfirmed confirmed = new BookingConfirmed();
            Bundle args = new Bundle();
            args.putString(BookingConfirmed.KEY_REFERENCE_NUMBER, mBooking.getRefrenceNo());
            args.putString(BookingConfirmed.KEY_BOOKING_STATUS, mBooking.getStatus());
            confirmed.setArguments(args);
            // Added over the whole content area rather than replacing it, and put on the back
            // stack, so Back returns to this review.
            getFragmentManager().beginTransaction().add(android.R.id.content, confirmed, null).addToBackStack(null).commit();
        }
    }
}
