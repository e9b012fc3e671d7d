/*
 * Keeps notice items in the local "gonggao" table, each tied to both the current UserInfo user id
 * and a doctor id. insert writes the item's fields plus today's yyyy-MM-dd date. queryAll returns
 * the current user's rows for one doctor, mapped back into GongGao objects, or an empty list if
 * the query throws. delete removes by item id among the current user's rows, whatever doctor they
 * belong to.
 */
package com.belvarix.patient.dao.mine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.core.db.SQLiteTemplate;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.GongGao;
import com.belvarix.patient.bean.login.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SQLiteHelper {
	private SQLiteTemplate sqlite;
	private final String TAB_NAME="gonggao";
	private SimpleDateFormat format;
	private GongGao gonggao;
	private Doctor doctor = new Doctor();
	public SQLiteHelper(Context context) {
		sqlite = new SQLiteTemplate(DBManager.getInstance(context), false);
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	public long insert(GongGao gonggao) {
		ContentValues cv = new ContentValues();
		cv.put("id", gonggao.getId());
		cv.put("title", gonggao.getTitle());
		cv.put("content", gonggao.getContent());
		cv.put("type", gonggao.getType());
		cv.put("date",format.format(new Date()));
		// The doctor id goes into the "doctor" column, which queryAll filters on and maps back
		// through setDoctorid.
		cv.put("doctor",gonggao.getDoctorid());
		cv.put("userid", UserInfo.getInstance().getUserId());
		return sqlite.insert(TAB_NAME, cv);
	}
	
	public List<GongGao> queryAll(String doctorid) {
		List<GongGao> gonggaos = null;
		try {
			String sql = "select * from gonggao where userid=? and doctor=?";
			gonggaos = sqlite.queryForList(new SQLiteTemplate.IRowMapper<GongGao>() {

				@Override
				public GongGao mapRow(Cursor cursor, int index) {
					// The shared gonggao field gets a fresh object for every row, so list entries
					// stay distinct; afterwards the field points at the last row mapped.
					gonggao = new GongGao();
					gonggao.setId(cursor.getString(cursor.getColumnIndex("id")));
					gonggao.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					gonggao.setContent(cursor.getString(cursor.getColumnIndex("content")));
					gonggao.setType(cursor.getInt(cursor.getColumnIndex("type")));
					gonggao.setDate(cursor.getString(cursor.getColumnIndex("date")));
					gonggao.setDoctorid(cursor.getString(cursor.getColumnIndex("doctor")));
					return gonggao;
				}
			}, sql, new String[] { UserInfo.getInstance().getUserId(),doctorid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (gonggaos == null) {
			// An immutable empty list, returned when the query threw and gonggaos was never
			// assigned.
			gonggaos = Collections.emptyList();
		}
		return gonggaos;
	}


	public long delete(String id) {
		return sqlite.deleteByCondition(TAB_NAME, "id=? and userid=?",
				new String[] { String.valueOf(id),UserInfo.getInstance().getUserId() });
	}

}
