package com.eldero.csihelper.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Title: SQLiteOpenHelper子类
 * <br>Description:管理同步数据的建表和升级
 */
public class DBHelper extends SQLiteOpenHelper {
	private String tableName;
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		tableName = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		if(DBManager.TB_NAME_DOC.equals(tableName)){
			TableOnDoctor.excuteSql(db);
		}
		else if(DBManager.TB_NAME_PAT.equals(tableName)){
			TableOnPatient.excuteSql(db);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if(DBManager.TB_NAME_DOC.equals(tableName)){

		}
		else if(DBManager.TB_NAME_PAT.equals(tableName)){
			if(oldVersion < newVersion){
				TableOnPatient.excuteSql_v2(db);
			}
		}

	}

}
