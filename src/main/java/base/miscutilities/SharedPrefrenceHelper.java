/*
 * Maps the five SettingsModel fields onto five string keys in the default SharedPreferences. Each
 * read starts from a fresh model, so a missing key falls back to that field's default. Each write
 * rewrites all five keys at once.
 */
package base.miscutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the settings model in the default SharedPreferences.
 */
public class SharedPrefrenceHelper {
    private SharedPreferences sp;

    public SharedPrefrenceHelper(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SettingsModel getSettingModel() {
        SettingsModel model = new SettingsModel();
        // The new model's own values serve as defaults, for example "" for the name and "Cash" for
        // the payment type.
        model.setName(sp.getString("keyName", model.getName()));
        model.setMobile(sp.getString("keyMobile", model.getMobile()));
        model.setEmail(sp.getString("keyEmail", model.getEmail()));
        model.setPaymentType(sp.getString("keyPaymentType", model.getPaymentType()));
        model.setVehicleType(sp.getString("keyVehicleType", model.getVehicleType()));
        return model;
    }

    public void putSettingModel(SettingsModel model) {
        // commit writes synchronously before returning, so a getSettingModel called right after
        // sees the new values.
        sp.edit().putString("keyName", model.getName())
                .putString("keyMobile", model.getMobile())
                .putString("keyEmail", model.getEmail())
                .putString("keyPaymentType", model.getPaymentType())
                .putString("keyVehicleType", model.getVehicleType())
                .commit();
    }
}
