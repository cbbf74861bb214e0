/*
 * Records a lock pattern in two steps: the first valid drawing is kept, the second must match it,
 * and only then is the pattern saved and gesture login switched on. The pattern listener drives
 * the steps, and mFirstPattern holds the state between them. wrong() shows an error that clears
 * itself after two seconds. A match and the skip button both end in finishSetting, which stores
 * the flags and decides whether to open the main screen.
 */
package cn.com.do1.zjoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;

import com.zj.util.LockPatternUtils;
import com.zj.view.LockPatternView;
import com.zj.view.LockPatternView.Cell;

import java.util.List;

/**
 * 设置手势密码：绘制两次相同的图案后保存，开启手势登录；跳过则不开启。
 * 登录后（ActivityType=FirstsetGestureActivity）和重置手势后（ActivityType=ResetGestureActivity）接着打开主页面，
 * 从主页面的设置打开时设置完回到主页面。
 */
public class FirstGestureActivity extends Activity implements View.OnClickListener {

	private LockPatternView mLockPatternView;
	private TextView mHeadTextView;
	/**
	 * Text of the first drawing, or null while waiting for it; a mismatch resets it, so the user
	 * starts over from the first drawing.
	 */
	private String mFirstPattern;
	private SharedPreferencesUtil sharedUtil;

	/**
	 * Overridden by OnlyGestureActivity; onCreate checks for the skip button, so a layout may
	 * leave it out.
	 */
	protected int getLayoutId() {
		return R.layout.first_gesture;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		sharedUtil = new SharedPreferencesUtil(this, getPackageName());
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
		mHeadTextView.setText(R.string.lockpattern_recording_intro_header);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setOnPatternListener(mPatternListener);
		View skip = findViewById(R.id.tvGo);
		if (skip != null) {
			skip.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		finishSetting(false);
	}

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Removes a pending clear so it cannot wipe a drawing that has just started.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<Cell> pattern) {
		}

		public void onPatternDetected(List<Cell> pattern) {
			// Drawings under four cells are rejected without changing the step, so a short second
			// drawing keeps the first one.
			if (pattern.size() < 4) {
				wrong(R.string.lockpattern_recording_incorrect_too_short);
			} else if (mFirstPattern == null) {
				// Patterns are compared by their list text, so only the same cells in the same
				// order match.
				mFirstPattern = pattern.toString();
				mHeadTextView.setText(R.string.lockpattern_need_to_confirm);
				mLockPatternView.clearPattern();
			} else if (!mFirstPattern.equals(pattern.toString())) {
				mFirstPattern = null;
				wrong(R.string.lockpattern_need_to_unlock_wrong);
			} else {
				new LockPatternUtils(getApplication()).saveLockPattern(pattern);
				finishSetting(true);
			}
		}
	};

	private void wrong(int message) {
		mHeadTextView.setText(message);
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
	}

	/** 保存是否开启手势登录（LoginActivity 读取 gesture / alSet），再进入主页面 */
	private void finishSetting(boolean gesture) {
		sharedUtil.putBoolean("gesture", gesture);
		sharedUtil.putBoolean("alSet", true);
		sharedUtil.commit();
		// Only launches that carry ActivityType go on to MainActivity, passing listMap along;
		// otherwise the screen just closes.
		if (getIntent().hasExtra("ActivityType")) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("listMap", getIntent().getSerializableExtra("listMap"));
			startActivity(intent);
		}
		finish();
	}
}
