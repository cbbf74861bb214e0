/*
 * Keeps one record per download in tb_download and offers insert, delete, update and lookup by
 * fileId, fileName or fileStatus. The constructor opens one writable database through DBHelper,
 * and every method reuses that handle until closeDB closes it; after that, isConnected reports
 * false. Rows come back either as FileVO objects or as maps keyed by column name, and numeric
 * values such as sizes and percent are read and written as strings. addFile keeps fileId unique by
 * deleting earlier rows with the same id before inserting. The update methods match rows by
 * fileId, so they change nothing for an id that was never added.
 */
package cn.com.do1.zjoa.activity.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zj.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {

	/**
	 * Kept only so the constructor can open db; no other method uses it.
	 */
	private DBHelper helper;
	/**
	 * Shared open handle, set in the constructor; every query and write in this class goes through
	 * it.
	 */
	private SQLiteDatabase db;
	// 表名信息
	private String TB_DOWNLOAD = "tb_download";

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// getWritableDatabase creates the database file and runs DBHelper.onCreate on first use,
		// so the table exists before any other method runs.
		db = helper.getWritableDatabase();
	}

	/**
	 * add file, replacing any record with the same fileId
	 * 
	 * @param fileVO
	 */
	public void addFile(FileVO fileVO) {
		
		// Delete-then-insert means a repeated fileId replaces the old row: a new _id is assigned,
		// and any field left null in fileVO becomes null rather than keeping the earlier value.
		if(isHaveFile(fileVO.getFileId())){
			//存在 则做删除操作
			delFileById(fileVO.getFileId());
		}
		
		// Every column is written, including null values, so the new row mirrors fileVO apart from
		// the createTime fallback below.
		ContentValues cv = new ContentValues();
		cv.put("fileId", fileVO.getFileId());
		cv.put("fileName", fileVO.getFileName());
		cv.put("filePath", fileVO.getFilePath());
		cv.put("fileDownUrl", fileVO.getFileDownUrl());
		cv.put("fileStatus", fileVO.getFileStatus());
		// A null createTime is filled with TimeUtil.getCurrentTime(), so every row added here has
		// a creation time. That value later orders the list in findFileMapList(fileStatus,
		// fileType).
		if(fileVO.getCreateTime() != null){
			cv.put("createTime", fileVO.getCreateTime());
		}else{
			cv.put("createTime", TimeUtil.getCurrentTime());
		}
		cv.put("fileDownSize", fileVO.getFileDownSize());
		cv.put("fileCountSize", fileVO.getFileCountSize());
		cv.put("filePercent", fileVO.getFilePercent());
		cv.put("fileSuf", fileVO.getFileSuf());
		cv.put("fileType", fileVO.getFileType());
		cv.put("other1", fileVO.getOther1());
		cv.put("fileSize", fileVO.getFileSize());
		cv.put("updateTime", fileVO.getUpdateTime());
		
		long apply_id = 0; 
		// As everywhere in this class, a non-null db always passes the instanceof test, so the
		// instrumented call is the one that runs.
		if(!(db instanceof SQLiteDatabase)){
			apply_id =  db.insert(TB_DOWNLOAD, null, cv);	
		}else{
			apply_id =  NBSSQLiteInstrumentation.insert(db, TB_DOWNLOAD, null, cv);
		}
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The value is
		// only printed, so callers cannot tell a failed insert from a successful one.
		System.out.println(apply_id);
	}
	
	//是否存在 
	public boolean isHaveFile(String fileId) {
	   boolean flag = false;
	   String sql = "select * from " + TB_DOWNLOAD + " where fileId = ?"; 
	   String[] args = { fileId };
	   Cursor cursor = null;
	   if(!(db instanceof SQLiteDatabase)){
		   cursor = db.rawQuery(sql, args);
	   }else{
		   cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, args);
	   }
	   
		// Any matching row sets the flag. The loop walks every row, so duplicates also give true,
		// and no match leaves false.
		while (cursor.moveToNext()) {
		   flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * delete file by id
	 * 
	 * @param fileId
	 */
	public void delFileById(String fileId) {
		// A null id deletes nothing.
		if (fileId != null) {
			String[] args = { fileId };
			if(!(db instanceof SQLiteDatabase)){
				db.delete(TB_DOWNLOAD, "fileId = ?", args);
			}else{
				NBSSQLiteInstrumentation.delete(db, TB_DOWNLOAD, "fileId = ?", args);
			}
		}
	}
	
	/**
	 * delete file by name
	 * 
	 * @param fileName
	 */
	public void delFileByName(String fileName) {
		// A null name deletes nothing; otherwise every row with that exact fileName is removed,
		// whatever its fileId.
		if (fileName != null) {
			String[] args = { fileName };
			if(!(db instanceof SQLiteDatabase)){
				db.delete(TB_DOWNLOAD, "fileName = ?", args);
			}else{
				NBSSQLiteInstrumentation.delete(db, TB_DOWNLOAD, "fileName = ?", args);
			}
		}
	}
	
	/**
	 * delete all files
	 */
	public void delFile() {
		// A null where clause removes every row in the table; delFiles does the same.
		if(!(db instanceof SQLiteDatabase)){
			db.delete(TB_DOWNLOAD, null, null);
		}else{
			NBSSQLiteInstrumentation.delete(db, TB_DOWNLOAD, null, null);
		}
	}
	
	/**
	 * Same effect as delFileByName but without the null check, so the given name goes straight
	 * into the where arguments.
	 */
	public void delFileByFileName(String fileName){
		if(!(db instanceof SQLiteDatabase)){
			db.delete(TB_DOWNLOAD, "fileName = ?", new String[] { fileName });
		}else{
			NBSSQLiteInstrumentation.delete(db, TB_DOWNLOAD, "fileName = ?", new String[] { fileName });
		}
	}

	public void delFiles() {
		if(!(db instanceof SQLiteDatabase)){
			db.delete(TB_DOWNLOAD, null, null);
		}else{
			NBSSQLiteInstrumentation.delete(db, TB_DOWNLOAD, null, null);
		}
		
	}

	/**
	 * Updates every row whose fileId matches; an unknown id changes no rows and reports nothing.
	 */
	public void updateFileStatus(String fileId, String fileStatus) {
		ContentValues cv = new ContentValues();
		cv.put("fileStatus", fileStatus);
		String[] args = { fileId };

		if(!(db instanceof SQLiteDatabase)){
			db.update(TB_DOWNLOAD, cv, "fileId = ?", args);
		}else{
			NBSSQLiteInstrumentation.update(db, TB_DOWNLOAD, cv, "fileId = ?", args);
		}
	}
	
	/**
	 * Overwrites createTime for matching rows, which moves them within the createTime-ordered list
	 * of findFileMapList(fileStatus, fileType).
	 */
	public void updateFileCreatetime(String fileId, String createtime) {
		ContentValues cv = new ContentValues();
		cv.put("createTime", createtime);
		String[] args = { fileId };

		if(!(db instanceof SQLiteDatabase)){
			db.update(TB_DOWNLOAD, cv, "fileId = ?", args);
		}else{
			NBSSQLiteInstrumentation.update(db, TB_DOWNLOAD, cv, "fileId = ?", args);
		}
	}
	

	/**
	 * Each long is turned into text with +"", so fileDownSize 2048 is stored as "2048". The
	 * parameter order puts filePercent first, ahead of the two sizes.
	 */
	public void updateFileSize(String fileId, long filePercent,
			long fileDownSize, long fileCountSize) {
		ContentValues cv = new ContentValues();
		cv.put("fileDownSize", fileDownSize+"");
		cv.put("fileCountSize", fileCountSize+"");
		cv.put("filePercent", filePercent+"");
		String[] args = { fileId };
		if(!(db instanceof SQLiteDatabase)){
			db.update(TB_DOWNLOAD, cv, "fileId = ?", args);
		}else{
			NBSSQLiteInstrumentation.update(db, TB_DOWNLOAD, cv, "fileId = ?", args);
		}
	}



	/**
	 * query files with the given status
	 * 
	 * @return List<FileVO>
	 */
	public List<FileVO> findFileVoList(String status) {
		ArrayList<FileVO> fileList = new ArrayList<FileVO>();
		Cursor cursor = null;
		String sql = "select * from " + TB_DOWNLOAD + " where fileStatus = ?";

		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] { status });
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { status });
		}
		
		// Each matching row becomes one FileVO, in query order. updateTime and fileSize are not
		// copied here, so those fields keep FileVO's defaults, unlike in findFileVoById.
		while (cursor.moveToNext()) {
			FileVO vo = new FileVO();
			vo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			vo.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
			vo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
			vo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			vo.setFileDownUrl(cursor.getString(cursor.getColumnIndex("fileDownUrl")));
			
			vo.setFileStatus(cursor.getString(cursor.getColumnIndex("fileStatus")));
			vo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			vo.setFileDownSize(cursor.getString(cursor.getColumnIndex("fileDownSize")));
			vo.setFileCountSize(cursor.getString(cursor.getColumnIndex("fileCountSize")));
			vo.setFilePercent(cursor.getString(cursor.getColumnIndex("filePercent")));
			vo.setFileSuf(cursor.getString(cursor.getColumnIndex("fileSuf")));
			
			vo.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
			vo.setOther1(cursor.getString(cursor.getColumnIndex("other1")));
			
			fileList.add(vo);
		}
		cursor.close();
		return fileList;
	}
	/**
	 * query a file by name, the last match wins
	 * 
	 * @return FileVO or null
	 */
	public FileVO findFileVoByName(String fileName) {
		FileVO vo = null;
		String sql = "select * from " + TB_DOWNLOAD + " where fileName = ?";
		Cursor cursor = null;
		
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] { fileName });
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { fileName });
		}
		
		// vo is replaced on every row, so with several rows of the same name the last one read is
		// returned; with none, null.
		while (cursor.moveToNext()) {
			vo = new FileVO();
			vo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			vo.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
			vo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
			vo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			vo.setFileDownUrl(cursor.getString(cursor.getColumnIndex("fileDownUrl")));
			
			vo.setFileStatus(cursor.getString(cursor.getColumnIndex("fileStatus")));
			vo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			vo.setFileDownSize(cursor.getString(cursor.getColumnIndex("fileDownSize")));
			vo.setFileCountSize(cursor.getString(cursor.getColumnIndex("fileCountSize")));
			vo.setFilePercent(cursor.getString(cursor.getColumnIndex("filePercent")));
			
			vo.setFileSuf(cursor.getString(cursor.getColumnIndex("fileSuf")));
			vo.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
			vo.setOther1(cursor.getString(cursor.getColumnIndex("other1")));
		}
		cursor.close();
		return vo;
	}
	
	/**
	 * query a file by id, the last match wins
	 * 
	 * @return FileVO or null
	 */
	public FileVO findFileVoById(String fileId) {
		FileVO vo = null;
		String sql = "select * from " + TB_DOWNLOAD + " where fileId = ?";
		Cursor cursor = null;
		
		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] { fileId });
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { fileId });
		}
		
		// Same last-row-wins rule as findFileVoByName; this is the only lookup that also fills
		// updateTime and fileSize.
		while (cursor.moveToNext()) {
			vo = new FileVO();
			vo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			vo.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
			vo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
			vo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			vo.setFileDownUrl(cursor.getString(cursor.getColumnIndex("fileDownUrl")));
			
			vo.setFileStatus(cursor.getString(cursor.getColumnIndex("fileStatus")));
			vo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			vo.setFileDownSize(cursor.getString(cursor.getColumnIndex("fileDownSize")));
			vo.setFileCountSize(cursor.getString(cursor.getColumnIndex("fileCountSize")));
			vo.setFilePercent(cursor.getString(cursor.getColumnIndex("filePercent")));
			
			vo.setFileSuf(cursor.getString(cursor.getColumnIndex("fileSuf")));
			vo.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
			vo.setOther1(cursor.getString(cursor.getColumnIndex("other1")));
			vo.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
			vo.setFileSize(cursor.getString(cursor.getColumnIndex("fileSize")));
		}
		cursor.close();
		return vo;
	}
	/**
	 * query files with the given status as maps
	 * 
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> findFileMapList(String status) {
		List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
		String sql = "select * from " + TB_DOWNLOAD + " where fileStatus = ?";
		Cursor cursor = null;

		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] { status });
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { status });
		}
	
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// _id is stored as an Integer, and every other value is a String or null keyed by its
			// column name. updateTime and fileSize are not included.
			map.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			map.put("fileId", cursor.getString(cursor.getColumnIndex("fileId")));
			map.put("fileName", cursor.getString(cursor.getColumnIndex("fileName")));
			map.put("filePath", cursor.getString(cursor.getColumnIndex("filePath")));
			map.put("fileDownUrl", cursor.getString(cursor.getColumnIndex("fileDownUrl")));
			
			map.put("fileStatus", cursor.getString(cursor.getColumnIndex("fileStatus")));
			map.put("createTime", cursor.getString(cursor.getColumnIndex("createTime")));
			map.put("fileDownSize", cursor.getString(cursor.getColumnIndex("fileDownSize")));
			map.put("fileCountSize", cursor.getString(cursor.getColumnIndex("fileCountSize")));
			map.put("filePercent", cursor.getString(cursor.getColumnIndex("filePercent")));
			
			map.put("fileSuf", cursor.getString(cursor.getColumnIndex("fileSuf")));
			map.put("fileType", cursor.getString(cursor.getColumnIndex("fileType")));
			map.put("other1", cursor.getString(cursor.getColumnIndex("other1")));
	        
			fileList.add(map);
		}
		cursor.close();
		return fileList;
	}
	
	/**
	 * Same map layout as findFileMapList(status), but over every row, with no status filter and no
	 * ORDER BY, so rows come in whatever order SQLite returns.
	 */
	public List<Map<String, Object>> findFileAll() {
		List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
		String sql = "select * from " + TB_DOWNLOAD ;
		Cursor cursor = null;

		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, null);
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
		}
	
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			map.put("fileId", cursor.getString(cursor.getColumnIndex("fileId")));
			map.put("fileName", cursor.getString(cursor.getColumnIndex("fileName")));
			map.put("filePath", cursor.getString(cursor.getColumnIndex("filePath")));
			map.put("fileDownUrl", cursor.getString(cursor.getColumnIndex("fileDownUrl")));
			
			map.put("fileStatus", cursor.getString(cursor.getColumnIndex("fileStatus")));
			map.put("createTime", cursor.getString(cursor.getColumnIndex("createTime")));
			map.put("fileDownSize", cursor.getString(cursor.getColumnIndex("fileDownSize")));
			map.put("fileCountSize", cursor.getString(cursor.getColumnIndex("fileCountSize")));
			map.put("filePercent", cursor.getString(cursor.getColumnIndex("filePercent")));
			
			map.put("fileSuf", cursor.getString(cursor.getColumnIndex("fileSuf")));
			map.put("fileType", cursor.getString(cursor.getColumnIndex("fileType")));
			map.put("other1", cursor.getString(cursor.getColumnIndex("other1")));
	        
			fileList.add(map);
		}
		cursor.close();
		return fileList;
	}
	
	/**
	 * Filters on both status and type, then reorders the rows so those whose local file exists
	 * come before those whose file is missing.
	 */
	public List<Map<String, Object>> findFileMapList(String fileStatus, String fileType) {
		List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> fileListTemp = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> fileListTemp1 = new ArrayList<Map<String, Object>>();
		// createTime is a VARCHAR column, so desc sorts the stored strings as text, not as dates.
		String sql = "select * from " + TB_DOWNLOAD + " where fileStatus = ? and fileType = ? order by createTime desc ";// 排序
		Cursor cursor = null;

		if(!(db instanceof SQLiteDatabase)){
			cursor = db.rawQuery(sql, new String[] { fileStatus, fileType });
		}else{
			cursor = NBSSQLiteInstrumentation.rawQuery(db, sql, new String[] { fileStatus, fileType });
		}
	
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			map.put("fileId", cursor.getString(cursor.getColumnIndex("fileId")));
			map.put("fileName", cursor.getString(cursor.getColumnIndex("fileName")));
			map.put("filePath", cursor.getString(cursor.getColumnIndex("filePath")));
			map.put("fileDownUrl", cursor.getString(cursor.getColumnIndex("fileDownUrl")));
			
			map.put("fileStatus", cursor.getString(cursor.getColumnIndex("fileStatus")));
			map.put("createTime", cursor.getString(cursor.getColumnIndex("createTime")));
			map.put("fileDownSize", cursor.getString(cursor.getColumnIndex("fileDownSize")));
			map.put("fileCountSize", cursor.getString(cursor.getColumnIndex("fileCountSize")));
			map.put("filePercent", cursor.getString(cursor.getColumnIndex("filePercent")));
			
			map.put("fileSuf", cursor.getString(cursor.getColumnIndex("fileSuf")));
			map.put("fileType", cursor.getString(cursor.getColumnIndex("fileType")));
			map.put("other1", cursor.getString(cursor.getColumnIndex("other1")));
	        
			//验证是否存在  存在的话就添加最上面  不存在的话就放到下面
			File file = new File(map.get("filePath") != null ? map.get("filePath").toString()
					: DownLoadThread.fileSavePath + map.get("fileId") + map.get("fileName"));
			if(file.exists()){
				//存在
				fileListTemp.add(map);
			}else{
				//不存在
				fileListTemp1.add(map);
			}
			
		}
		// Rows whose file exists on disk come first and missing ones after, and each group keeps
		// the newest-first order from the query.
		fileList.addAll(fileListTemp);
		fileList.addAll(fileListTemp1);
		cursor.close();
		return fileList;
	}
	

	/**
	 * close database
	 */
	public void closeDB() {
		// 释放一个数据库连接的句柄,并且释放其所占用的资源 如果句柄计数为0的时候
		if ((null != db) && (db.isOpen())) {
			// After this, other methods on this instance use a closed handle, and SQLiteDatabase
			// then throws IllegalStateException, so a new DBManager is needed to query again.
			db.close();
		}
	}

	/**
	 * 获取数据库连接的状态
	 * 
	 * @return :boolean true表示是打开的
	 */
	public boolean isConnected() {
		// True while the handle opened in the constructor has not been closed by closeDB.
		if ((null != db) && (db.isOpen())) {
			return true;
		} else {
			return false;
		}
	}

}
