/*
 * Entry screen that offers login and sign-up. Each button handler takes the clicked View, starts
 * the matching screen and finishes Start. Login's back key later returns by starting a fresh Start
 * rather than resuming this one.
 */
package base.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;

import com.eurosofttech.manorcar.R;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

public class Start extends Activity
{
    Context mContext=this;
    List<UserModel> usermodel=new ArrayList<UserModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if("manorcar".equals("hornetcars")){
            FacebookSdk.sdkInitialize(mContext);//this is required to initialize facebook SDK
            if(mContext!=null){
                AppEventsLogger.activateApp(mContext, "YOUR_FACEBOOK_APP_ID");
            }
        }
        // The layout must be set before findViewById can find btnlogin below.
        setContentView(R.layout.start);
        usermodel=new ArrayList<UserModel>();
        usermodel = new DatabaseOperations(new DatabaseHelper(getApplicationContext())).getUsers();
        if ("manorcar".equals("manorcar") || "manorcar".equals("hornetcars") || "manorcar".equals("atlascars"))
        {
            findViewById(R.id.btnlogin).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.btnlogin).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the login form; finishing here keeps only one of Start and Login on the back stack at
     * a time.
     */
    public void btnLogin(View v)
    {
    if("manorcar".equals("hornetcars")) {
        Intent setIntent = new Intent(mContext, SocialMediaLogin.class);
        startActivity(setIntent);
    }else

        {
            Intent setIntent = new Intent(mContext, Login.class);
            startActivity(setIntent);
        }
    this.finish();
    }
    /**
     * Opens the account creation screen and finishes Start, the same way btnLogin does.
     */
    public void btnsignup(View v)
    {
        if("manorcar".equals("hornetcars")) {
            Intent setIntent = new Intent(mContext, SocialMediaCreateAccount.class);
            startActivity(setIntent);
        }else

        {
            Intent setIntent = new Intent(mContext, CreatAccount.class);
            startActivity(setIntent);
        }
        this.finish();
    }
}
