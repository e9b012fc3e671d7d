/*
 * Stores scheduled alarms in the alarm table of the patient database and reads them back through
 * an SQLiteTemplate built once in the constructor. Inserts, deletes and existence checks tag or
 * filter rows with the logged-in user id from the UserInfo singleton. queryAll reads every row
 * whatever its userid.
 */
package com.belvarix.patient.dao.mine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.core.db.SQLiteTemplate;
import com.belvarix.patient.bean.Alarm;
import com.belvarix.patient.bean.login.UserInfo;

import java.util.Collections;
import java.util.List;

public class AlarmDao {
	private SQLiteTemplate sqlite;
	private final String TAB_NAME="alarm";
	public AlarmDao(Context context) {
		// Selects the patient database name before DBManager.getInstance is called, so the
		// template is built on that database; the name is held by DBManager itself, not by this
		// object.
		DBManager.setDB_NAME(DBManager.DB_NAME_PAT);
		sqlite = new SQLiteTemplate(DBManager.getInstance(context), false);
	}

	
	public List<Alarm> queryAll() {
		List<Alarm> alarms = null;
		try{
			String sql = "select * from alarm";
			alarms = sqlite.queryForList(
					new SQLiteTemplate.IRowMapper<Alarm>() {

						@Override
						public Alarm mapRow(Cursor cursor, int index) {
							Alarm alarm = new Alarm();
							alarm.setId(cursor.getString(cursor.getColumnIndex("id")));
							alarm.setTriggerAtMillis(cursor.getLong(cursor.getColumnIndex("triggerAtMillis")));
							alarm.setWhat(cursor.getInt(cursor.getColumnIndex("what")));
							alarm.setData(cursor.getString(cursor.getColumnIndex("data")));
							alarm.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
							return alarm;
						}
					}, sql, new String[]{});
		}  catch (Exception e) {
            e.printStackTrace();
        }
		// On any query failure the error is only printed and callers get an immutable empty list,
		// so they never see null but cannot add to the result.
		if (alarms == null) {
			alarms = Collections.emptyList();
		}
		return alarms;
	}
	public long insert(Alarm alarm) {
		ContentValues cv = new ContentValues();
		cv.put("id", alarm.getId());
		cv.put("triggerAtMillis", alarm.getTriggerAtMillis());
		cv.put("what", alarm.getWhat());
		cv.put("data",alarm.getData());
		// The stored user id comes from the current login, not from alarm.getUserid().
		cv.put("userid", UserInfo.getInstance().getUserId());
		return sqlite.insert(TAB_NAME, cv);
	}
	public long delete(String id) {
		// String.valueOf turns a null id into the text "null", so nothing matches rather than the
		// call failing on binding.
		return sqlite.deleteByCondition(TAB_NAME, "id=? and userid=?",
				new String[] { String.valueOf(id),UserInfo.getInstance().getUserId() });
	}
	

	public boolean isExist(String id) {
		String sql = "select count(1) from alarm where id=? and userid=?";
		return sqlite.isExistsBySQL(sql, new String[] { id,UserInfo.getInstance().getUserId()});
	}

}
