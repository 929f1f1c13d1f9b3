/*
 * Lists the vehicles stored in the database, read once when the view is built. A tap stores that
 * vehicle's name as the settings' vehicle type, redraws the list, and hands the name to an
 * optional listener under keyVehicleSelected.
 */
package base.miscactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import base.OnSetResult;
import base.adapters.AllVehicleAdaptor;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

/**
 * Settings page listing the stored vehicles; a tap saves that vehicle type and hands it back as
 * keyVehicleSelected.
 */
public class VehicleType extends Fragment implements AdapterView.OnItemClickListener {
    private OnSetResult mListener;
    private AllVehicleAdaptor mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // The vehicles are read once here, so rows synced later appear only when the view is built
        // again.
        mAdapter = new AllVehicleAdaptor(getActivity(), new DatabaseOperations(new DatabaseHelper(getActivity())).getVehicles());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The name is taken from the adapter at the tapped position, not from the row view.
        String name = mAdapter.getItem(position).getName();
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(getActivity());
        // Reloaded at tap time, so only the vehicle type changes.
        SettingsModel model = helper.getSettingModel();
        model.setVehicleType(name);
        helper.putSettingModel(model);
        // Redraws the rows after the saved vehicle type has changed.
        mAdapter.notifyDataSetChanged();
        if (mListener != null)
            mListener.setResult(new Intent().putExtra("keyVehicleSelected", name));
    }

    /**
     * The listener receives keyVehicleSelected after each tap; without one, the tap only saves.
     */
    public void setOnSetListener(OnSetResult listener) {
        mListener = listener;
    }
}
