/*
 * Wraps one SQLite table of bound bracelets. Device objects become ContentValues on the way in and
 * are rebuilt from cursor columns on the way out, and every read goes through the private query
 * helper.
 */
package com.telrodex.shankephone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrodex.shankephone.gateway.model.wristband.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound bracelets, one row per device name, in the app's "device.db".
 */
public class DeviceDB extends SQLiteOpenHelper {
    /**
     * Must match the table name in onCreate's create statement, or every call fails with no such
     * table.
     */
    private static final String TABLE = "device";

    public DeviceDB(Context context) {
        // Version 1; onUpgrade does nothing, so raising the version would leave the old table as
        // it is.
        super(context, "device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so insertDevice fails for a name already stored; the column
        // order here is what query reads by index 0, 1 and 2.
        db.execSQL("create table device (name text primary key, address text, defaultLanuch text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insertDevice(Device device) {
        // insert returns -1 on an error such as a duplicate name, which becomes false here.
        return getWritableDatabase().insert(TABLE, null, toValues(device)) != -1;
    }

    /**
     * Returns the number of rows changed.
     */
    public long updateDevice(Device device) {
        // Matches by name only; 0 means no stored device had that name, and nothing is inserted.
        return getWritableDatabase().update(TABLE, toValues(device), "name = ?", new String[]{device.getName()});
    }

    public int deleteDeviceByName(String name) {
        return getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    public void deleteAllDevices() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Forgets every bound device.
     */
    public void clearCache() {
        deleteAllDevices();
    }

    /**
     * Null when no device of that name is bound.
     */
    public Device getDevice(String name) {
        List<Device> devices = query("name = ?", new String[]{name});
        return devices.isEmpty() ? null : devices.get(0);
    }

    public List<Device> getAllDevices() {
        return query(null, null);
    }

    public List<Device> queryAllDevices() {
        return query(null, null);
    }

    private List<Device> query(String selection, String[] args) {
        List<Device> devices = new ArrayList<Device>();
        // Null columns selects all of them in table order, which the index reads below depend on.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Device device = new Device(cursor.getString(0), cursor.getString(1));
                device.setDefaultLanuch(cursor.getString(2));
                devices.add(device);
            }
        } finally {
            // Closed in finally so that a failed read does not leave the cursor open.
            cursor.close();
        }
        return devices;
    }

    private ContentValues toValues(Device device) {
        ContentValues values = new ContentValues();
        values.put("name", device.getName());
        values.put("address", device.getAddress());
        values.put("defaultLanuch", device.getDefaultLanuch());
        return values;
    }
}
