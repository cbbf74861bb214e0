/*
 * Opens the app's local SQLite database at schema version 1 and creates the tb_download table of
 * download records the first time it is opened. Every column except the autoincrement _id is text,
 * so sizes, percentages and times are stored as strings.
 */
package cn.com.do1.zjoa.activity.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.do1.common.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zjoa2.db";
	private static final int DATABASE_VERSION = 1; 
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("===================onCreate=============");
		// IF NOT EXISTS makes this statement harmless on a database that already has the table,
		// which onUpgrade relies on.
		String sql = "CREATE TABLE IF NOT EXISTS tb_download"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " fileId VARCHAR(100),"
				+ "fileName VARCHAR(100),"
				+ "filePath VARCHAR(100),"
				+ "fileDownUrl VARCHAR(100),"
				+ "fileStatus VARCHAR(100),"
				+ "createTime VARCHAR(100),"
				+ "fileDownSize VARCHAR(100),"
				+ "fileCountSize VARCHAR(100),"
				+ "filePercent VARCHAR(100),"
				+ "fileSuf VARCHAR(100),"
				+ "fileType VARCHAR(100),"
				+ "fileSize VARCHAR(100),"
				+ "updateTime VARCHAR(100),"
				+ "other1 VARCHAR(100))";
		// A non-null db always passes this instanceof test, so the SQL runs through
		// NBSSQLiteInstrumentation.execSQL.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		}else {
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only re-runs the create statement, so an existing table keeps its rows and columns
		// unchanged.
		onCreate(db);
	}
}
