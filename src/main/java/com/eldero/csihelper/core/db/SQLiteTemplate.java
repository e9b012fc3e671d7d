/*
 * Runs single insert, delete, update, count and list queries on a database from DBManager, opening
 * it for each call. In a finally block it passes the database and any cursor to closeDatabase, so
 * they are released on success and on exception. The isTransaction argument is neither stored nor
 * used, so no calls share a transaction. Rows become objects through an IRowMapper callback.
 */
package com.eldero.csihelper.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：数据库操作模板，每次操作打开数据库，完成后关闭
 */
public class SQLiteTemplate {

	private DBManager dBManager;

	/**
	 * @param dBManager 数据库管理
	 * @param isTransaction 是否事务(本项目均为false)
	 */
	public SQLiteTemplate(DBManager dBManager, boolean isTransaction) {
		this.dBManager = dBManager;
	}

	/**
	 * 描述：插入一条记录
	 * @return 新记录的行号，失败返回-1
	 */
	public long insert(String table, ContentValues values) {
		// db stays null if openDatabase throws, so closeDatabase can receive null.
		SQLiteDatabase db = null;
		try {
			db = dBManager.openDatabase();
			return db.insert(table, null, values);
		} finally {
			dBManager.closeDatabase(db, null);
		}
	}

	/**
	 * 描述：按条件删除
	 * @return 删除的行数
	 */
	public int deleteByCondition(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = dBManager.openDatabase();
			return db.delete(table, whereClause, whereArgs);
		} finally {
			dBManager.closeDatabase(db, null);
		}
	}

	/**
	 * 描述：按条件更新
	 * @return 更新的行数
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = dBManager.openDatabase();
			return db.update(table, values, whereClause, whereArgs);
		} finally {
			dBManager.closeDatabase(db, null);
		}
	}

	/**
	 * 描述：按select count(1)语句判断记录是否存在
	 */
	public boolean isExistsBySQL(String sql, String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dBManager.openDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			// Reads only the first column of the first row; no rows gives false, e.g. count 3
			// gives true and count 0 gives false.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			dBManager.closeDatabase(db, cursor);
		}
	}

	/**
	 * 描述：查询记录列表
	 * @param rowMapper 每行记录转换为实体
	 */
	public <T> List<T> queryForList(IRowMapper<T> rowMapper, String sql, String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<T> list = new ArrayList<T>();
		try {
			db = dBManager.openDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				// The mapper runs while the cursor is open and must copy values out, because the
				// cursor is closed afterwards; index is the 0-based row position.
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			dBManager.closeDatabase(db, cursor);
		}
		// No rows gives an empty list rather than null.
		return list;
	}

	/**
	 * 描述：行记录转换接口
	 */
	public static interface IRowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}
}
