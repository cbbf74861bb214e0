/*
 * Every button handler stands alone and keeps no state in the activity. Clearing storage and
 * queuing the two sample downloads are both handed to Gvariable, which owns the task list. The two
 * navigation buttons only start DownCenterActivity or ExpandableActivity on top of this screen.
 */
package cn.com.do1.zjoa.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.RequestBaseActivity;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.commoon.Constants;

import java.text.SimpleDateFormat;

/**
 * Test screen that clears stored files, queues two sample downloads from the unit's address
 * (Constants.getURL()) and opens the download centre or the expandable list.
 */
public class DownAddActivity extends RequestBaseActivity {
	/**
	 * The pattern gives minute precision on a 24-hour clock.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//转化当前时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain addThread, addThread2, addThread3, turn and turn2, or
		// findViewById returns null and setOnClickListener throws a NullPointerException.
		setContentView(R.layout.down_add);
		findViewById(R.id.addThread).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs at once, with no confirmation dialog.
				Gvariable.clearFile();
			}
		});
		findViewById(R.id.addThread2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//测试数据
				String fileDownUrl = Constants.getURL() + "/servlet/downloadFile.servlet?busiDataId=e521403aee4d40cd8c92131d5daabd25&fileName=45c63055399f4af7ba7fbcb1a2326e07.doc&findType=OriginalName";
				
				// Both sample tasks pass the same trailing arguments and differ only in URL, so
				// any change to how Gvariable.addTask reads them affects both buttons alike.
				Gvariable.addTask(DownAddActivity.this, fileDownUrl, "1", false, "", false);
			}
		});
		findViewById(R.id.addThread3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				//测试数据
				String fileDownUrl = Constants.getURL() + "/server/achiveOA/fileload.action?orgCode=75960003878&busiDataId=1518aa46c0a34b768d637593728502fa&fileName=24 用户操作指引培训材料.ppt&userName=admin&userPwd=PASSWORD_PLACEHOLDER";
				
				Gvariable.addTask(DownAddActivity.this, fileDownUrl, "1", false, "", false);
			}
		});
		
		findViewById(R.id.turn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownAddActivity.this, DownCenterActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.turn2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownAddActivity.this, ExpandableActivity.class);
				startActivity(intent);
			}
		});
		
	}
}
