/*
 * Builds in code a single-choice list of the payment type names from the payment_types array, with
 * the saved type pre-checked. Each tap writes the tapped name straight into the settings and
 * leaves the other settings fields as they were loaded.
 */
package base.miscactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.manorcar.R;

import java.util.Arrays;

/**
 * Settings page: the payment types, the one tapped saved in the settings model.
 */
public class PaymentType extends Fragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] types = getResources().getStringArray(R.array.payment_types);
        ListView list = new ListView(getActivity());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, types));
        // The saved type is matched by exact string against the array. Its default is "Cash".
        list.setItemChecked(Arrays.asList(types).indexOf(new SharedPrefrenceHelper(getActivity()).getSettingModel().getPaymentType()), true);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The settings are read again at tap time, so values saved by other pages since this view
        // was built are kept.
        SharedPrefrenceHelper helper = new SharedPrefrenceHelper(getActivity());
        SettingsModel model = helper.getSettingModel();
        model.setPaymentType((String) parent.getItemAtPosition(position));
        helper.putSettingModel(model);
    }
}
