/*
 * Backs a ListView of attachment rows, one per FileVO, each showing a type icon, a name, and a
 * download indicator that is either an icon or a RoundProgressBar. The row's look comes from the
 * file's download record, fetched through Constants.dbManager, whose status codes are "0"
 * downloading, "1" finished, "2" paused, "3"/"9" not downloaded and "4" cancelled. Tapping a row
 * goes through CellOnClickListener to updateItemNav, which redraws the row and then fires the
 * begin or stop button itself. BttonOnClickListener finds the clicked row again through tags set
 * in getView. It then starts, stops or clears the download through CloudDownloadManager, the
 * database and the attachment directory, and opens finished files through an Intent.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.oaexchange.newmanager.CloudDownloadManager;
import cn.com.do1.zjoa.qyoa.oaexchange.newmanager.DetailsInitManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.util.RoundProgressBar;
import com.zj.util.TimeUtil;
import com.zj.util.UlitHelp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附件列表适配器
 * 
 */
@SuppressLint("DefaultLocale")
public class FileAttachAdapter extends BaseAdapter {
	/**
	 * Public list of row layouts, exposed only through the getter and setter at the end of the
	 * class.
	 */
	public List<RelativeLayout> listRelativeLayout = new ArrayList<RelativeLayout>();
	/**
	 * Receives startDownload and stopDownload calls from the begin and stop buttons.
	 */
	private CloudDownloadManager officialDocDetailActivity = null;
	private Context context;
	private List<FileVO> data;
	/**
	 * Shared holder slot, reset and refilled on every getView call; the click listeners do not
	 * read it and look up their own holders.
	 */
	private ViewHolder holder;

	/**
	 * Directory under external storage ending in ecmoa/attachment/, set in the constructor.
	 */
	private File fileSaveDir;
	/**
	 * Callback told adpterId at the start of every row or button click, before the click is
	 * handled.
	 */
	private DetailsInitManager.OnClickSwitf onclick;
	private int adpterId;
	private Map<String, String> onclickPosition = new HashMap<String, String>();

	/**
	 * Needed by both click listeners, which find rows by the "rlOper"+position tag through this
	 * ListView.
	 */
	private ListView listview;
	/**
	 * When true, every row shows the fixed red body label instead of the file's own name.
	 */
	private boolean isTitle;
	private int textContainerWidth = 385;
	/**
	 * Position of the row last expanded by a row tap, or -1 when none is.
	 */
	private int curbtn = -1;
	private int res;

	/**
	 * 构造函数，传入文件对象列表
	 * 
	 * @param context
	 * @param data
	 * @param officialDocDetailActivity
	 * @param attchListView
	 */
	public FileAttachAdapter(Context context, List<FileVO> data,
			CloudDownloadManager officialDocDetailActivity, ListView attchListView) {
		// The list is kept by reference, so changes to it outside the adapter show up after
		// notifyDataSetChanged.
		this.context = context;
		this.data = data;
		this.officialDocDetailActivity = officialDocDetailActivity;
		this.listview = attchListView;
		/** 下载保存路径 */
		String saveDir = Environment.getExternalStorageDirectory()
				+ File.separator + "ecmoa" + File.separator + "attachment"
				+ File.separator;
		// For example, with storage at /sdcard this becomes /sdcard/ecmoa/attachment/.
		fileSaveDir = new File(saveDir);
	}

	/**
	 * Returns the same list the adapter renders, not a copy.
	 */
	public List<FileVO> getOnData() {
		return data;
	}

	public void setOnClickSwitf(DetailsInitManager.OnClickSwitf onclick,
			int adpterId) {
		// The id passed here is the value later reported through onclick.onInt.
		this.onclick = onclick;
		this.adpterId = adpterId;
	}

	/**
	 * 判断是否设置正文名称方法
	 * 
	 * @param isTitle
	 */
	public void setTitleName(boolean isTitle) {
		this.isTitle = isTitle;
	}

	/**
	 * 获取数据项的数目
	 */
	@Override
	public int getCount() {
		// Row count follows the backing list, so a null list fails here.
		return data.size();
	}

	/**
	 * 获取数据项
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * 获取数据项的id
	 */
	@Override
	public long getItemId(int position) {
		// The row id is just the index, so ids move when items are inserted or removed.
		return position;
	}

