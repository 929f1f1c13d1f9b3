/*
 * Creates the app's single SQLite file with three tables: vehicles filled by the sync, users who
 * signed up on this device, and their bookings. Counts and fares are TEXT columns; only sort
 * order, user id and journey type are integers. DatabaseOperations reads and writes these tables
 * by column name, so renaming a column here means renaming it there too.
 */
package base.databaseoperations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the vehicles from the sync, the users signed up here and their bookings.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "taxibooking.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE vehicles (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, passengers TEXT, "
                + "hand_luggages TEXT, luggages TEXT, sort_order INTEGER)");
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, email TEXT, mobile TEXT, "
                + "password TEXT, ip TEXT)");
        // Each booking keeps both user_name and user_id, because active bookings are looked up by
        // name and history bookings by id. journey_type 1 is one way and 2 is return.
        db.execSQL("CREATE TABLE bookings (id INTEGER PRIMARY KEY AUTOINCREMENT, ref_no TEXT, status TEXT, "
                + "user_name TEXT, user_id INTEGER, pickup TEXT, destination TEXT, pickup_date TEXT, car TEXT, "
                + "passengers TEXT, luggages TEXT, hand_luggages TEXT, journey_type INTEGER, one_way_fare TEXT, "
                + "return_fare TEXT, payment_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
