/*
 * Hosts the main screen. It builds a drawer menu from two parallel arrays of names and icons,
 * whose index is the position that onItemClick switches on. On first creation it stores the
 * signed-in user's id in UserModel for the pages to read. It then opens the settings page, flagged
 * as redirected, when no name is saved yet, and the booking form otherwise. Every page replaces
 * whatever content_frame holds, and the pages reach back through toggleDrawer.
 */
package base.mainactivities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.adapters.CustomListAdapter;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.miscutilities.SharedPrefrenceHelper;
import base.newui.BookingForm;
import base.signup.UserModel;

import com.eurosofttech.manorcar.R;

/**
 * Main screen: a drawer menu whose rows show the booking form, the bookings list and the settings
 * in the page container.
 */
public class MainActivityNew extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The order must match onItemClick: 0 is the booking form, 1 the bookings list, 2 the
        // settings.
        String[] names = {"Book a Journey", "My Bookings", "Settings"};
        int[] icons = {R.drawable.ic_menu_booking, R.drawable.ic_menu_bookings, R.drawable.ic_menu_settings};
        CustomListAdapter.CustomListAdapterModel[] rows = new CustomListAdapter.CustomListAdapterModel[names.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new CustomListAdapter.CustomListAdapterModel();
            rows[i].itemname = names[i];
            rows[i].imgid = icons[i];
        }
        ListView menu = findViewById(R.id.left_drawer);
        menu.setAdapter(new CustomListAdapter(this, rows));
        menu.setOnItemClickListener(this);

        // An empty or unknown login name makes getUserId return 0.
        String user = PreferenceManager.getDefaultSharedPreferences(this).getString("Userlogin", "");
        UserModel.setUserId(new DatabaseOperations(new DatabaseHelper(this)).getUserId(user));

        // On re-creation the fragment manager restores the page that was showing, so no page is
        // added again.
        if (savedInstanceState == null) {
            if (new SharedPrefrenceHelper(this).getSettingModel().getName().isEmpty()) {
                Bundle args = new Bundle();
                args.putBoolean(SettingsActivity.KEY_REDIRECTED, true);
                showPage(new SettingsActivity(), args);
            } else {
                // Reuses the menu handler with position 0 to show the booking form. The null
                // parent and view are never read there.
                onItemClick(null, null, 0, 0);
            }
        }
    }

    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else
            mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any position other than 1 or 2 falls through to the booking form.
        if (position == 1)
            showPage(new BookingsActivity(), null);
        else if (position == 2)
            showPage(new SettingsActivity(), null);
        else
            showPage(new BookingForm(), null);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    private void showPage(Fragment page, Bundle args) {
        // args may be null, as for every menu tap.
        page.setArguments(args);
        // The transaction is committed asynchronously, so the page appears after this method
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
    }
}
