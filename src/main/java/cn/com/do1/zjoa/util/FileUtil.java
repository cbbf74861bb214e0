/*
 * Helpers for the app's external-storage download directory and for opening downloaded
 * attachments. Paths are built by plain string concatenation of a directory that already ends in a
 * separator and a file name, so every method expects that form. write2SDFromInput combines the
 * directory and file helpers to copy a stream into a file. openfile works out a MIME type from a
 * FileVO's extension and launches a viewer.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;

import com.zj.util.UlitHelp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作类
 *
 */

public class FileUtil {
	private static String TAG="FileUtil";
	private String SDPath;
	
	private String getSDPath(){
		return SDPath;
	}
    /**
     * 获取存储目录
     */
    public  String getSDCardDir() {
    		// Always ends with a separator, e.g. external storage followed by /zjoa/apk/, so
    		// callers append file names directly.
    		String path =Environment.getExternalStorageDirectory()+ File.separator+"zjoa"+ File.separator+"apk"+File.separator;
    		return path;
    }
	
	/**
	 * 在SD卡上创建文件
	 * @param filePath
	 * @param fileName
	 */
	public File createSDFile(String filePath,String fileName){
		File file=new File(filePath+fileName);
		try {
			// Returns false without error if the file already exists; an IOException is only
			// logged and the File is still returned.
			file.createNewFile();
		} catch (IOException e) {
			Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd:"+e.getMessage());
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * 在SD卡上创建目录
	 * @param filePath
	 */
	public File createSDDir(String filePath){
		File dir=new File(filePath);
		// Also creates any missing parent directories.
		dir.mkdirs();
		return dir;
	}
	
	/**
	 * 判断目录是否存在
	 */
	public boolean isDirectoryExist(String filePath){
		File file=new File(filePath);
		// True for any existing path, whether a file or a directory.
		return file.exists();
	}
	
	/**
	 * 判断目录下的指定文件是否存在。
	 * @param filePath
	 * @param fileName
	 */
	public boolean isFileExist(String filePath,String fileName){
		File file=new File(filePath+fileName);
		return file.exists();
	}
	
	/**
	 * 删除指定文件
	 * @param filePath
	 * @param fileName
	 */
	public boolean deleteFile(String filePath,String fileName){
		File file = new File(filePath+fileName);
		return file.delete();
	}
	/**
	 * 将一个InputStream流里的数据写入到SD卡中
	 * @param filePath
	 * @param fileName
	 * @param input
	 */
	public File write2SDFromInput(String filePath,String fileName,InputStream input){
		Log.d(TAG, "\ufffd\ufffd\ufffd\u013c\ufffd\u0434\ufffd\ufffdSD\ufffd\ufffd\ufffd\ufffd...");
		File file=null;
		OutputStream output =null;
		try{
				if(!isDirectoryExist(filePath)){
					createSDDir(filePath);
				}
			    file=createSDFile(filePath,fileName);
				output=new BufferedOutputStream(new FileOutputStream(file));
				byte buffer[] =new byte[1024];
				int read;
				// read returns -1 at end of stream, which ends the loop; each chunk is flushed as
				// it is written.
				while((read=input.read(buffer))>0){
					output.write(buffer, 0, read);
					output.flush();
				}
		}catch(Exception e){
			// Any failure, such as an unwritable directory or unreadable input, makes the method
			// return null, which DownloadService treats as a failed download.
			file=null;
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}finally{
				// Both streams are closed here, including the caller's input, so that stream
				// cannot be reused afterwards.
				if(output!=null){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(input!=null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		}
		return file;
	}

	public static void openfile(Context context,FileVO data){
		if(data!=null&&data.getFileName()!=null){
		// With no dot, lastIndexOf gives -1 and the whole name becomes the extension; "report.PDF"
		// gives "PDF".
		int Splitpos =data.getFileName().lastIndexOf(".");
		String tmpStr = data.getFileName().substring(Splitpos+1, data.getFileName().length());
		String type="";
		if (tmpStr!=null) {
			
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tmpStr);
			// Retries in lower case when the exact-case lookup returns null, e.g. "PDF" then
			// "pdf"; type stays null if neither matches.
			if (type==null) {
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tmpStr.toLowerCase()); 
			}
		}
		// Saved files are named by the file id directly followed by the file name, inside
		// DownLoadThread.fileSavePath.
		String filepath = DownLoadThread.fileSavePath +  data.getFileId()+data.getFileName();
		Intent	i=UlitHelp.opentAttatchmentFile(filepath, type);
		// Shows a toast instead of starting an activity when no app can handle the intent.
		if(UlitHelp.isIntentAvailable(context, i)){
			context.startActivity(i);	
		}else{
			Toast.makeText(context, "附件打开失败。", Toast.LENGTH_SHORT).show();
		}
		}else{
			Toast.makeText(context, "附件打开失败。", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
