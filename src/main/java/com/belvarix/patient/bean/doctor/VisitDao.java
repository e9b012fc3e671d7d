package com.belvarix.patient.bean.doctor;

import android.content.Context;

import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.core.db.SQLiteTemplate;

/**
 * 复诊提醒（表newvisit）
 */
public class VisitDao {
	private SQLiteTemplate sqlite;

	public VisitDao(Context context) {
		sqlite = new SQLiteTemplate(DBManager.getInstance(context), false);
	}
}
