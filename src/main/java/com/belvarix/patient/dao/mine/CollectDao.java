/*
 * Stores and reads saved items in the local "collect" table. Every row is scoped to the user id
 * held by the UserInfo singleton, and each method reads that id at call time, so the rows it
 * writes, lists, checks or deletes belong to whoever is logged in at that moment. insert stamps
 * the row with today's date rather than any date carried on the passed item. queryAll maps each
 * matching row back to a Collect and returns an empty list in place of null if the query throws.
 */
package com.belvarix.patient.dao.mine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.core.db.SQLiteTemplate;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.bean.mine.Collect;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CollectDao {
	private SQLiteTemplate sqlite;
	private final String TAB_NAME="collect";
	private SimpleDateFormat format;
	public CollectDao(Context context) {
		sqlite = new SQLiteTemplate(DBManager.getInstance(context), false);
		// Day-only pattern, so two items saved on the same day get identical date strings.
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	
	public List<Collect> queryAll() {
		List<Collect> Collects = null;
		try{
			String sql = "select * from collect where userid=?";
			Collects = sqlite.queryForList(
					new SQLiteTemplate.IRowMapper<Collect>() {

						@Override
						public Collect mapRow(Cursor cursor, int index) {
							Collect collect = new Collect();
							collect.setId(cursor.getString(cursor.getColumnIndex("id")));
							collect.setTitle(cursor.getString(cursor.getColumnIndex("title")));
							collect.setContent(cursor.getString(cursor.getColumnIndex("content")));
							collect.setType(cursor.getInt(cursor.getColumnIndex("type")));
							collect.setDate(cursor.getString(cursor.getColumnIndex("date")));
							return collect;
						}
					}, sql, new String[]{UserInfo.getInstance().getUserId()});
		}  catch (Exception e) {
            e.printStackTrace();
        }
		// Collects stays null only when queryForList threw; the returned empty list is immutable,
		// so callers must not add to it.
		if (Collects == null) {
			Collects = Collections.emptyList();
		}
		return Collects;
	}
	public long insert(Collect collect) {
		ContentValues cv = new ContentValues();
		cv.put("id", collect.getId());
		cv.put("title", collect.getTitle());
		cv.put("content", collect.getContent());
		cv.put("type", collect.getType());
		cv.put("date",format.format(new Date()));
		cv.put("userid", UserInfo.getInstance().getUserId());
		return sqlite.insert(TAB_NAME, cv);
	}
	public long delete(String id) {
		// Matching on userid as well means an item with the same id saved under another user is
		// left untouched.
		return sqlite.deleteByCondition(TAB_NAME, "id=? and userid=?",
				new String[] { String.valueOf(id),UserInfo.getInstance().getUserId() });
	}
	

	public boolean isExist(String id) {
		String sql = "select count(1) from collect where id=? and userid=?";
		return sqlite.isExistsBySQL(sql, new String[] { id,UserInfo.getInstance().getUserId()});
	}

}
