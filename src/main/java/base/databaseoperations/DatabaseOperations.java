/*
 * Wraps the helper's database with one method per query or write on the vehicles, users and
 * bookings tables. Every read opens a cursor, copies the rows into models in a fixed order and
 * closes the cursor before returning. Bookings are split into active and history by the
 * FINAL_STATUS clause. getBookings is the one place that maps columns back onto
 * BookingDetailsModel. Status and fare updates find their row by ref_no.
 */
package base.databaseoperations;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import base.miscutilities.BookingDetailsModel;
import base.miscutilities.VehicleModel;
import base.signup.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the vehicles, users and bookings tables. A booking is history once its status is
 * final (Completed or Cancelled, in any case), and active until then.
 */
public class DatabaseOperations {
    /**
     * LOWER makes "Completed", "COMPLETED" and "completed" all match. A NULL status makes both
     * this clause and its NOT form NULL, so such a row appears in neither the active nor the
     * history list.
     */
    private static final String FINAL_STATUS = "LOWER(status) IN ('completed', 'cancelled')";
    private DatabaseHelper mHelper;

    public DatabaseOperations(DatabaseHelper helper) {
        mHelper = helper;
    }

    /**
     * queryNumEntries returns a long; the count is narrowed to int.
     */
    public int getvehiclesCount() {
        return (int) DatabaseUtils.queryNumEntries(mHelper.getReadableDatabase(), "vehicles");
    }

    /**
     * A null where clause deletes every row, leaving the table empty.
     */
    public void deleteVehicle() {
        mHelper.getWritableDatabase().delete("vehicles", null, null);
    }

