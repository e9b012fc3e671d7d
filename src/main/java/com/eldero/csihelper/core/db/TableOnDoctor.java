/*
 * Exposes one static method that receives an SQLiteDatabase and issues no SQL.
 */
package com.eldero.csihelper.core.db;

import android.database.sqlite.SQLiteDatabase;

public class TableOnDoctor {
	
	public static void excuteSql(SQLiteDatabase db){
	}
}
