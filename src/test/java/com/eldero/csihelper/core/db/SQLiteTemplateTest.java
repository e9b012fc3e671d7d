/*
 * Runs SQLiteTemplate against the app database from DBManager: insert, existence check, update,
 * mapped query and delete on the gonggao table, filtered by userid. Each step depends on the one
 * before: update finds the inserted row by id, the query sees the new title, and after the delete
 * the existence check is false.
 */
package com.eldero.csihelper.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteTemplateTest {

	@Test
	public void writesAndReadsTheAppSchema() {
		DBManager manager = DBManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("palmhealth_patient.db", manager.getDatabaseHelper().getDatabaseName());
		SQLiteTemplate t = new SQLiteTemplate(manager, false);
		ContentValues v = new ContentValues();
		v.put("id", "1");
		v.put("title", "流感通知");
		v.put("userid", "7");
		// insert returns the new row id, which is above 0 on success.
		assertTrue(t.insert("gonggao", v) > 0);
		assertTrue(t.isExistsBySQL("select * from gonggao where userid=?", new String[]{"7"}));
		v.put("title", "流感通知(更新)");
		// update returns the affected-row count, and one row matches id 1.
		assertEquals(1, t.update("gonggao", v, "id=?", new String[]{"1"}));
		// The mapper is called for each row with the cursor positioned on it. It reads only the
		// title column.
		List<String> titles = t.queryForList(new SQLiteTemplate.IRowMapper<String>() {
			@Override
			public String mapRow(android.database.Cursor cursor, int index) {
				return cursor.getString(cursor.getColumnIndex("title"));
			}
		}, "select * from gonggao where userid=?", new String[]{"7"});
		assertEquals("[流感通知(更新)]", titles.toString());
		assertEquals(1, t.deleteByCondition("gonggao", "userid=?", new String[]{"7"}));
		assertFalse(t.isExistsBySQL("select * from gonggao where userid=?", new String[]{"7"}));
	}
}
