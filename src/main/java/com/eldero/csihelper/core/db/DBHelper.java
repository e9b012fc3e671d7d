/*
 * Builds the schema for whichever of DBManager's two database names it was given: doctor or
 * patient tables on creation, and the patient version 2 script on upgrade. Any other name creates
 * no tables.
 */
package com.eldero.csihelper.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Title: SQLiteOpenHelper子类
 * <br>Description:管理同步数据的建表和升级
 */
public class DBHelper extends SQLiteOpenHelper {
	private String dbName;
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		dbName = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		if(DBManager.DB_NAME_DOC.equals(dbName)){
			TableOnDoctor.excuteSql(db);
		}
		else if(DBManager.DB_NAME_PAT.equals(dbName)){
			TableOnPatient.excuteSql(db);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if(DBManager.DB_NAME_DOC.equals(dbName)){

		}
		else if(DBManager.DB_NAME_PAT.equals(dbName)){
			// The patient database is opened at version 2, so a version 1 file runs excuteSql_v2
			// here once; a fresh install gets only onCreate.
			if(oldVersion < newVersion){
				TableOnPatient.excuteSql_v2(db);
			}
		}

	}

}
