/*
 * Keeps the patient records a user has added in the newpatient table, tagging each row with the
 * logged-in user id from UserInfo. Reads, updates and existence checks are limited to that user,
 * while delete matches on the row id alone. Query failures are printed and turned into an empty
 * list, so callers never receive null.
 */
package com.belvarix.patient.dao.mine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.core.db.SQLiteTemplate;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.bean.mine.AddPatient;

import java.util.Collections;
import java.util.List;

public class NewPatientDao {
	private final String TAB_NAME = "newpatient";
	private SQLiteTemplate sqlite;

	public NewPatientDao(Context context) {
		sqlite = new SQLiteTemplate(DBManager.getInstance(context), false);
	}

	/**
	 * No id column is put, so the row id is left to the table definition and the AddPatient id is
	 * not read here.
	 */
	public long insert(AddPatient addpatient) {
		ContentValues cv = new ContentValues();

		cv.put("name", addpatient.getName());
		cv.put("sex", addpatient.getSex());
		cv.put("number", addpatient.getNumber());
		cv.put("phone", addpatient.getPhone());
		cv.put("age", addpatient.getAge());
		cv.put("userid", UserInfo.getInstance().getUserId());

		return sqlite.insert(TAB_NAME, cv);
	}

	public List<AddPatient> queryAll() {
		List<AddPatient> patients = null;
		try {
			String sql = "select * from newpatient where userid=?";
			patients = sqlite.queryForList(
					new SQLiteTemplate.IRowMapper<AddPatient>() {

						@Override
						public AddPatient mapRow(Cursor cursor, int index) {
							AddPatient addp = new AddPatient();
							// The id is read as an int, matching the int id that delete, update
							// and isExist take.
							addp.setId(cursor.getInt(cursor.getColumnIndex("id")));
							addp.setName(cursor.getString(cursor.getColumnIndex("name")));
							addp.setSex(cursor.getString(cursor.getColumnIndex("sex")));
							addp.setNumber(cursor.getString(cursor.getColumnIndex("number")));
							addp.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
							addp.setAge(cursor.getString(cursor.getColumnIndex("age")));
							return addp;
						}
					}, sql, new String[] { UserInfo.getInstance().getUserId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed query leaves patients null, and it becomes an immutable empty list.
		if (patients == null) {
			patients = Collections.emptyList();
		}
		return patients;
	}

	public long delete(int id) {
		// Matches on id only, so the row with that id is deleted whatever its userid.
		return sqlite.deleteByCondition(TAB_NAME, "id=?",
				new String[] { String.valueOf(id) });
	}

	public long update(AddPatient ap) {

		// Capacity 5 matches the five columns set below; id and userid are not written and serve
		// only to select the row.
		ContentValues cv = new ContentValues(5);
		cv.put("name", ap.getName());
		cv.put("sex", ap.getSex());
		cv.put("number", ap.getNumber());
		cv.put("phone", ap.getPhone());
		cv.put("age", ap.getAge());
		return sqlite.update(TAB_NAME, cv, "id=? and userid=?",
				new String[] { String.valueOf(ap.getId()),
						UserInfo.getInstance().getUserId() });
	}
 
	public boolean isExist(int id) {
		String sql = "select count(1) from newpatient where id=? and userid=?";
		// The int id is bound as text because the bind arguments are strings; the row must also
		// belong to the current user.
		return sqlite.isExistsBySQL(sql, new String[] {String.valueOf(id), UserInfo.getInstance().getUserId() });
	}
}
