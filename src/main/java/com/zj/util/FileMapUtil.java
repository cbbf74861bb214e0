/*
 * Converts a list of file maps into FileVO objects. It prefers the record that Constants.dbManager
 * finds by file_id, and otherwise builds one from the map's entries with file type "1". A null or
 * empty input gives an empty list. Entries that throw are skipped after their stack trace is
 * printed.
 */
package com.zj.util;

import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.commoon.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileMapUtil {
	public static List<FileVO> getFileListFromMap(List<Map<String, Object>> fileList) {
		List<FileVO> file = new ArrayList<FileVO>();
		if(fileList==null ||fileList.size() <=0){
			return file;
		}
		for(int i=0;i<fileList.size();i++){
			Map m = fileList.get(i);
			String fileid = (String) m.get("file_id");
			try {
				FileVO objs = Constants.dbManager.findFileVoById(fileid);
				if(objs!=null){
					file.add(objs);
				}else{
					FileVO f = new FileVO();
					f.setFileName((String)m.get("file_name"));
					f.setFileSize((String)m.get("file_size"));
					f.setFileId((String)m.get("file_id"));
					// toString throws if update_time or file_url is absent, and the catch then
					// drops that entry.
					f.setUpdateTime(m.get("update_time").toString());
					f.setFileDownUrl(m.get("file_url").toString());
					f.setFileType("1");
					file.add(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
