/*
 * Renders each vehicle as a one-line text row and highlights the row whose name matches the
 * vehicle type held in the saved settings. getView reads those settings on every call, so a newly
 * saved vehicle type shows on the next redraw without rebuilding the adapter. Rows use the
 * platform's simple one-line layout. A recycled row keeps the font it got when it was created,
 * while its text and colours are set again on each call.
 */
package base.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import base.CommonVariables;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.miscutilities.VehicleModel;

import com.eurosofttech.manorcar.R;

import java.util.List;

public class AllVehicleAdaptor extends ArrayAdapter<VehicleModel> {
    public AllVehicleAdaptor(Context context, List<VehicleModel> vehiclelist) {
        super(context, android.R.layout.simple_list_item_1, vehiclelist);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View getView(int position, View convertView, ViewGroup parent) {
        // Settings are read again for each row rather than cached, so the highlight always follows
        // the latest saved vehicle type.
        SettingsModel settings = new SharedPrefrenceHelper(getContext()).getSettingModel();
        String VehicleNames = getItem(position).getName();
        // The bold font and black text are applied only when a row is first created. Both branches
        // below set the text colour again, so this colour never survives to display.
        if (convertView == null) {
            convertView = super.getView(position, convertView, parent);
            CommonVariables.setFont(getContext(), convertView, CommonVariables.FontType.Bold);
            ((TextView) convertView).setTextColor(Color.BLACK);
        }
        ((TextView) convertView).setText(VehicleNames);
        // This is an exact, case-sensitive match: a stored type "Saloon" highlights only the row
        // named "Saloon". Every branch sets both background and text colour, so a recycled view
        // never carries over another row's highlight.
        if (VehicleNames.equals(settings.getVehicleType())) {
            // The two-argument getColor(int, Theme) exists only from API 23 (M); older devices
            // fall back to the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.app_main, null));
                // Text colour of the selected row depends on the app flavour
                if ("manorcar".equals("soniccars")) {
                    ((TextView) convertView).setTextColor(getContext().getResources().getColor(R.color.txt_black, null));
                } else {
                    ((TextView) convertView).setTextColor(getContext().getResources().getColor(R.color.txt_white, null));
                }
            } else {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.app_main));
                if ("manorcar".equals("soniccars")) {
                    ((TextView) convertView).setTextColor(getContext().getResources().getColor(R.color.txt_black));
                } else {
                    ((TextView) convertView).setTextColor(getContext().getResources().getColor(R.color.txt_white));
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.app_grey, null));
            ((TextView) convertView).setTextColor(getContext().getResources().getColor(R.color.txt_white, null));
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.app_grey));
            ((TextView) convertView).setTextColor(getContext().getResources().getColor(R.color.txt_white));
        }
        return convertView;
    }
}
