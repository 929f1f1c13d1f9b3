/*
 * Drives the booking form. The pickup and destination fields suggest places from
 * AddressesDatabase, and picking a pickup suggestion opens DoorNo, whose result prefixes the
 * pickup with a door number. Get Fares checks both places, copies the form and settings into a
 * BookingDetailsModel, and runs GetFares off the main thread. That task calls the booking service,
 * keeps the fares that fit the saved vehicle type, and adds AllVehicleFares over the whole screen
 * with the fares and the booking. The menu button toggles the host activity's drawer.
 */
package base.newui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import base.CommonVariables;
import base.OnSetResult;
import base.databaseoperations.AddressesDatabase;
import base.mainactivities.MainActivityNew;
import base.miscactivities.AllVehicleFares;
import base.miscactivities.DoorNo;
import base.miscutilities.AnyVehicleFareModel;
import base.miscutilities.BookingDetailsModel;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.signup.UserModel;

import com.eurosofttech.manorcar.R;
import com.support.parser.SoapHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The booking form: pickup (with its door number), destination and pickup time; Get Fares asks the
 * booking service for each vehicle's fares and opens AllVehicleFares over the page.
 */
public class BookingForm extends Fragment implements View.OnClickListener, OnSetResult {
    private AutoCompleteTextView edPickup, edDestination;
    private EditText edPickupDate;
    /**
     * The last pickup suggestion picked. setResult needs it to rebuild the pickup with the door
     * number in front.
     */
    private String mPickupAddress = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.booking_form, container, false);
        edPickup = ret.findViewById(R.id.edPickup);
        edDestination = ret.findViewById(R.id.edDestination);
        edPickupDate = ret.findViewById(R.id.edPickupDate);
        // Each field filters its own adapter.
        List<String> places = new AddressesDatabase(getActivity()).getAddresses();
        edPickup.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, places));
        edDestination.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, places));
        // The default pickup time is now, in the pattern bookings are parsed with. The US locale
        // keeps the digits ASCII, and the hour is 24-hour, so five past two in the afternoon shows
        // as 14:05.
        edPickupDate.setText(new SimpleDateFormat(CommonVariables.getDateFormat(2), Locale.US).format(new Date()));
        edPickup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked suggestion text is also passed to DoorNo under KEY_DOOR_NUMBER.
                mPickupAddress = (String) parent.getItemAtPosition(position);
                DoorNo door = new DoorNo();
                Bundle args = new Bundle();
                args.putString(DoorNo.KEY_DOOR_NUMBER, mPickupAddress);
                door.setArguments(args);
                // DoorNo reports back through setResult below.
                door.setOnSetResultListener(BookingForm.this);
                door.show(getFragmentManager(), null);
            }
        });
        ret.findViewById(R.id.menu_btn).setOnClickListener(this);
        ret.findViewById(R.id.btnGetFares).setOnClickListener(this);
        return ret;
    }

    @Override
    public void setResult(Intent intent) {
        // The door number is read under the same key and trimmed. For example, "12" and "High
        // Street" become "12 High Street", while a blank door number leaves only the address.
        String doorNumber = intent.getStringExtra(DoorNo.KEY_DOOR_NUMBER).trim();
        // Passing false stops this text from filtering the suggestions and reopening the dropdown.
        edPickup.setText(doorNumber.isEmpty() ? mPickupAddress : doorNumber + " " + mPickupAddress, false);
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be MainActivityNew.
        if (v.getId() == R.id.menu_btn) {
            ((MainActivityNew) getActivity()).toggleDrawer();
        } else if (v.getId() == R.id.btnGetFares) {
            String pickup = edPickup.getText().toString().trim();
            String destination = edDestination.getText().toString().trim();
            // Both checks run before the return below, so both errors can show at once.
            if (pickup.isEmpty())
                edPickup.setError("Pickup is missing");
            if (destination.isEmpty())
                edDestination.setError("Destination is missing");
            if (pickup.isEmpty() || destination.isEmpty())
                return;
            // The settings are read at tap time, so a name or vehicle type saved in settings just
            // before is used.
            SettingsModel settings = new SharedPrefrenceHelper(getActivity()).getSettingModel();
            BookingDetailsModel booking = new BookingDetailsModel();
            booking.setPickUp(pickup);
            booking.setDestination(destination);
            // The date text is sent as typed, without being parsed or checked.
            booking.setPickUpDate(edPickupDate.getText().toString().trim());
            booking.setUserName(settings.getName());
            // The id that MainActivityNew stored for the signed-in user, 0 when none was found.
            booking.setUserId(UserModel.getUserId());
            // The vehicle type is captured now, so changing it while the request runs does not
            // affect this result.
            new GetFares(booking, settings.getVehicleType()).execute();
        }
    }

    /**
     * Runs the fare request on a background thread and handles its reply on the main thread. It
     * holds the booking so that the booking reaches the fare page unchanged.
     */
    private class GetFares extends AsyncTask<Void, Void, String> {
        private BookingDetailsModel mBooking;
        private String mVehicleType;

        GetFares(BookingDetailsModel booking, String vehicleType) {
            mBooking = booking;
            mVehicleType = vehicleType;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The request body is a JSON object with the pickup, destination and pickup time.
                String jsonString = new JSONObject().put("PickUp", mBooking.getPickUp())
                        .put("Destination", mBooking.getDestination())
                        .put("PickupDateTime", mBooking.getPickUpDate()).toString();
                // Any exception, whether from building the JSON or from the call, becomes null,
                // which onPostExecute reports as a connection problem.
                return new SoapHelper.Builder(2).setMethodName("GetAllVehiclesFares", true)
                        .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                        .addProperty("jsonString", jsonString, PropertyInfo.STRING_CLASS)
                        .addProperty("hashKey", "YOUR_HASH_KEY", PropertyInfo.STRING_CLASS).getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply is treated like a failed call.
            if (result == null || result.isEmpty()) {
                Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<AnyVehicleFareModel> fareList = new ArrayList<AnyVehicleFareModel>();
            try {
                // The reply must be a JSON array of objects carrying Name, TotalPassengers,
                // TotalLuggages, TotalHandLuggages, SingleFare and ReturnFare. A reply that is not
                // such an array, or any missing key, goes to the catch below.
                JSONArray fares = new JSONArray(result);
                for (int i = 0; i < fares.length(); i++) {
                    // The vehicle type is never null, because SettingsModel turns null into "". An
                    // empty value or "Any Vehicle Type" keeps every vehicle, and any other value
                    // must equal Name exactly. When nothing matches, the fare page still opens
                    // with an empty list.
                    JSONObject fare = fares.getJSONObject(i);
                    // A vehicle type chosen in settings narrows the list to that vehicle.
                    if (mVehicleType.isEmpty() || mVehicleType.equals("Any Vehicle Type") || mVehicleType.equals(fare.getString("Name")))
                        fareList.add(new AnyVehicleFareModel(fare.getString("Name"), fare.getString("TotalPassengers"),
                                fare.getString("TotalLuggages"), fare.getString("TotalHandLuggages"),
                                fare.getString("SingleFare"), fare.getString("ReturnFare")));
                }
            } catch (JSONException e) {
                // A reply that is not valid fare JSON is shown as the toast text.
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                return;
            }
            AllVehicleFares faresPage = new AllVehicleFares();
            Bundle args = new Bundle();
            args.putSerializable(AllVehicleFares.KEY_FARE_LIST, fareList);
            // The booking built from the form goes along under keyReviewBundle for the following
            // steps.
            args.putSerializable("keyReviewBundle", mBooking);
            faresPage.setArguments(args);
            // The page is added over android.R.id.content, not put in place of the form. It goes
            // on the back stack as "homeStack", so Back removes it and shows the form again with
            // its fields intact.
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fall, R.anim.fall_below, R.anim.fall, R.anim.fall_below)
                    .add(android.R.id.content, faresPage, null).addToBackStack("homeStack").commit();
        }
    }
}
