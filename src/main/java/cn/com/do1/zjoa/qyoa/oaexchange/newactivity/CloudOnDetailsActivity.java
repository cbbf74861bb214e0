/*
 * Opens the detail screen for one cloud document. It reads id, docType and type from the intent
 * extras and removes any fragment restored into fl_content. Then, if some network reports
 * connected, it picks a detail fragment by type and adds it. The fragment receives id, docType and
 * this activity through its fields before the add transaction. onDestroy hands teardown to the
 * fragment's mDestroy.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newactivity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment;
import cn.com.do1.zjoa.qyoa.oaexchange.newfragment.CloudDetailsFragment1;
import cn.com.do1.zjoa.qyoa.oaexchange.newfragment.CloudDetailsFragment2;
import cn.com.do1.zjoa.qyoa.oaexchange.newfragment.CloudDetailsFragment3;
import cn.com.do1.zjoa.qyoa.oaexchange.newfragment.CloudDetailsFragment4;
import cn.com.do1.zjoa.qyoa.oaexchange.newfragment.CloudDetailsFragment5;

public class CloudOnDetailsActivity extends BaseActivity {
	private String id;
	private String type = "";
	private String docType = "";
	private BaseFragment mBaseFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_ondetails);

		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id");
			docType = getIntent().getExtras().getString("docType");
			type = getIntent().getExtras().getString("type");
		}
		// A fragment restored from saved state has lost its fields, so it is taken out first.
		if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(getSupportFragmentManager().findFragmentById(R.id.fl_content)).commit();
		}
		// Without a connected network no fragment is created, so mBaseFragment stays null and the
		// screen shows only the layout plus the toast.
		if (isNetworkAvailable(this)) {
			indexDoc();
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		
	}

	public void indexDoc() {
		// Six type values are matched, and "received" and "hytz" both use CloudDetailsFragment2.
		// Any other value leaves mBaseFragment null, so nothing is added and fl_content stays
		// empty.
		if (type.equals("toreceive")) {
			mBaseFragment = new CloudDetailsFragment1();
		} else if (type.equals("received")) {
			mBaseFragment = new CloudDetailsFragment2();
		} else if (type.equals("rejection")) {
			mBaseFragment = new CloudDetailsFragment3();
		} else if (type.equals("fawen")) {
			mBaseFragment = new CloudDetailsFragment4();
		} else if (type.equals("jiaoban")) {
			mBaseFragment = new CloudDetailsFragment5();
		}else if (type.equals("hytz")) {
			mBaseFragment = new CloudDetailsFragment2();
		}
		if (mBaseFragment != null) {
			// Fields are assigned before add, so they are in place when the committed transaction
			// attaches the fragment.
			mBaseFragment.id = id;
			mBaseFragment.docType = docType;
			mBaseFragment.mActivity = this;
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mBaseFragment).commit();
		}
		
	}
	/**
	 * Returns true as soon as any entry from getAllNetworkInfo reports CONNECTED. Returns false
	 * when the service is missing, the array is null or empty, or no entry is connected. Each
	 * entry checked is printed with its index, state and type name first. The activity argument is
	 * used only to reach the application context.
	 */
	public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        //获取连接服务
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {//如果没有可用的连接服务
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {//如果找到网络信息
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {//判断当前的链接状态
                        return true;
                    }
                }
            }
        }
        return false;//返回false
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard skips teardown when the type matched none of the six values or the network
		// check failed, since no fragment was made then.
		if (mBaseFragment != null) {
			mBaseFragment.mDestroy();
		}
	}
}
