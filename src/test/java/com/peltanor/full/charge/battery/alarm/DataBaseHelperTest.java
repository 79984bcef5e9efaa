/*
 * Opens "ads.db" at version 1 and inserts a row into Ads. It then reopens the file at version 2 to
 * check that the upgrade keeps the row and raises the stored version.
 */
package com.peltanor.full.charge.battery.alarm;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    @Test
    public void adsTableIsMadeAndKeptOnUpgrade() {
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication(), "ads.db", null, 1).getWritableDatabase();
        ContentValues ad = new ContentValues();
        ad.put("name", "interstitial");
        ad.put("ad_id", "unit-1");
        db.insertOrThrow("Ads", null, ad);
        db.close();

        // Asking for version 2 on a version 1 file makes SQLiteOpenHelper run onUpgrade before it
        // returns the database.
        db = new DataBaseHelper(RuntimeEnvironment.getApplication(), "ads.db", null, 2).getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT name, ad_id FROM Ads", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getCount());
            assertEquals("unit-1", cursor.getString(1));
        }
        assertEquals(2, db.getVersion());
        db.close();
    }
}
