/*
 * Edits the name, email and mobile stored in the settings. The fields are filled from the saved
 * settings, and Save trims them and stores them back. The name is required. When a listener is
 * set, it receives the saved name under keyUserName, so the opener can react without reading the
 * settings again.
 */
package base.miscactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import base.OnSetResult;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.manorcar.R;

/**
 * Settings page for the user's name, email and mobile; a saved name goes back as keyUserName.
 */
public class UserDetails extends Fragment implements View.OnClickListener {
    private OnSetResult mListener;
    private EditText edName, edEmail, edMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.user_details, container, false);
        edName = ret.findViewById(R.id.edName);
        edEmail = ret.findViewById(R.id.edEmail);
        edMobile = ret.findViewById(R.id.edMobile);
        SettingsModel model = new SharedPrefrenceHelper(getActivity()).getSettingModel();
        edName.setText(model.getName());
        edEmail.setText(model.getEmail());
        edMobile.setText(model.getMobile());
        ret.findViewById(R.id.btnSave).setOnClickListener(this);
        return ret;
    }

    @Override
    public void onClick(View v) {
        // A name of only spaces trims to empty and counts as missing.
        String name = edName.getText().toString().trim();
        if (name.isEmpty()) {
            edName.setError("Name is missing");
            // Nothing is saved and the listener is not called while the name is empty.
            return;
        }
        // Reloaded so that the payment and vehicle types stay as saved.
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(getActivity());
        SettingsModel model = helper.getSettingModel();
        model.setName(name);
        model.setEmail(edEmail.getText().toString().trim());
        model.setMobile(edMobile.getText().toString().trim());
        helper.putSettingModel(model);
        // The listener is optional. Only a listener set before Save is tapped hears about that
        // save.
        if (mListener != null)
            mListener.setResult(new Intent().putExtra("keyUserName", name));
    }

    /**
     * Holds onto the listener, which receives keyUserName after each successful Save.
     */
    public void setOnSetResultListener(OnSetResult listener) {
        mListener = listener;
    }
}
