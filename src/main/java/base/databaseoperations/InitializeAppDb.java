/*
 * Fetches the server's vehicle list over SOAP on a background thread and, back on the UI thread,
 * replaces the locally stored vehicles with it. doInBackground returns the raw response string, or
 * null on failure. onPostExecute parses that string as a JSON array, clears the vehicle table,
 * inserts an "Any Vehicle Type" row and then one row per element. The isFinish flag picks the
 * mode: when false, a progress dialog shows during the fetch; when true, the activity moves on to
 * the next screen and closes itself after the sync attempt.
 */
package base.databaseoperations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import base.CommonVariables;
import base.mainactivities.MainActivityNew;
import base.signup.Start;

import com.support.parser.SoapHelper;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAppDb extends AsyncTask<Void, Void, String>
{
    private Activity mContext;
    private static String METHOD_NAME = "GetServerVehicles";
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    private ProgressDialog mProgress;
    private boolean isFinish =false;
    public InitializeAppDb(Activity context,boolean isFinish)
    {
        this.mContext = context;
        this.isFinish = isFinish;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try
        {
            // The dialog is only created when isFinish is false, so mProgress stays null otherwise
            // and the null check at the end keeps dismiss from running on it.
            if(!isFinish) {
                mProgress = new ProgressDialog(mContext);
                mProgress.setTitle("Fetching Vehicle List");
                mProgress.setMessage("Please Wait..");
                mProgress.show();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        DatabaseOperations insert = new DatabaseOperations(new DatabaseHelper(mContext));
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        if(result!=null && !result.isEmpty())
        {
            try
            {
                JSONArray jsonArray  = new JSONArray(result);
                // Deletion happens only after the response has parsed as an array, so a response
                // that is not valid JSON leaves the previously stored vehicles untouched.
                insert.deleteVehicle();
                insert.insertVehicle("Any Vehicle Type", "0", "0","0","0");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject res = jsonArray.getJSONObject(i);
                    String Name = res.getString("Name");
                    String TotalPassengers = res.getString("TotalPassengers");
                    String TotalHandLuggages = res.getString("TotalHandLuggages");
                    String TotalLuggages = res.getString("TotalLuggages");
                    String SortOrderNo = res.getString("SortOrderNo");
                    // A JSON null read through getString comes back as the text "null", so it is
                    // stored as sort order 0, the same as the "Any Vehicle Type" row.
                    if(SortOrderNo.equals("null"))SortOrderNo ="0";
                    insert.insertVehicle(Name, TotalPassengers, TotalHandLuggages,TotalLuggages,SortOrderNo);
                }
                Toast.makeText(mContext,"Application Synced Successfully",Toast.LENGTH_SHORT).show();
            }catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(mContext,"Error fetching vehicles",Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(mContext,"Please check internet connection and sync later",Toast.LENGTH_SHORT).show();
        }
        if(isFinish) {
        Intent intent;
        String app = "clientalpha";
        // These apps require a login before the main screen
        if(app.equals("clientalpha") || app.equals("clientbeta") || app.equals("clientgamma"))
        {
            if(sp.getBoolean("IsUserlogin",false))
            {
                intent = new Intent(mContext, MainActivityNew.class);
            }
            else
            {
                intent = new Intent(mContext, Start.class);
            }
        }
        else
        {
            intent = new Intent(mContext, MainActivityNew.class);
        }
        mContext.startActivity(intent);
        // Finishing removes the launching activity, so Back from the new screen does not return to
        // it.
        mContext.finish();
    }
        if(mProgress!=null)
        {
            mProgress.dismiss();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try
        {
            // Adding parameters.
            response = new SoapHelper.Builder(2).addProperty("defaultclientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                    .addProperty("hashKey", "YOUR_HASH_KEY", PropertyInfo.STRING_CLASS).setMethodName(METHOD_NAME, true).getResponse();
        }catch (IOException | XmlPullParserException | NullPointerException e)
        {
            // Any of these failures leaves response null, which onPostExecute reports as a
            // connection problem without touching the stored vehicles.
            e.printStackTrace();
        }
        return response;
    }
}
