/*
 * Starts the app and decides which screen comes next. It opens the local database, counts the
 * stored vehicles and asks AddressesDatabase to create its database. On API 23 and up, when fine
 * location is not granted, it shows a dialog that cannot be cancelled and requests both location
 * permissions, and routing then waits for onRequestPermissionsResult. Every path routes the same
 * way. With no stored vehicles, InitializeAppDb runs with true and this activity stays open.
 * Otherwise the "IsUserlogin" preference picks Start or MainActivityNew, and the splash finishes.
 */
package base.mainactivities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import base.databaseoperations.AddressesDatabase;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.databaseoperations.InitializeAppDb;
import base.signup.Start;

import com.eurosofttech.manorcar.R;

import java.io.IOException;

public class SplashActivity extends Activity {

    private DatabaseHelper mDatabaseHelper;
    private DatabaseOperations mDatabaseOperations;
    private static final int INITIAL_REQUEST = 1337;
    private static final int LOCATION_REQUEST = 1338;
    private static final String[] INITIAL_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] LOCATION_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Vehicle rows counted once in onCreate; the permission callback routes on this same count,
     * not a fresh one.
     */
    int vcount;
    /**
     * Default shared preferences, read for the "IsUserlogin" flag.
     */
    SharedPreferences sp;
    /**
     * Request code for the location prompt. Nothing assigns it, so it keeps the int default 0, and
     * the result callback compares against this same field.
     */
    int REQUEST_LOCATION;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mDatabaseHelper = new DatabaseHelper(this);
        mDatabaseOperations = new DatabaseOperations(mDatabaseHelper);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        vcount = mDatabaseOperations.getvehiclesCount();

        // A failure to create the addresses database is only logged, and startup goes on to route
        // as usual.
        try {
            AddressesDatabase dbhelper = new AddressesDatabase(this);
            dbhelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runtime permission prompts exist only from API 23 (M); older devices skip straight to
        // routing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Only fine location is checked here, although both fine and coarse are requested
            // below.
            if (!canAccessLocation()) {
                // Not cancellable, so the only way out is OK, which starts the system permission
                // request.
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle("Location Permission")
                        .setMessage("Location access is required to show map within the app.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                SplashActivity.this.requestPermissions(LOCATION_PERMS, REQUEST_LOCATION);

                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else if (vcount == 0) {
                // As on every other path, no stored vehicles means loading them before moving on.
                new InitializeAppDb(this, true).execute();
            } else {
                if ("manorcar".equals("manorcar") || "manorcar".equals("hornetcars")) {
                    // A missing flag counts as not logged in, which sends the user to Start.
                    Boolean IsUserlogin = sp.getBoolean("IsUserlogin", false);
                    if (!IsUserlogin) {
                        startActivity(new Intent(SplashActivity.this, Start.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                }
                // Finishing here keeps the splash out of the task, so back from the next screen
                // does not return to it.
                finish();
            }

        } else {
            if (vcount == 0) {
                new InitializeAppDb(this, true).execute();
            } else {
                if ("manorcar".equals("manorcar") || "manorcar".equals("hornetcars")) {
                    Boolean IsUserlogin = sp.getBoolean("IsUserlogin", false);
                    if (!IsUserlogin) {
                        startActivity(new Intent(SplashActivity.this, Start.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                }
                finish();
            }
        }
    }

    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Results for any other request code are ignored, which leaves the splash showing.
        if (requestCode == REQUEST_LOCATION) {
            // A single granted result takes this branch. The else branch routes exactly the same
            // way, so refusing location does not stop startup.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (vcount == 0) {
                    new InitializeAppDb(this, true).execute();
                } else {
                    if ("manorcar".equals("manorcar") || "manorcar".equals("hornetcars")) {
                        Boolean IsUserlogin = sp.getBoolean("IsUserlogin", false);
                        if (!IsUserlogin) {
                            startActivity(new Intent(SplashActivity.this, Start.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                        }
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                    }
                    finish();
                }
            } else {

                // Same routing as the granted case: load the vehicles when none are stored,
                // otherwise go to Start or MainActivityNew and finish.
                if (vcount == 0) {
                    new InitializeAppDb(this, true).execute();

                } else {
                    if ("manorcar".equals("manorcar") || "manorcar".equals("hornetcars")) {
                        Boolean IsUserlogin = sp.getBoolean("IsUserlogin", false);
                        if (!IsUserlogin) {
                            startActivity(new Intent(SplashActivity.this, Start.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                        }
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivityNew.class));
                    }
                    finish();
                }
            }
        }
    }
}
