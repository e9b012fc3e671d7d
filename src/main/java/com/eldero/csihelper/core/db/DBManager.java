package com.eldero.csihelper.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

    private static DBManager dBManager = null;
    public static final String DB_NAME_DOC = "palmhealth_doctor.db";// 医生端数据库名称
    public static final String DB_NAME_PAT = "palmhealth_patient.db";// 病人端数据库名称
    /**
     * Must be set through setDB_NAME before openDatabase or getDatabaseHelper runs.
     */
    private static String DB_NAME = null;
    private static int version = 1;

    private Context mContext = null;

    private DBManager(Context context) {
        mContext = context;
    }

    /**
     * Pairs each known name with its schema version: doctor 1, patient 2. Raising a number makes
     * SQLiteOpenHelper call DBHelper.onUpgrade on existing files. An unknown name keeps the
     * previous version.
     */
    public static void setDB_NAME(String name){
    	DB_NAME = name;
    	if(DB_NAME_DOC.equals(DB_NAME)){
    		version = 1;//医生端
    	}
    	else if(DB_NAME_PAT.equals(DB_NAME)){
    		version = 2;//病人端
    	}
    }
    
    /**
     *
     * <b>Title:</b>  获取SQLHELPER类的静态实例 <br>
     * <b>Description:</b>  <br>
     *
     * @param context
     * @return SQLHELPER类的静态实例
     */

    public static DBManager getInstance(Context context) {
        // Only the first caller's context is kept. Later contexts are ignored.
        if (dBManager == null) {
            dBManager = new DBManager(context);
        }
        return dBManager;
    }

    /**
     *
     * <b>Title:</b>  关闭DataBase表格和高速缓存 <br>
     * <b>Description:</b>  <br>
     *
     * @param db
     * @param cursor 需要关闭的高速缓存对象
     * @return void
     */

    public void closeDatabase(SQLiteDatabase db,
                              Cursor cursor) {
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     *
     * <b>Title:</b>  获取数据库链接 <br>
     * <b>Description:</b>  <br>
     *
     * @return SQLiteDatabase
     */

    public SQLiteDatabase openDatabase() {
        DBHelper openDataHelper = getDatabaseHelper();
        return openDataHelper.getWritableDatabase();
    }

    /**
     *
     * <b>Title:</b>  获得DatabaseHelper对象 <br>
     * <b>Description:</b>  <br>
     *
     * @return DatabaseHelper
     */

    public DBHelper getDatabaseHelper() {
        // Builds a new helper on every call. The name and version are read at that moment, so a
        // later setDB_NAME affects later calls.
        return new DBHelper(mContext, DB_NAME, null, version);
    }

}
