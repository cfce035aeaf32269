/*
 * Checks the local point store under Robolectric. Points written through CustomPoiDaoImpl are read
 * back by a fresh DAO, in insertion order. The table that ParkDbHelper builds has exactly five
 * columns at schema version 1, so the distance set on a point is not kept, and a reloaded point
 * reports 0.
 */
package com.priridex.park.parts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priridex.park.AppTestCase;
import com.priridex.park.bean.filter.CustomPoi;
import com.priridex.park.db.ParkDbHelper;
import com.priridex.park.db.dao.CustomPoiDao;
import com.priridex.park.db.dao.impl.CustomPoiDaoImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class LocalDatabaseTest extends AppTestCase {

    /**
     * Sets a fixed distance of 1250 so the column test can show that this value is not stored.
     */
    private static CustomPoi poi(String id, String name, String address, double lat, double lng) {
        CustomPoi poi = new CustomPoi();
        poi.setId(id);
        poi.setName(name);
        poi.setAddress(address);
        poi.setLatitude(lat);
        poi.setLongitude(lng);
        poi.setDistance(1250f);
        return poi;
    }

    @Test
    public void pointsAreStoredAndListedBackAfterReopening() {
        Context app = RuntimeEnvironment.getApplication();
        CustomPoiDao dao = new CustomPoiDaoImpl(app);
        // insert must return a positive value for each row. The apostrophe in the second name
        // checks that quotes survive the write.
        assertTrue(dao.insert(poi("p1", "Home", "Renmin Rd 1, Suzhou", 31.2990, 120.5853)) > 0);
        assertTrue(dao.insert(poi("p2", "Office's lot", "Xinghu St 328", 31.3178, 120.7243)) > 0);

        // A second DAO over the same context reads what the first one wrote. Index 1 being p2
        // shows that rows come back in insertion order.
        List<CustomPoi> points = new CustomPoiDaoImpl(app).queryAll();
        assertEquals(2, points.size());
        CustomPoi second = points.get(1);
        assertEquals("p2", second.getId());
        assertEquals("Office's lot", second.getName());
        assertEquals("Xinghu St 328", second.getAddress());
        // A delta of 0 requires the stored doubles to come back exactly.
        assertEquals(31.3178, second.getLatitude(), 0);
        assertEquals(120.7243, second.getLongitude(), 0);
        assertEquals("Home", points.get(0).getName());
        assertTrue(app.getDatabasePath("park_charge.db").exists());
    }

    @Test
    public void tableHasTheAnnotatedColumnsAndNotTheExcludedOne() {
        Context app = RuntimeEnvironment.getApplication();
        new CustomPoiDaoImpl(app).insert(poi("p1", "Home", "Renmin Rd 1", 31.2990, 120.5853));
        SQLiteDatabase db = new ParkDbHelper(app).getReadableDatabase();
        assertEquals(1, db.getVersion());
        try (Cursor cursor = db.rawQuery("SELECT * FROM custom_poi", null)) {
            assertArrayEquals(new String[]{"id", "name", "address", "latitude", "longitude"}, cursor.getColumnNames());
        }
        // 1250 was set on the point, yet it reads back as 0, because the table has no distance
        // column.
        assertEquals(0f, new CustomPoiDaoImpl(app).queryAll().get(0).getDistance(), 0f);
    }
}
