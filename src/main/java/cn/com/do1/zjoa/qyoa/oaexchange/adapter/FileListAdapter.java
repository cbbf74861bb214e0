/*
 * Binds attachment rows in a list: each row gets a type icon chosen from the file-name suffix, a
 * label, and a status icon driven by the attachment's zt field (0 not on disk, 1 on disk, 3
 * downloading). One click listener per row routes taps. The status icon either opens the local
 * file, or records the file in the download database and starts a download whose handler drives
 * the round progress bar and sets zt to 1 when it finishes. isFile, openFile2 and getPath all
 * resolve names against DownLoadThread.fileSavePath, so presence checks and opening use the same
 * directory.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.newmanager.DownloadAction;
import cn.com.do1.zjoa.qyoa.oaexchange.utils.MyUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.util.RoundProgressBar;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {
	private Activity mActivity;
	public String url = "http://203.0.113.10:8502/zjgwqs/servlet/downloadFile.servlet?busiDataId=b5945d5fa8ad498cb6a5b912d917b82b&fileName=%E4%BC%9A%E8%AE%AE%E9%80%9A%E7%9F%A5%E6%B5%8B%E8%AF%95.pdf";
	/**
	 * When non-null, this replaces every row's label and turns it red; when null, each row shows
	 * its attachment's own name in black.
	 */
	private String name = null;
	public void setName(String name) {
		this.name = name;
	}
	public void setActivity(Activity act) {
		mActivity = act;
	}
	
	private String url1 = "http://203.0.113.10:8502/zjgwqs/servlet/downloadFile.servlet?";
	private String url2 = "http://test.example/servlet/downloadFile.servlet?";

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only trace enter and exit hooks run here, so a row tap does nothing else; the actions
		// come from the per-view listener set up in getView.
		NBSEventTraceEngine.onItemClickEnter(v, position, this);

		NBSEventTraceEngine.onItemClickExit();
	}

	public FileListAdapter(Context context, @SuppressWarnings("rawtypes") List list) {
		super(context, list);
	}

	@Override
	public int setLayout() {
		return R.layout.item_file_attach_item;
	}


	@Override
	public void getView(int position, final Hodler hodler) {
		// Every list element must be a DocInfoRequest.Attachment, or this cast throws
		// ClassCastException.
		final DocInfoRequest.Attachment ah = (DocInfoRequest.Attachment) list.get(position);
		String fileName = ah.getName();

		ImageView mImage = (ImageView) hodler.findView(R.id.image_view);
		TextView tv_name = (TextView) hodler.findView(R.id.name);
		final TextView btn_download = (TextView) hodler.findView(R.id.btn_download);
		final TextView tv_down = (TextView) hodler.findView(R.id.tv_down);
		final TextView tv_open = (TextView) hodler.findView(R.id.tv_open);
		final TextView tv_delete = (TextView) hodler.findView(R.id.tv_delete);
		final ImageView iv_attach_down = (ImageView) hodler.findView(R.id.iv_attach_down);//下载
		// 下载进度条
		final RoundProgressBar downloadbar = (RoundProgressBar)hodler.findView(R.id.downloadbar);
		// Suffixes are matched case-insensitively and in order, so report.PDF gets the pdf icon
		// and a name with no listed suffix falls through to the generic icon.
		if (fileName.toLowerCase().endsWith(".doc")) {
			mImage.setImageResource(R.drawable.doc_70);
		}else if(fileName.toLowerCase().endsWith(".docx")) {
			mImage.setImageResource(R.drawable.doc_70);
		}else if(fileName.toLowerCase().endsWith(".pdf")){
			mImage.setImageResource(R.drawable.pdf_70);
		}
		else if(fileName.toLowerCase().endsWith(".ppt")){
			mImage.setImageResource(R.drawable.ppt_70);
		}
		else if(fileName.toLowerCase().endsWith(".txt")){
			mImage.setImageResource(R.drawable.txt_70);
		}
		else if(fileName.toLowerCase().endsWith(".xls")){
			mImage.setImageResource(R.drawable.xls_70 );
		}
		else if(fileName.toLowerCase().endsWith(".xlsx")){
			mImage.setImageResource(R.drawable.xls_70 );
		}
		else if(fileName.toLowerCase().endsWith(".pdf")){
			mImage.setImageResource(R.drawable.pdf_70);
		}
		else if(fileName.toLowerCase().endsWith(".gif")){
			mImage.setImageResource(R.drawable.pic_70);
		}
		else if(fileName.toLowerCase().endsWith(".png")){
			mImage.setImageResource(R.drawable.pic_70);
		}
		else if(fileName.toLowerCase().endsWith(".jpg")){
			mImage.setImageResource(R.drawable.pic_70);
		}
		else if(fileName.toLowerCase().endsWith(".bmp")){
			mImage.setImageResource(R.drawable.pic_70);
		}
		else{
			mImage.setImageResource(R.drawable.other_70);
		}
		if (name != null) {
			tv_name.setText(this.name);
			tv_name.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			tv_name.setText(fileName);
			tv_name.setTextColor(context.getResources().getColor(R.color.black));
		}

		// zt is recomputed on each bind unless a download is running: zt 3 keeps the progress bar,
		// otherwise file presence sets zt to 1 or 0, so a file removed through tv_delete goes back
		// to the download icon on the next refresh.
		if (ah.zt==3) {
			iv_attach_down.setVisibility(View.GONE);
			downloadbar.setVisibility(View.VISIBLE);
		} else {
			if (isFile(ah.getFileAll())) {
				ah.zt = 1;
				iv_attach_down.setVisibility(View.VISIBLE);
				downloadbar.setVisibility(View.GONE);
				iv_attach_down.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.attach_item_finish));// 下载完成
			} else {
				ah.zt = 0;
				iv_attach_down.setVisibility(View.VISIBLE);
				downloadbar.setVisibility(View.GONE);
				iv_attach_down
						.setImageDrawable(context.getResources().getDrawable(R.drawable.attach_item_download));// 下载
			}
		}
		// One listener is shared by all six views and tells them apart with equals on the captured
		// views; the notifyDataSetChanged at its end rebinds the list after every branch.
		View.OnClickListener listenr = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (btn_download.equals(v)) {
					// 下载
					if(ah.getType().equals("ceb")){
						ToastUtil.showShortMsg(context,"该正文ceb格式无法在客户端呈现，建议在电脑端打开查看。");
						NBSEventTraceEngine.onClickEventExit();
						return;
					}
					// btn_download only switches the action row: open and delete for a file
					// already on disk, the download text otherwise.
					if (ah.zt == 1) {
						tv_delete.setVisibility(View.VISIBLE);
						tv_open.setVisibility(View.VISIBLE);
						tv_down.setVisibility(View.GONE);
					} else {
						// 下载
						tv_delete.setVisibility(View.GONE);
						tv_open.setVisibility(View.GONE);
						tv_down.setVisibility(View.VISIBLE);
					}
				} else if (iv_attach_down.equals(v)) {
					if(ah.getType().equals("ceb")){
						ToastUtil.showShortMsg(context,"该正文ceb格式无法在客户端呈现，建议在电脑端打开查看。");
						NBSEventTraceEngine.onClickEventExit();
						return;
					}
					if (ah.zt == 1) {
						// 打开文件
						openFile2(ah.getFileAll());
					} else {
						// zt is set to 3 and the list is refreshed before starting. The rebind
						// hides iv_attach_down, so this row cannot start the same download a
						// second time. DownloadAction cancels the download before this one, so a row
						// still marked running goes back to 0 and can be started again.
						for (Object other : list) {
							if (((DocInfoRequest.Attachment) other).zt == 3) {
								((DocInfoRequest.Attachment) other).zt = 0;
							}
						}
						ah.zt = 3;
						notifyDataSetChanged();
						//添加到下载列表中
						FileVO fv = new FileVO(ah.getFileId(), ah.getName(0), getPath(""), ah.getUrl(),
								"1", ah.getUpdataTime(), convertSizeToKb(ah.getSize()), convertSizeToKb(ah.getSize()), "100", "", "1","");
						// The max starts as the size in KB; progress messages from the download
						// handler later replace it with the total they report.
						downloadbar
						.setMax(Integer.parseInt(convertSizeToKb(ah.getSize())));
						// The record is stored in the download database before the transfer
						// starts.
						Constants.dbManager.addFile(fv);
						
						download(ah, ah.getUrl(), ah.getFileAll(),
								downloadbar);
					}
				} else if (tv_open.equals(v)) {
					openFile2(ah.getFileAll());
					tv_delete.setVisibility(View.GONE);
					tv_down.setVisibility(View.GONE);
					tv_open.setVisibility(View.GONE);
				} else if (tv_delete.equals(v)) {
					// This path is built from the external storage root plus the package name, not
					// from DownLoadThread.fileSavePath as isFile and openFile2 use.
					String pa = getSDPath()+"/Android/data/"+getPage()+"/files/Download/"+ah.getFileAll();
					File file = new File(pa);
					deleteFile(file);//删除文件不用删除数据库
				}
				notifyDataSetChanged();

				NBSEventTraceEngine.onClickEventExit();
			}
		};
		btn_download.setOnClickListener(listenr);
		tv_down.setOnClickListener(listenr);
		tv_open.setOnClickListener(listenr);
		tv_delete.setOnClickListener(listenr);
		downloadbar.setOnClickListener(listenr);
		iv_attach_down.setOnClickListener(listenr);

	}
	/**
	 * 下载 
	 */
	private void download(final DocInfoRequest.Attachment ah, final String url, String name, final RoundProgressBar downloadbar) {

		// Messages with what 100 carry the total in arg1 and progress in arg2; what 1 marks
		// completion.
		DownloadAction.getInstan(context).setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					int max = msg.arg1;
					// A negative total becomes 100 and progress below 1 becomes 2, so arg1 -1 with
					// arg2 0 draws 2 of 100 instead of an empty ring.
					if (max < 0) {
						max = 100;
					}
					int cs = msg.arg2;
					if (cs < 1) {
						cs = 2;
					}
					downloadbar.setMax(max);
					downloadbar.setProgress(cs);
				} else if (msg.what == 1) {
					// 下载完成
					ah.zt = 1;
					// The refresh rebinds the row, which finds the file on disk and shows the
					// finished icon; if the file is absent, the rebind sets zt back to 0.
					notifyDataSetChanged();
				}
			}

		}).start(url, name, false);

	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isFile(String str) {
		// The name is appended straight to fileSavePath, with no separator added.
		String pa = DownLoadThread.fileSavePath;
		File file = new File(pa + str);
		return file.exists();
	}

	/**
	 * 打开文件
	 */
	public void openFile2(String fileName) {
		String pa = DownLoadThread.fileSavePath;
		// When MyUtils.openFile returns null, no activity is started.
		Intent intent = MyUtils.openFile(pa+ fileName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
	/**
	 * 获取文件路径
	 */
	public String getPath(String str) {
		// Joining through File drops any trailing separator, so getPath("") gives the save
		// directory without one.
		String pa = DownLoadThread.fileSavePath;
		File file = new File(pa + str);
		if(file!=null){
			pa = file.getPath();
		}
		return pa;
	}
	/**
	 * 删除指定的目录或文件，不存在时不做处理
	 */
	public void deleteFile(File file) {
        // Directories are emptied depth first and then removed; a missing path is ignored, and the
        // results of delete are not checked.
        if (file.exists()) {//判断文件是否存在  
            if (file.isFile()) {//判断是否是文件  
                file.delete();//删除文件    
            } else if (file.isDirectory()) {//否则如果它是一个目录  
                File[] files = file.listFiles();//声明目录下所有的文件 files[];  
                for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件  
                	Log.i("ee", files[i].getName()+"");
                    deleteFile(files[i]);//把每个文件用递归  
                }  
            }  
            file.delete();//删除文件夹  
        } 
    }
	
	/**
	 * 返回sdcard根目录路径
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();
	}
	/**
	 * 获取包名
	 */
	private String getPage() {

		return context.getPackageName();
	}
	/**
	 * 返回转换为KB
	 */
	public String convertSizeToKb(String size) {
		// Strips a KB or MB unit (all upper or all lower case) and returns whole kilobytes:
		// "2.5MB" becomes 2.5 times 1024, so "2560", and "300KB" becomes "300". With no unit, temp
		// stays "0" and the result is "0"; an unparsable number such as "abcKB" is logged and
		// gives "0.0".
		String result = "0";

		if (null == size) {
			return result;
		}

		String temp = "0";
		boolean isBizhong = false;
		if (size.indexOf("KB") != -1 || size.indexOf("kb") != -1) {
			temp = size.replace("KB", "").replace("kb", "");
			isBizhong = false;
		} else if (size.indexOf("MB") != -1 || size.indexOf("mb") != -1) {
			temp = size.replace("MB", "").replace("mb", "");
			isBizhong = true;
		}
		double i = 0;
		try {
			i = Double.parseDouble(temp);
			if (isBizhong) {
				i = i * 1024;
			}

			result = (int) i + "";
		} catch (Exception e) {
			e.printStackTrace();
			result = i + "";
		}
		return result;
	}
	/**
	 * 获取参数
	 */
	private static HashMap<String, Object> getMap(String url) {
		HashMap<String, Object> pares = new HashMap<String, Object>();

		url = url.replace("http://203.0.113.10:8502/zjgwqs/servlet/downloadFile.servlet?", "");
		url = url.replace("http://test.example/servlet/downloadFile.servlet?", "");
		String[] inp = url.split("&");

		for (int i = 0; i < inp.length; i++) {
			String[] onePare = inp[i].split("=");
			pares.put(onePare[0], onePare[1]);
		}
		return pares;
	}

	private static String getUrL(String url) {

		
		HashMap<String, Object> pares = getMap(url);
		String fileName = ((String) pares.get("fileName"));
	
		String sf1 = "fileName=" + fileName;
		
		String sf2 = "fileName=" + URLEncoder.encode(fileName);
		url = url.replace(sf1, sf2);
		return url;
	}
}
