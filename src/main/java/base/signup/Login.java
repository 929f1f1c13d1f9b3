/*
 * Signs a user in from a name and password typed on screen. Each tap of the login button first
 * checks that both fields are filled. It then copies the mobile, email and verification address of
 * a matching stored user into shared fields, and runs the UserSignIn task. That task sends the
 * credentials to the SigninAppUser SOAP operation on a worker thread. A reply of "true" writes the
 * user's details to the settings model and to shared preferences, then opens MainActivityNew; any
 * other reply shows a toast. Name, Password, MobileNo and Email are written by the click listener
 * and read later by the task and the handler, so a click must come first.
 */
package base.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import base.CommonVariables;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.mainactivities.MainActivityNew;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;

import com.eurosofttech.manorcar.R;
import com.support.parser.SoapHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class Login extends AppCompatActivity
{
    Button login;
    EditText edEmail,edSetPassword;
    ProgressDialog pdLoading;
    SharedPreferences sp;
    Activity context=this;
    /**
     * Port paired with varificationip when the socket path in requestappverification connects.
     */
    int REDIRECTED_SERVERPORT = 1101;
    /**
     * Name and Password come from the text fields on each click; MobileNo, Email and
     * varificationip come from the matching stored user, and are empty when no stored user
     * matches.
     */
    String varificationip,deviceid,deviceinfo,MobileNo,Name,Password,Email,ValidationCode;
    /**
     * Replaced on every click by the full list from getUsers, so it reflects the database at the
     * moment of the tap.
     */
    List<UserModel> usermodel=new ArrayList<UserModel>();
    String response;
    String SOAP_ACTION = "http://tempuri.org/GetRegistrationInfo";
    String NAMESPACE = "http://tempuri.org/";
    String METHOD_NAME = "GetRegistrationInfo";
    ProgressDialog mDialog;
    String URL=  "http://booking-service.example/Service1.asmx?";
    BufferedReader socketReadStream = null;
    /**
     * Index into usermodel of the last name matched; it is left unchanged when a click finds no
     * match.
     */
    int userid=0;
    SettingsModel model;
    /**
     * Same activity as context; the task uses it for its dialog, preferences and intents.
     */
    Context mContext=this;
    DatabaseOperations operations;

    /**
     * Operation name handed to the SOAP builder in doInBackground.
     */
    String METHOD_NAME_SignIn = "SigninAppUser";

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     */
    public void iniViews()
    {
        login = findViewById(R.id.login);
        edEmail = findViewById(R.id.edEmail);
        edSetPassword=findViewById(R.id.edSetPassword);
        pdLoading=new ProgressDialog(this);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener is built with the button itself, so its onClick can check which view it
        // belongs to.
        login.setOnClickListener(new ButtonClickListner(login));
        usermodel=new ArrayList<UserModel>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Views are looked up only once the layout has been set on the line above.
        iniViews();
    }

   /**
    * Created with no Looper argument while the activity is constructed, so it binds to the main
    * thread. Worker threads post here, and only code 1 (connection error), 2 (refused) or 3
    * (accepted) has any effect.
    */
   Handler handle=new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            if(msg.what==1)
            {
                try {
                    // Each branch dismisses the progress dialog before showing its toast.
                    pdLoading.dismiss();

                    Toast.makeText(getApplicationContext(), "Connection Failed, Please check fields or internet connection", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                };
            }
            else if(msg.what==2)
            {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "Not Verify", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("Userlogin", false);
                    edit.commit();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(msg.what==3)
            {
                try {
                    pdLoading.dismiss();
                    Toast.makeText(getApplicationContext(), "  Verify", Toast.LENGTH_LONG).show();
                    // On acceptance the user name and the IsUserlogin flag are saved, then Name,
                    // MobileNo and Email are copied into the stored settings model.
                    SharedPreferences.Editor edit =sp.edit();
                    edit.putString("Userlogin",Name);
                    edit.putBoolean("IsUserlogin",true );
                    edit.commit();
                    SettingsModel model=new SharedPrefrenceHelper(Login.this).getSettingModel();
                    model.setName(Name);
                    model.setMobile(MobileNo.toString());
                    model.setEmail(Email);
                    new SharedPrefrenceHelper(Login.this).putSettingModel(model);
                    startActivity(new Intent(Login.this, MainActivityNew.class));
                    // Finishing Login means the back key in MainActivityNew will not return to
                    // this form.
                    Login.this.finish();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Falls back to ANDROID_ID when no device id is held yet. It then opens a socket on a new
     * thread to varificationip on port 1101, with a 5 s connect timeout and a 20 s read timeout.
     * It sends one text command and reads one line back: "true" posts code 3, any other line posts
     * code 2, and any exception posts code 1.
     */
    public void requestappverification()
    {
        if(deviceid==null||deviceid.equals(""))
        {
           deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        deviceinfo="Android - "+ Build.VERSION.RELEASE;
        Thread SocketThread= new Thread()
        {
            @Override
            public void run()
            {
                try {
                    Socket clientsocket= new Socket();
                    // create new InetSocketAddress with known host address
                    // and port number on which server is listening request
                    clientsocket.connect(new InetSocketAddress(varificationip,REDIRECTED_SERVERPORT),5000);
                    // Set after the connect, so this 20 s limit governs the readLine below rather
                    // than the connection attempt.
                    clientsocket.setSoTimeout(20*1000);
                    DatabaseOperations dop = new DatabaseOperations(new DatabaseHelper(getApplicationContext()));
                    // Replaces the MobileNo picked by the click listener with the number the
                    // database holds for this name and password pair.
                    MobileNo = dop.getPhoneNoByUser(Name,Password);

                    // The command wraps mobile, name and password in braces, preceded by the
                    // client id and followed by the client id plus a fixed suffix.
                    String sendingBytes = "SigninAppUser("+CommonVariables.clientid+"{" + MobileNo + "," + Name + "," + Password + "}" + CommonVariables.clientid + "4321orue"+")";
                    DataOutputStream dos = new DataOutputStream(clientsocket.getOutputStream());
                    dos.write(sendingBytes.getBytes());
                    socketReadStream = new BufferedReader(new InputStreamReader(clientsocket.getInputStream()));
                    // readLine drops the line terminator, so a reply of "true\n" compares equal.
                    // At end of stream it returns null, which throws below and ends in the catch
                    // with code 1.
                    String receivestring = socketReadStream.readLine();
                    Log.i("socket result", receivestring);
                    if(receivestring.equals("true"))
                    {
                        dos.close();
                        clientsocket.close();
                        android.os.Message alertMessage = new android.os.Message();
                        alertMessage.what = 3;
                        handle.sendMessage(alertMessage);

                    }
                    else
                    {
                        dos.close();
                        clientsocket.close();
                        android.os.Message alertMessage = new android.os.Message();
                        alertMessage.what = 2;
                        handle.sendMessage(alertMessage);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    android.os.Message alertMessage= new android.os.Message();
                    alertMessage.what=1;
                    handle.sendMessage(alertMessage);//Throw an alert box only inside a handler.
                }
            }
        };
        SocketThread.start();
    }
    /**
     * Only a first, non-repeated back press on SDK levels above 5 goes to onBackPressed; held-key
     * repeats fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        // Back always opens a fresh Start and finishes Login, rather than returning to whatever
        // screen was below.
        Intent setIntent = new Intent(mContext,Start.class);
        startActivity(setIntent);
        finish();

    }
    /**
     * Run with no arguments; it reads the Name and Password fields set by the click listener, and
     * ignores the params array.
     */
    public class UserSignIn extends AsyncTask<String[], Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try {
                // A new dialog is made on each run. It cannot be cancelled, so it stays up until
                // onPostExecute dismisses it.
                mDialog = new ProgressDialog(mContext);
                mDialog.setTitle("SignIn");
                mDialog.setMessage("Please wait..");
                mDialog.setCancelable(false);
                mDialog.show();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Only the exact string "true" counts as success; null and every other reply go to the
            // else branch.
            if (result!=null&&result.equals("true"))
            {
                ArrayList<String> userDetailList=new ArrayList<String>();
                operations = new DatabaseOperations(new DatabaseHelper(mContext));
                // The locally stored record for this name is preferred, and its entries 0, 1 and 2
                // are read as name, email and mobile.
                userDetailList.addAll(operations.getUser(Name));
                // With no stored record, the fallback uses the typed name plus the values left by
                // the click. For a name "alice" that is not stored, this gives name "alice", email
                // "" and mobile "".
                if(userDetailList.size()==0){
                    userDetailList.add(Name);
                    userDetailList.add(Email);
                    userDetailList.add(MobileNo);
                }
                model=new SharedPrefrenceHelper(mContext).getSettingModel();
                model.setName(String.valueOf(userDetailList.get(0)));
                model.setEmail(String.valueOf(userDetailList.get(1)));
                model.setMobile(String.valueOf(userDetailList.get(2)));
                new SharedPrefrenceHelper(mContext).putSettingModel(model);
                sp=PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("Userlogin",Name);
                edit.putBoolean("IsUserlogin",true);
                // commit writes synchronously, so MainActivityNew, started next, already sees
                // IsUserlogin set to true.
                edit.commit();
                mContext.startActivity(new Intent(mContext,MainActivityNew.class));
                Login.this.finish();
            }
            else
            {
                // No answer (result null) is a failed connection, not a refusal.
                Toast.makeText(mContext, result == null ? "Connection Failed, Please check fields or internet connection" : "User name or Password is incorrect",Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed after either branch, including the failure toast.
            if(mDialog!=null)
            {
                mDialog.dismiss();
            }
        }
        @Override
        protected String doInBackground(String[]... params)
        {
            // This local variable hides the activity's response field; it stays null if the call
            // below throws.
            String response = null;
            deviceinfo = "Android - " + Build.VERSION.RELEASE;
            // The JSON is built by hand. JSONObject.quote adds the surrounding quotes and escapes
            // the value, so a password such as a"b is sent as "a\"b" and the string stays well
            // formed.
            String jsonString = "{UserName:"+JSONObject.quote(Name)+",Passwrd:"+JSONObject.quote(Password)+"}";
            // Sends the client id as a long, the credentials JSON, and the client id joined to a
            // fixed suffix as the uniqueValue property.
            SoapHelper.Builder builder=new SoapHelper.Builder(2).setMethodName(METHOD_NAME_SignIn,true)
                    .addProperty("defaultClientId", CommonVariables.clientid, PropertyInfo.LONG_CLASS)
                    .addProperty("jsonString",jsonString,PropertyInfo.STRING_CLASS)
                    .addProperty("uniqueValue",CommonVariables.clientid+"4321orue",PropertyInfo.STRING_CLASS);
            try
            {
                response=builder.getResponse();

            }
            catch (Exception e)
            {
                // A failed call leaves response null, which onPostExecute reports as a connection
                // failure rather than a wrong password.
                e.printStackTrace();
            }
            return response;
        }
    }
    /**
     * Keeps the view it was built for and checks that view's id, so it reacts only when attached
     * to the login button.
     */
    private class ButtonClickListner implements View.OnClickListener
    {
        private View view;
        private ButtonClickListner(View view) {
            this.view = view;
        }
        @Override
        public void onClick(View v)
        {
            if (view.getId() == R.id.login)
            {
                try
                {
                    String problem = "";
                    boolean validation = true;
                    // The device id is fetched once and then kept for later clicks.
                    if (deviceid == null || deviceid.equals(""))
                    {
                        deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    Name = edEmail.getText().toString();
                    Password = edSetPassword.getText().toString();
                    DatabaseOperations dop = new DatabaseOperations(new DatabaseHelper(getApplicationContext()));
                    usermodel = dop.getUsers();
                    // A name stored here brings its own details; any other name brings none.
                    MobileNo = Email = varificationip = "";

                    // The first stored user whose name equals the typed name exactly, including
                    // case, wins, and break stops the search.
                    if (usermodel.size() > 0) {

                        for (int i = 0; i < usermodel.size(); i++)
                        {
                            if (usermodel.get(i).getname().equals(Name)) {
                                userid = i;
                                MobileNo = usermodel.get(userid).getmobileno();
                                varificationip = usermodel.get(userid).getip();
                                Email = usermodel.get(userid).getEmail();
                                break;
                            }
                        }
                    }

                    // Both fields are checked before any network call. If both are empty, each
                    // field shows its error and the toast carries the later, password message.
                    if (Name.equals(""))
                    {
                        validation = false;
                        problem = "Please Write User Name";
                        edEmail.setError("User Name is missing");
                    }
                    if (Password.equals(""))
                    {
                        validation = false;
                        problem = "Please Write Password";
                        edSetPassword.setError("Password is missing");
                    }
                    if (validation == true)
                    {
                        // A new task is made for every valid click, since an AsyncTask instance
                        // can be executed only once.
                        Login.UserSignIn signin=new Login.UserSignIn();
                        signin.execute();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), problem, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
