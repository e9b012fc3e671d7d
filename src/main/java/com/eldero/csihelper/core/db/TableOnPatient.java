/*
 * Runs table-creation DDL on a caller-supplied SQLite database; excuteSql_v2 adds newpatient's age
 * column for upgrades. excuteSql already creates age, so SQLite rejects excuteSql_v2 on a fresh
 * schema.
 */
package com.eldero.csihelper.core.db;

import android.database.sqlite.SQLiteDatabase;

public class TableOnPatient {
	
	public static void excuteSql(SQLiteDatabase db){
		
		db.execSQL("create table collect (id varchar ,title varchar ,content varchar,type int,date varchar,userid varchar)");
		// SQLite numbers id itself; age defaults to the text '0'.
		db.execSQL("create table newpatient(id INTEGER PRIMARY KEY AUTOINCREMENT,name varchar,sex varchar,number varchar,phone varchar,age varchar default '0',userid varchar)");
		db.execSQL("create table newvisit(id varchar,days int,casename varchar,hospitalname varchar,userid varchar)");
		db.execSQL("create table alarm (id varchar PRIMARY KEY,triggerAtMillis long ,what int ,data varchar, userid varchar)");
		// Keyed on id plus userid, so each user may reuse an id.
		db.execSQL("create table gonggao (id varchar ,title varchar ,content varchar,type int,date varchar,doctor varchar,userid varchar,PRIMARY KEY(id, userid))");
	}
	
	/**
	 * 数据库升级到v2版本
	 * @param db
	 */
	public static void excuteSql_v2(SQLiteDatabase db){
		db.execSQL("ALTER TABLE newpatient add age varchar default '0'");
	}
}