	/**
	 * 返回每行视图对象
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return 行视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their holder in the root view's tag; listeners are attached only on
		// inflation and read their position from tags at click time, so a reused row acts on its
		// new item.
		holder = null;
		FileVO file = data.get(position);
		String fileId = file.getFileId();
		if (convertView == null) {
			// Inflated with a null parent, so attach_item_new's root layout params are not applied
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.attach_item_new, null);
			holder = new ViewHolder();
			// 图标
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_attach_left);
			// 附件名称
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_attach_right);

			holder.downloadbar = (RoundProgressBar) convertView
					.findViewById(R.id.downloadbar);
			holder.imageDown = (ImageView) convertView
					.findViewById(R.id.iv_attach_down);
			// 文件大小
			holder.tvSize = (TextView) convertView
					.findViewById(R.id.tv_attach_size);

			holder.btStop = (Button) convertView.findViewById(R.id.bt_stop);
			holder.btBetin = (Button) convertView.findViewById(R.id.bt_begin);
			holder.btPreview = (Button) convertView
					.findViewById(R.id.bt_preview);
			holder.btDel = (Button) convertView.findViewById(R.id.bt_del);
			// 按钮父布局
			holder.rlOperation = (LinearLayout) convertView
					.findViewById(R.id.rl_operation);
			// A new row starts with an empty progress bar; updateItemStatus sets the real value
			// later when a record exists.
			holder.downloadbar.setProgress(0);
			convertView.setTag(holder);
			holder.btBetin.setOnClickListener(new BttonOnClickListener());
			holder.btStop.setOnClickListener(new BttonOnClickListener());
			holder.btPreview.setOnClickListener(new BttonOnClickListener());
			holder.btDel.setOnClickListener(new BttonOnClickListener());
			// The root view carries the ViewHolder tag, which CellOnClickListener reads from the
			// clicked view.
			convertView.setOnClickListener(new CellOnClickListener());
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind collapses the operation bar, so a recycled view does not show the previous
		// row's bar.
		holder.rlOperation.setVisibility(View.GONE);

		// Each button carries its row index as a tag; the button listener parses it back with
		// Integer.valueOf(toString()).
		holder.btBetin.setTag(position);
		holder.btStop.setTag(position);

		holder.btPreview.setTag(position);
		holder.btDel.setTag(position);
		holder.downloadbar.setTag(position);
		// This tag is unique per visible row and is how listeners reach the row, e.g. position 3
		// is found with findViewWithTag("rlOper3").
		holder.rlOperation.setTag("rlOper" + position);
		String nameStr = file.getFileName();
		if (!isTitle) {
			holder.tvTitle.setText(nameStr);
			holder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.black));
		} else {
			holder.tvTitle.setText("正文（请下载阅读）");
			holder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.red));
		}

		((View) holder.btPreview.getParent()).setVisibility(View.GONE);

		// The icon is chosen from nameStr even when isTitle replaces the displayed text.
		Drawable drawable = getIco(nameStr);
		holder.imageView.setImageDrawable(drawable);

		// A null status on the in-memory item always shows the plain download state; otherwise the
		// database record decides, since it may be newer than the list item.
		if (file.getFileStatus() == null) {
			holder.downloadbar.setVisibility(View.GONE);
			holder.imageDown.setVisibility(View.VISIBLE);
			holder.imageDown.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.attach_item_download));
			((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
			holder.btBetin.setText("下载");
			((View) holder.btStop.getParent()).setVisibility(View.GONE);
			((View) holder.btDel.getParent()).setVisibility(View.GONE);
		} else {
			updateItemStatus(file.getFileId(), holder);
		}

		return convertView;
	}

	/**
	 * 根据文件扩展名返回对应图标
	 * 
	 * @param nameStr
	 * @return 图标
	 */
	private Drawable getIco(String nameStr) {
		// Matches the lowercased name's suffix, so "Report.PDF" gets the pdf icon; .doc/.docx and
		// .xls/.xlsx share icons, the four image types share pic_70, and anything else, including
		// .pptx, gets other_70.
		Drawable drawable = null;
		// 根据文件扩展名更换响应图标
		if (nameStr.toLowerCase().endsWith(".doc")) {
			// 如果是.doc
			drawable = context.getResources().getDrawable(R.drawable.doc_70);
		} else if (nameStr.toLowerCase().endsWith(".docx")) {
			// 如果是.docx，匹配成.docx
			drawable = context.getResources().getDrawable(R.drawable.doc_70);
		} else if (nameStr.toLowerCase().endsWith(".pdf")) {
			// 如果是.pdf
			drawable = context.getResources().getDrawable(R.drawable.pdf_70);
		} else if (nameStr.toLowerCase().endsWith(".ppt")) {
			// 如果是.ppt
			drawable = context.getResources().getDrawable(R.drawable.ppt_70);
		} else if (nameStr.toLowerCase().endsWith(".txt")) {
			// 如果是.txt
			drawable = context.getResources().getDrawable(R.drawable.txt_70);
		} else if (nameStr.toLowerCase().endsWith(".xls")) {
			// 如果是.xls
			drawable = context.getResources().getDrawable(R.drawable.xls_70);
		} else if (nameStr.toLowerCase().endsWith(".xlsx")) {
			// 如果是.xlsx
			drawable = context.getResources().getDrawable(R.drawable.xls_70);
		} else if (nameStr.toLowerCase().endsWith(".pdf")) {
			// 如果是pdf
			drawable = context.getResources().getDrawable(R.drawable.pdf_70);
		} else if (nameStr.toLowerCase().endsWith(".gif")) {
			// 如果是.gif
			drawable = context.getResources().getDrawable(R.drawable.pic_70);
		} else if (nameStr.toLowerCase().endsWith(".png")) {
			// 如果是.png
			drawable = context.getResources().getDrawable(R.drawable.pic_70);
		} else if (nameStr.toLowerCase().endsWith(".jpg")) {
			// 如果是.jpg
			drawable = context.getResources().getDrawable(R.drawable.pic_70);
		} else if (nameStr.toLowerCase().endsWith(".bmp")) {
			// 如果是.bmp
			drawable = context.getResources().getDrawable(R.drawable.pic_70);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.other_70);
		}
		return drawable;
	}

	/**
	 * 按钮监听
	 */
	class BttonOnClickListener implements View.OnClickListener {
		/**
		 * Per-listener fields; onClick also declares a local viewHolder, and that local is the one
		 * used below.
		 */
		private RoundProgressBar downloadbar;
		private ImageView imageView;
		private Map<String, Object> map;
		private int position;
		private ViewHolder viewHolder;

		@Override
		public void onClick(View view) {
			// Every path through onClick reaches onClickEventExit at the end, so enter and exit
			// stay paired.
			NBSEventTraceEngine.onClickEventEnter(view, this);
			if (onclick != null) {
				onclick.onInt(adpterId);
			}
			// The tag set in getView gives the data index; the operation bar with the matching tag
			// leads to the row, whose root tag holds that row's ViewHolder.
			position = Integer.valueOf(view.getTag().toString());
			LinearLayout tempRlOperation = (LinearLayout) listview
					.findViewWithTag("rlOper" + position);
			// Assumes the operation bar's direct parent is the inflated root view that carries the
			// ViewHolder tag; otherwise this cast or later use fails.
			View tempParent = (View) tempRlOperation.getParent();
			ViewHolder viewHolder = (ViewHolder) tempParent.getTag();
			FileVO file = data
					.get(Integer.valueOf(view.getTag().toString()));
			// Any name containing ".ceb" anywhere only gets a toast, and no button action runs for
			// it.
			if(file.getFileName().indexOf(".ceb")!=-1){
			ToastUtil.showShortMsg(context, "该正文ceb格式无法在客户端呈现，建议在电脑端打开查看。");
			}else{
			// Records the row index on the item before any download call, so the download side can
			// refer back to this row.
			file.setPosition(position);
			String fileSize = file.getFileSize();
			tempRlOperation.setVisibility(View.GONE);
			// 开始/继续方法
			if (view.getId() == R.id.bt_begin) {
				Log.i("ee", "--------1");
				String updateTime = file.getUpdateTime();
				// A missing time falls back to a fixed value already in the normalized form; e.g.
				// "2012-08-28 09:08:35" becomes "2012-08-28-09-08-35" after the two replacements.
				if (updateTime == null) {
					updateTime = "2012-08-28-09-08-35";
				}
				updateTime = updateTime.replaceAll(" ", "-").replaceAll(":",
						"-");
				
				// The local path is the save path followed by fileId and fileName with no
				// separator, and the clear button deletes the same path.
				String filepath = DownLoadThread.fileSavePath
						+ file.getFileId()
						+ file.getFileName(); // 生成文件存储路径;
				
				File downFile = new File(filepath);
				
				String status = file.getFileStatus();
				// Opens only when the file is on disk and the item's own status is "1"; a finished
				// record whose file was removed falls through to a fresh download.
				if (downFile.exists() && file != null && status!=null && status.equals("1")) {
					viewHolder.downloadbar.setPbStuats(0);
					viewHolder.imageDown.setVisibility(View.VISIBLE);
					viewHolder.downloadbar.setVisibility(View.GONE);
					((View) viewHolder.btBetin.getParent())
							.setVisibility(View.VISIBLE);
					// The open branch redraws the row as finished before trying to launch a
					// viewer.
					viewHolder.btBetin.setText("打开");
					((View) viewHolder.btStop.getParent()).setVisibility(View.GONE);
					((View) viewHolder.btDel.getParent()).setVisibility(View.VISIBLE);
					viewHolder.btDel.setText("清除");
					// 若已经存在，则打开文件
                    String downAttachName = file.getFileName();
                    // 获取后缀名前的分隔符"."在fileName中的位置。
                    int start =downAttachName.lastIndexOf(".");
                    // 获取文件的后缀名 (例如, "pdf")
                    String tmpStr = downAttachName.substring(start+1, downAttachName.length());
                    // 创建一个空的MIME类型
                    String mimeType  = "";
                    // 声明类型字符串不为空时
                    if (tmpStr != null) {
                    // 获取单例MIME类型映射表的实例。
                    // 返回的实例来自MimeTypeMap类，MimeTypeMap类将文件扩展名（如尾缀"pdf"）映射到对应的MIME类型字符串（如"application/pdf"）。
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tmpStr);
                        // 转成小写
                        if (mimeType == null) {
                            // MimeTypeMap is tried first with the extension as written, then
                            // lowercased, so "PDF" resolves like "pdf"; with no dot in the name
                            // the whole name is used as the extension.
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tmpStr.toLowerCase());
                        }
                    }
                    // 得到打开附件的Intent对象
                    Intent intent = UlitHelp.opentAttatchmentFile(filepath, mimeType);
                    // 判断能否打开
                    if (isInSaveDir(downFile) && UlitHelp.isIntentAvailable(context, intent)) {
                        // Launches only if the canonical path stays inside the save directory and
                        // some app can handle the intent; otherwise a failure toast is shown.
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "附件打开失败。", Toast.LENGTH_SHORT).show();
                    }
				} else {
					// A button reading "继续" means a paused row, so the bar is switched back to the
					// running style and seeded from the stored percent before resuming.
					if (viewHolder.btBetin.getText().toString()
							.equals("继续")) {
						viewHolder.downloadbar.setPbStuats(0);
						if (file.getFilePercent() != null) {
							viewHolder.downloadbar.setProgress(Integer.valueOf(file.getFilePercent()));
						} else {
							viewHolder.downloadbar.setProgress(0);
						}
					}
					// Drawing the stored state first sets the bar's max and progress; the lines
					// after it then force the downloading layout whatever the stored status was.
					updateItemStatus(file.getFileId(), viewHolder);
					// 正在下载
					viewHolder.downloadbar.setPbStuats(0);
					viewHolder.imageDown.setVisibility(View.GONE);
					viewHolder.downloadbar.setVisibility(View.VISIBLE);
					((View) viewHolder.btBetin.getParent())
							.setVisibility(View.GONE);
					viewHolder.btBetin.setText("继续");
					((View) viewHolder.btStop.getParent())
							.setVisibility(View.VISIBLE);
					((View) viewHolder.btDel.getParent())
							.setVisibility(View.VISIBLE);
					viewHolder.btDel.setText("取消");
					try {
						file.setCreateTime(TimeUtil
								.getCurrentTime());
						// Status "0" and a fresh createTime are set on the item before
						// startDownload, so the manager sees it as downloading.
						file.setFileStatus("0");
						officialDocDetailActivity
								.startDownload(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} // 暂停方法
			else if (view.getId() == R.id.bt_stop) {
				// Stopping redraws the row as paused, with the bar in style 2 and the continue and
				// cancel buttons shown.
				Log.i("ee", "--------2");
				viewHolder.downloadbar.setContexts(context);
				viewHolder.downloadbar.setPbStuats(2);
				viewHolder.rlOperation.setVisibility(View.GONE);
				viewHolder.imageDown.setVisibility(View.GONE);
				viewHolder.downloadbar.setVisibility(View.VISIBLE);
				((View) viewHolder.btBetin.getParent())
						.setVisibility(View.VISIBLE);
				viewHolder.btBetin.setText("继续");
				((View) viewHolder.btStop.getParent()).setVisibility(View.GONE);
				((View) viewHolder.btDel.getParent()).setVisibility(View.VISIBLE);
				viewHolder.btDel.setText("取消");
				try {
					// 修改当前文件下载状态为暂停
					file.setPosition(position);
					// Status "2" is set before stopDownload, and notifyDataSetChanged then rebinds
					// rows from the database records.
					file.setFileStatus("2");
					officialDocDetailActivity.stopDownload(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			} // 预览方法
			else if (view.getId() == R.id.bt_preview) {
				Log.i("ee", "--------3");
				// Sizes are strings ending in KB or MB; anything without "KB" is treated as MB
				// after dropping its last two characters, e.g. "5120KB" gives 5120/1024 = 5.0 and
				// "3.5MB" gives 3.5.
				float newFileSize = 0;
				if (fileSize != null) {
					// 判断MB还是KB
					if (fileSize.contains("KB")) {
						fileSize = fileSize.subSequence(0,
								fileSize.length() - 2).toString(); // 去掉KB
						newFileSize = Float.parseFloat(fileSize) / 1024 * 1.0f;
					} else {
						fileSize = fileSize.subSequence(0,
								fileSize.length() - 2).toString(); // 去掉MB
						newFileSize = Float.parseFloat(fileSize) * 1.0f;
					}
				}
				// Only sizes above 4 MB reach the dialog, and it receives the size string with its
				// unit already stripped.
				if (newFileSize > 4) {
					// 提示预览时间
					showDialog(fileSize, position);
				}
			} // 清除/取消方法
			else if (view.getId() == R.id.bt_del) {
				// Clearing and cancelling share this path: the stored percent is dropped, status
				// becomes "4", the database record is deleted and the local file is removed.
				Log.i("ee", "--------4");
				viewHolder.downloadbar.setVisibility(View.GONE);
				viewHolder.imageDown.setVisibility(View.VISIBLE);
				viewHolder.rlOperation.setVisibility(View.GONE);
				try {
					file.setPosition(position);
					file.setFilePercent(null);
					file.setFileStatus("4");// 下载取消
					// With the record deleted, a later getView finds no record and draws the row
					// as not downloaded.
					Constants.dbManager.delFileById(file.getFileId()); // 清除记录，防止下次进入取缓存数据导致显示异常
					File f = new File(DownLoadThread.fileSavePath
							+ file.getFileId()
							+ file.getFileName());
					// The delete only happens when the canonical path stays inside the save
					// directory, so a name containing ".." cannot reach files outside it.
					if (isInSaveDir(f)) {
						f.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception above is only printed, and the list is redrawn from the database
				// either way.
				notifyDataSetChanged();
			}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * 根据数据库中的下载记录更新行的显示状态
	 * 状态："1" 已完成，"2" 暂停，"3"/"9" 未下载，"0" 下载中
	 * 
	 * @param id
	 * @param holder
	 */
	public void updateItemStatus(String id, ViewHolder holder) {
		// Loads the stored record by file id and draws the row from it; no record means never
		// downloaded, and a null status counts as "3".
		FileVO tempDownInfo;
		tempDownInfo = Constants.dbManager.findFileVoById(id);
		if (tempDownInfo != null) {
			String status = tempDownInfo.getFileStatus();
			if (status == null) {
				status = "3";
			}
			String progress = tempDownInfo.getFilePercent();
			if (progress != null) {
				// Both the log line and the progress code below parse the stored percent as an
				// int, so a non-numeric value throws here.
				Log.i("ee", Integer.valueOf(progress) + "---fileattachadapter------");
			}
			if (progress != null) {
				holder.downloadbar.setMax(100);
				holder.downloadbar.setProgress(Integer.valueOf(progress));
				// Reaching 100 marks the record finished in the database and requests a redraw;
				// the next bind reads status "1" and shows the finished layout.
				if (Integer.valueOf(progress) >= 100) {
					Constants.dbManager.updateFileStatus(id, "1");
					notifyDataSetChanged();
				}
			} else {
				holder.downloadbar.setMax(100);
				holder.downloadbar.setProgress(0);
			}
			// Statuses "3" and "9" look the same. Status "4" and any other value match no branch,
			// so the buttons keep whatever a recycled view last showed, while the bar still gets
			// the progress set above.
			if (status.equals("1")) {
				holder.downloadbar.setVisibility(View.GONE);
				holder.imageDown.setVisibility(View.VISIBLE);
				holder.imageDown.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.attach_item_finish));
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setVisibility(View.VISIBLE);
				holder.btBetin.setText("打开");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
				holder.btDel.setText("清除");
			} else if (status.equals("2")) {
				holder.imageDown.setVisibility(View.GONE);
				holder.downloadbar.setVisibility(View.VISIBLE);
				holder.downloadbar.setContexts(context);
				// Bar style 2 is the paused look used by the stop button; style 0 is used for
				// running downloads.
				holder.downloadbar.setPbStuats(2);
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setText("继续");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
				holder.btDel.setText("取消");
			} else if (status.equals("3")) {
				holder.downloadbar.setVisibility(View.GONE);
				holder.imageDown.setVisibility(View.VISIBLE);
				holder.imageDown.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.attach_item_download));
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setText("下载");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.GONE);
			} else if (status.equals("9")) {
				holder.downloadbar.setVisibility(View.GONE);
				holder.imageDown.setVisibility(View.VISIBLE);
				holder.imageDown.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.attach_item_download));
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setText("下载");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.GONE);
			} else if (status.equals("0")) {
				holder.downloadbar.setPbStuats(0);
				holder.imageDown.setVisibility(View.GONE);
				holder.downloadbar.setVisibility(View.VISIBLE);
				((View) holder.btBetin.getParent()).setVisibility(View.GONE);
				holder.btBetin.setText("继续");
				((View) holder.btStop.getParent()).setVisibility(View.VISIBLE);
				holder.btStop.setText("暂停");
				((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
				holder.btDel.setText("取消");
			}
			// 为空说明该附件没有被下载过
		} else {
			holder.downloadbar.setMax(100);
			holder.downloadbar.setProgress(0);
			holder.downloadbar.setVisibility(View.GONE);
			holder.imageDown.setVisibility(View.VISIBLE);
			holder.imageDown.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.attach_item_download));
			((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
			holder.btBetin.setText("下载");
			((View) holder.btStop.getParent()).setVisibility(View.GONE);
			((View) holder.btDel.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 *更新当前部件的操作
	 */
	public void updateItemNav(String id, ViewHolder holder) {
		// Draws the row the same way as updateItemStatus but leaves the progress bar alone, then
		// clicks a button itself: stop while downloading, begin in every other known state. A row
		// tap therefore opens, resumes or starts the download directly.
		FileVO tempDownInfo;
		tempDownInfo = Constants.dbManager.findFileVoById(id);
		if (tempDownInfo != null) {
			String status = tempDownInfo.getFileStatus();
			if (status == null) {
				status = "3";
			}
			if (status.equals("1")) {
				holder.downloadbar.setVisibility(View.GONE);
				holder.imageDown.setVisibility(View.VISIBLE);
				holder.imageDown.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.attach_item_finish));
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setVisibility(View.VISIBLE);
				holder.btBetin.setText("打开");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
				holder.btDel.setText("清除");
				// callOnClick runs BttonOnClickListener straight away on this thread, which
				// re-reads the row from the list and redraws it again.
				holder.btBetin.callOnClick();
			} else if (status.equals("2")) {
				holder.imageDown.setVisibility(View.GONE);
				holder.downloadbar.setVisibility(View.VISIBLE);
				holder.downloadbar.setContexts(context);
				holder.downloadbar.setPbStuats(2);
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setText("继续");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
				holder.btDel.setText("取消");
				holder.btBetin.callOnClick();
			} else if (status.equals("3")) {
				holder.downloadbar.setVisibility(View.GONE);
				holder.imageDown.setVisibility(View.VISIBLE);
				holder.imageDown.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.attach_item_download));
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setVisibility(View.VISIBLE);
				holder.btBetin.setText("下载");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.GONE);
				holder.btBetin.callOnClick();
			} else if (status.equals("9")) {
				holder.downloadbar.setVisibility(View.GONE);
				holder.imageDown.setVisibility(View.VISIBLE);
				holder.imageDown.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.attach_item_download));
				((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
				holder.btBetin.setText("下载");
				((View) holder.btStop.getParent()).setVisibility(View.GONE);
				((View) holder.btDel.getParent()).setVisibility(View.GONE);
				holder.btBetin.callOnClick();
			} else if (status.equals("0")) {
				holder.downloadbar.setPbStuats(0);
				holder.imageDown.setVisibility(View.GONE);
				holder.downloadbar.setVisibility(View.VISIBLE);
				((View) holder.btBetin.getParent()).setVisibility(View.GONE);
				holder.btBetin.setText("继续");
				((View) holder.btStop.getParent()).setVisibility(View.VISIBLE);
				holder.btStop.setText("暂停");
				((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
				holder.btDel.setText("取消");
				// A downloading row is paused by a tap through the stop button's handler, which
				// sets status "2".
				holder.btStop.callOnClick();
			}
			// 为空说明该附件没有被下载过
		} else {
			holder.downloadbar.setVisibility(View.GONE);
			holder.imageDown.setVisibility(View.VISIBLE);
			holder.imageDown.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.attach_item_download));
			((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
			holder.btBetin.setText("下载");
			((View) holder.btStop.getParent()).setVisibility(View.GONE);
			((View) holder.btDel.getParent()).setVisibility(View.GONE);
			// No record at all also starts the download via the begin handler, the same as the "3"
			// and "9" states.
			holder.btBetin.callOnClick();
		}
	}

	/**
	 * Handles taps on a whole row: it collapses the row opened last and either runs that row's
	 * action through updateItemNav or collapses the row again.
	 */
	class CellOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			if (onclick != null) {
				onclick.onInt(adpterId);
			}
			// The clicked view is the inflated root, whose tag is the ViewHolder; its position
			// comes from the begin button's tag.
			ViewHolder tmpholder = (ViewHolder) view.getTag();
			int tempPostion = Integer.valueOf(tmpholder.btBetin.getTag().toString());
			// 收起上一次展开的操作栏
			if (curbtn != tempPostion && curbtn != -1 && listview != null) {
				LinearLayout tempRlOperation = (LinearLayout) listview
						.findViewWithTag("rlOper" + curbtn);
				if (tempRlOperation != null) {
					tempRlOperation.setVisibility(View.GONE);
				}
			}
			if (tmpholder.rlOperation != null) {
				// Because getView and the button handler both set the bar to GONE, this branch is
				// the usual one, and curbtn records the tapped row before its action runs.
				if (tmpholder.rlOperation.getVisibility() == View.GONE) {
					curbtn = Integer.valueOf(tmpholder.btBetin.getTag().toString());
					FileVO f = data.get(curbtn);
					updateItemNav(f.getFileId(), tmpholder);
				} else {
					// Tapping an open row closes it and clears curbtn back to -1.
					tmpholder.rlOperation.setVisibility(View.GONE);
					curbtn = -1;
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	// 提示预览时间方法
	private void showDialog(String fileSize, final int position) {
		// Both buttons only dismiss the dialog; the fileSize and position arguments are not read
		// inside it.
		new AlertDialog.Builder(context)
				.setTitle("附件超大")
				.setMessage(
						"当前附件大于4M,预览需要一定的等待时间,您也可以直接下载阅读,请问是否继续预览?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById; getView stores it as the
	 * root view's tag.
	 */
	public final class ViewHolder {
		// 图标
		public ImageView imageView;
		public Button btBetin;
		public RoundProgressBar downloadbar;
		public ImageView imageDown;
		public TextView tvTitle;
		public TextView tvSize;
		public LinearLayout rlOperation;
		public Button btStop;
		public Button btDel;
		public Button btPreview;
	}

	/**
	 * 判断文件是否位于附件下载目录内
	 */
	private static boolean isInSaveDir(File f) {
		// Both sides use canonical paths, so ".." and symlinks are resolved before the prefix
		// test.
		try {
			String base = new File(String.valueOf(DownLoadThread.fileSavePath)).getCanonicalPath();
			// The trailing separator keeps a sibling such as "attachment2/x" from passing as
			// inside "attachment".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// Any path that cannot be resolved counts as outside, so callers skip the open or
			// delete.
			return false;
		}
	}

	public List<RelativeLayout> getListRelativeLayout() {
		// Returns the live list, not a copy.
		return listRelativeLayout;
	}

	public void setListRelativeLayout(List<RelativeLayout> listRelativeLayout) {
		this.listRelativeLayout = listRelativeLayout;
	}

}
