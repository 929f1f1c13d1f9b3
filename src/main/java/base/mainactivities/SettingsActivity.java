/*
 * Builds the settings screen shown inside the main activity. It fills the payment, user name and
 * vehicle rows from the stored SettingsModel, and each row click swaps a detail fragment into the
 * contentDetails container. VehicleType and UserDetails get this fragment as their result
 * listener, so their choices come back through setResult and are written straight into the
 * matching rows. Shortly after the view is built, the user details row is clicked automatically.
 * When KEY_REDIRECTED was set, saving a user name also hands control back to the main activity.
 */
package base.mainactivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.CommonVariables;
import base.OnSetResult;
import base.databaseoperations.InitializeAppDb;
import base.miscactivities.PaymentType;
import base.miscactivities.UserDetails;
import base.miscactivities.VehicleType;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.manorcar.R;

public class SettingsActivity extends Fragment implements View.OnClickListener, OnSetResult {

    /**
     * Boolean argument read in onCreate. When true, a non-empty user name result also reports an
     * item click at position 0 to MainActivityNew.
     */
    public static final String KEY_REDIRECTED = "keyRedirected";
    private boolean isRedirected = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            isRedirected = getArguments().getBoolean(KEY_REDIRECTED);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View ret = inflater.inflate(R.layout.settings_activity2, container, false);
        ret.findViewById(R.id.menu_btn).setOnClickListener(this);
        ret.findViewById(R.id.btnSync).setOnClickListener(this);
        ret.findViewById(R.id.vehicle_layout).setOnClickListener(this);
        ret.findViewById(R.id.payment_layout).setOnClickListener(this);
        ret.findViewById(R.id.layUserDetails).setOnClickListener(this);

        TextView payment_text = ret.findViewById(R.id.payment_text);
        TextView vehicle_text = ret.findViewById(R.id.vehicle_text);

        TextView payment_cash = ret.findViewById(R.id.payment_cash);
        TextView userDetails = ret.findViewById(R.id.txtUserDetails);
        TextView userDetailsShow = ret.findViewById(R.id.txtUserDetailsShow);
        TextView userCarDetails = ret.findViewById(R.id.vehicle_selected);

        CommonVariables.setFont(getActivity(), payment_text, CommonVariables.FontType.Bold);
        CommonVariables.setFont(getActivity(), vehicle_text, CommonVariables.FontType.Bold);

        CommonVariables.setFont(getActivity(), payment_cash, CommonVariables.FontType.Bold);
        CommonVariables.setFont(getActivity(), userDetails, CommonVariables.FontType.Bold);
        CommonVariables.setFont(getActivity(), userDetailsShow, CommonVariables.FontType.Bold);
        CommonVariables.setFont(getActivity(), userCarDetails, CommonVariables.FontType.Bold);

        // The rows start from the stored settings; results from the detail fragments later
        // overwrite these texts without reloading the model.
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(getActivity());
        final SettingsModel model = helper.getSettingModel();
        payment_cash.setText(model.getPaymentType());
        userDetailsShow.setText(model.getName());
        // An empty stored vehicle type is shown as "Any Vehicle Type" rather than a blank row.
        userCarDetails.setText(model.getVehicleType().isEmpty() ? "Any Vehicle Type" : model.getVehicleType());

        // After 300 ms the user details row is clicked for the user, so UserDetails opens in
        // contentDetails each time this view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the screen has been left in the meantime.
                if (isAdded()) ret.findViewById(R.id.layUserDetails).performClick();
            }
        }, 300);

        return ret;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_btn) {
            ((MainActivityNew) getActivity()).toggleDrawer();
        } else if (v.getId() == R.id.btnSync) {
            // Runs InitializeAppDb with false as its second argument; the splash screen runs the
            // same task with true.
            new InitializeAppDb(getActivity(), false).execute();
        } else if (v.getId() == R.id.vehicle_layout) {
            VehicleType vehicleDialog = new VehicleType();
            vehicleDialog.setOnSetListener(this);
            Bundle vehicleArgs = new Bundle();
            // Tells VehicleType that it was opened from settings, under the key "keyFromSettings".
            vehicleArgs.putBoolean("keyFromSettings", true);
            vehicleDialog.setArguments(vehicleArgs);
            // replace with no back stack entry: the detail fragment takes over contentDetails, and
            // back does not return to what was there before.
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fall, R.anim.fall_below, R.anim.fall, R.anim.fall_below).replace(R.id.contentDetails, vehicleDialog, null).commit();
        } else if (v.getId() == R.id.payment_layout) {
            // Unlike the other two detail screens, PaymentType is given no result listener, so
            // nothing it returns reaches setResult here.
            PaymentType typefrag = new PaymentType();
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fall, R.anim.fall_below, R.anim.fall, R.anim.fall_below).replace(R.id.contentDetails, typefrag, null).commit();
        } else if (v.getId() == R.id.layUserDetails) {
            UserDetails details = new UserDetails();
            details.setOnSetResultListener(this);
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fall, R.anim.fall_below, R.anim.fall, R.anim.fall_below).replace(R.id.contentDetails, details, null).commit();
        }
    }

    /**
     * Called by VehicleType and UserDetails. Each extra is applied only when it is present and
     * non-empty, so a result that carries only a user name leaves the vehicle row unchanged.
     */
    @Override
    public void setResult(Intent intent) {
        if (intent != null) {
            if (intent.getStringExtra("keyVehicleSelected") != null && !intent.getStringExtra("keyVehicleSelected").isEmpty()) {
                TextView carName = getView().findViewById(R.id.vehicle_selected);

                carName.setText(intent.getStringExtra("keyVehicleSelected"));
            }

            if (intent.getStringExtra("keyUserName") != null && !intent.getStringExtra("keyUserName").isEmpty()) {
                TextView userName = getView().findViewById(R.id.txtUserDetailsShow);
                userName.setText(intent.getStringExtra("keyUserName"));

                // Only a saved user name leads back to the main activity, and only with the
                // redirect flag set. The click at position 0 is reported with no view or id.
                if (isRedirected) ((MainActivityNew) getActivity()).onItemClick(null, null, 0, 0);
            }
        }
    }
}