    public void insertVehicle(String name, String passengers, String handLuggages, String luggages, String sortOrder) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("passengers", passengers);
        values.put("hand_luggages", handLuggages);
        values.put("luggages", luggages);
        // sort_order arrives as text but the column is INTEGER. SQLite stores numeric text such as
        // "10" as a number, so "10" sorts after "2". Non-numeric text stays text and sorts after
        // all numbers.
        values.put("sort_order", sortOrder);
        mHelper.getWritableDatabase().insert("vehicles", null, values);
    }

    public List<VehicleModel> getVehicles() {
        List<VehicleModel> list = new ArrayList<VehicleModel>();
        // Rows with the same sort_order keep their insertion order through id.
        Cursor cursor = mHelper.getReadableDatabase().query("vehicles", new String[]{"name"}, null, null, null, null, "sort_order, id");
        while (cursor.moveToNext())
            list.add(new VehicleModel(cursor.getString(0)));
        cursor.close();
        return list;
    }

    public void insertUser(String name, String email, String mobile, String password, String ip) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("email", email);
        values.put("mobile", mobile);
        values.put("password", password);
        values.put("ip", ip);
        mHelper.getWritableDatabase().insert("users", null, values);
    }

    public List<UserModel> getUsers() {
        List<UserModel> list = new ArrayList<UserModel>();
        // The password column is never read back here.
        Cursor cursor = mHelper.getReadableDatabase().query("users", new String[]{"name", "email", "mobile", "ip"}, null, null, null, null, "id");
        while (cursor.moveToNext())
            list.add(new UserModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        cursor.close();
        return list;
    }

    /** The user's name, email and mobile, or an empty list for a user not stored here. */
    public ArrayList<String> getUser(String name) {
        ArrayList<String> user = new ArrayList<String>();
        // Names are not unique. Ordering by id returns the earliest signed-up user with that name.
        Cursor cursor = mHelper.getReadableDatabase().query("users", new String[]{"name", "email", "mobile"}, "name = ?", new String[]{name}, null, null, "id");
        if (cursor.moveToFirst()) {
            // One entry for each of the three columns asked for: name, email and mobile, in that
            // order.
            for (int i = 0; i < 3; i++)
                user.add(cursor.getString(i));
        }
        cursor.close();
        return user;
    }

    /** The users table's id of that user, or 0 for a user not stored here. */
    public int getUserId(String name) {
        // MIN over no rows is NULL, and IFNULL turns that into 0. For two users named alike, the
        // smaller id wins.
        return (int) DatabaseUtils.longForQuery(mHelper.getReadableDatabase(), "SELECT IFNULL(MIN(id), 0) FROM users WHERE name = ?", new String[]{name});
    }

    public String getPhoneNoByUser(String name, String password) {
        // Both values must match exactly, and SQLite's default comparison is case-sensitive. The
        // method returns an empty string when no user matches.
        Cursor cursor = mHelper.getReadableDatabase().query("users", new String[]{"mobile"}, "name = ? AND password = ?", new String[]{name, password}, null, null, null);
        String mobile = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return mobile;
    }

    public void insertBooking(BookingDetailsModel model) {
        ContentValues values = new ContentValues();
        values.put("ref_no", model.getRefrenceNo());
        values.put("status", model.getStatus());
        values.put("user_name", model.getUserName());
        values.put("user_id", model.getUserId());
        values.put("pickup", model.getPickUp());
        values.put("destination", model.getDestination());
        values.put("pickup_date", model.getPickUpDate());
        values.put("car", model.getCar());
        values.put("passengers", model.getPassengers());
        values.put("luggages", model.getluggages());
        values.put("hand_luggages", model.getHandluggages());
        // 1 for one way, 2 for return, as BookingDetailsModel's getFare reads it.
        values.put("journey_type", model.getJournyType());
        values.put("one_way_fare", model.getOneWayFare());
        values.put("return_fare", model.getReturnFare());
        values.put("payment_type", model.getPaymentType());
        mHelper.getWritableDatabase().insert("bookings", null, values);
    }

    public ArrayList<BookingDetailsModel> getActiveBookings(String name) {
        // Active bookings are filtered by user name, not id.
        return getBookings("NOT " + FINAL_STATUS + " AND user_name = ?", name);
    }

    public ArrayList<BookingDetailsModel> getActiveBookings() {
        return getBookings("NOT " + FINAL_STATUS);
    }

    public ArrayList<BookingDetailsModel> getHistoryBookings(int userId) {
        // History bookings are filtered by user id; the int is passed as its string form for the
        // placeholder.
        return getBookings(FINAL_STATUS + " AND user_id = ?", String.valueOf(userId));
    }

    public ArrayList<BookingDetailsModel> getHistoryBookings() {
        return getBookings(FINAL_STATUS);
    }

    /**
     * The number of args must equal the number of ? placeholders in selection. The overloads with
     * no user pass none. All columns are read, and ordering by id gives insertion order.
     */
    private ArrayList<BookingDetailsModel> getBookings(String selection, String... args) {
        ArrayList<BookingDetailsModel> list = new ArrayList<BookingDetailsModel>();
        Cursor cursor = mHelper.getReadableDatabase().query("bookings", null, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            BookingDetailsModel model = new BookingDetailsModel();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
            // instead of reading the wrong column.
            model.setRefrenceNo(cursor.getString(cursor.getColumnIndexOrThrow("ref_no")));
            model.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
            model.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
            model.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
            model.setPickUp(cursor.getString(cursor.getColumnIndexOrThrow("pickup")));
            model.setDestination(cursor.getString(cursor.getColumnIndexOrThrow("destination")));
            model.setPickUpDate(cursor.getString(cursor.getColumnIndexOrThrow("pickup_date")));
            model.setCar(cursor.getString(cursor.getColumnIndexOrThrow("car")));
            model.setPassengers(cursor.getString(cursor.getColumnIndexOrThrow("passengers")));
            model.setluggages(cursor.getString(cursor.getColumnIndexOrThrow("luggages")));
            model.setHandluggages(cursor.getString(cursor.getColumnIndexOrThrow("hand_luggages")));
            model.setJournyType(cursor.getInt(cursor.getColumnIndexOrThrow("journey_type")));
            model.setOneWayFare(cursor.getString(cursor.getColumnIndexOrThrow("one_way_fare")));
            model.setReturnFare(cursor.getString(cursor.getColumnIndexOrThrow("return_fare")));
            model.setPaymentType(cursor.getString(cursor.getColumnIndexOrThrow("payment_type")));
            list.add(model);
        }
        cursor.close();
        return list;
    }

    public void UpdateBookingStatus(String status, String refNo) {
        updateBooking("status", status, refNo);
    }

    public void UpdateBookingFares(String fare, String refNo) {
        updateBooking("one_way_fare", fare, refNo);
    }

    public void UpdateBookingReturnFares(String fare, String refNo) {
        updateBooking("return_fare", fare, refNo);
    }

    private void updateBooking(String column, String value, String refNo) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Every row with that ref_no changes; when no row matches, nothing does. Bookings inserted
        // with the model's default empty reference all share ref_no "".
        mHelper.getWritableDatabase().update("bookings", values, "ref_no = ?", new String[]{refNo});
    }
}
