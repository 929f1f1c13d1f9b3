/*
 * Keeps the place names the booking form suggests in a one-column SQLite table, filled once from
 * the asset addresses.txt. createDataBase must run before getAddresses returns anything. It skips
 * loading when the table already has rows, so calling it on every start does not duplicate
 * entries. Each line is trimmed, and blank lines are dropped.
 */
package base.databaseoperations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The places that the booking form suggests, loaded on first run from the asset addresses.txt (one
 * place a line).
 */
public class AddressesDatabase extends SQLiteOpenHelper {
    private Context mContext;

    public AddressesDatabase(Context context) {
        super(context, "addresses.db", null, 1);
        mContext = context;
    }

    /**
     * Only creates the empty table; the rows come from createDataBase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE addresses (name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Any existing row counts as already loaded. A partial load that failed partway is
        // therefore not retried.
        if (DatabaseUtils.queryNumEntries(db, "addresses") > 0)
            return;
        BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("addresses.txt"), "UTF-8"));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty()) {
                    ContentValues values = new ContentValues();
                    values.put("name", line.trim());
                    db.insert("addresses", null, values);
                }
            }
        } finally {
            // Runs even when reading or inserting throws, so the asset stream is always closed.
            reader.close();
        }
    }

    public List<String> getAddresses() {
        List<String> list = new ArrayList<String>();
        // Sorted by name, so suggestions appear alphabetically. The result is empty until
        // createDataBase has loaded the asset.
        Cursor cursor = getReadableDatabase().query("addresses", new String[]{"name"}, null, null, null, null, "name");
        while (cursor.moveToNext())
            list.add(cursor.getString(0));
        cursor.close();
        return list;
    }
}
