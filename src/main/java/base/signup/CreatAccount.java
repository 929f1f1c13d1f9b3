/*
 * Sign-up screen: collects name, email, mobile and password, and when all four are non-blank after
 * trimming, sends them as JSON to the service's SignupAppUser method on a background thread.
 * onClick stores the trimmed values in fields that UserSignUp then reads from its worker thread.
 * Only a reply of exactly "true" stores the user locally and opens Login; any other reply is shown
 * in a toast and the form stays. Back always goes to Start.
 */
package base.signup;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.CommonVariables;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;

import com.eurosofttech.manorcar.R;
import com.support.parser.SoapHelper;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Sign-up screen: registers the user with the booking service, keeps the user in the users table
 * that Login reads, and opens Login.
 */
public class CreatAccount extends AppCompatActivity implements View.OnClickListener {
    EditText edName, edEmail, edMobile, edSetPassword;
    /**
     * Written by onClick just before UserSignUp starts and read by it afterwards; they are not
     * cleared after a failure.
     */
    String Name, Email, MobileNo, Password;
    /**
     * The activity itself, kept so the inner task can use it as a Context.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account);
        edName = findViewById(R.id.edName);
        edEmail = findViewById(R.id.edEmail);
        edMobile = findViewById(R.id.edMobile);
        edSetPassword = findViewById(R.id.edSetPassword);
        findViewById(R.id.btnSignup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four checks run before the test below, so every empty field shows its error at once
        // instead of only the first.
        Name = required(edName, "User Name is missing");
        Email = required(edEmail, "Email is missing");
        MobileNo = required(edMobile, "Mobile is missing");
        Password = required(edSetPassword, "Password is missing");
        if (!Name.isEmpty() && !Email.isEmpty() && !MobileNo.isEmpty() && !Password.isEmpty())
            new UserSignUp().execute();
    }

    /**
     * Returns the trimmed text, where "" means missing; for example "  bob " gives "bob", while "
     * " gives "" and sets the error on the field.
     */
    private String required(EditText field, String error) {
        String text = field.getText().toString().trim();
        if (text.isEmpty())
            field.setError(error);
        return text;
    }

    @Override
    public void onBackPressed() {
        // Start replaces this screen and the sign-up screen is finished, so it is not left under
        // Start.
        startActivity(new Intent(mContext, Start.class));
        finish();
    }

    private class UserSignUp extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                String jsonString = new JSONObject().put("UserName", Name).put("Email", Email)
                        .put("MobileNo", MobileNo).put("Passwrd", Password).toString();
                // uniqueValue is the client id joined with a fixed suffix; the JSON keys above
                // must match what SignupAppUser reads.
                return new SoapHelper.Builder(2).setMethodName("SignupAppUser", true)
                        .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                        .addProperty("jsonString", jsonString, PropertyInfo.STRING_CLASS)
                        .addProperty("uniqueValue", CommonVariables.clientid + "4321orue", PropertyInfo.STRING_CLASS).getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes null, which the else branch shows as the connection message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Comparing from the literal avoids a NullPointerException on null; the match is
            // exact, so "True" or " true" count as failure.
            if ("true".equals(result)) {
                // The local users row, which Login reads, is written only after the service
                // accepted the account.
                new DatabaseOperations(new DatabaseHelper(mContext)).insertUser(Name, Email, MobileNo, Password, "");
                Toast.makeText(mContext, "Account created, please login", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(mContext, Login.class));
                // Finishing means Back from Login does not return to the filled-in form.
                finish();
            } else {
                // Null or empty shows the connection message; otherwise the service's reply text,
                // for example "false", is shown as it is.
                Toast.makeText(mContext, result == null || result.isEmpty() ? "Please check internet connection" : result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
