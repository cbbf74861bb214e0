/*
 * Reuses FirstGestureActivity's two-step recording and only swaps the layout.
 */
package cn.com.do1.zjoa;

/**
 * 重置手势密码：只绘制新的图案（不能跳过），保存后同 FirstGestureActivity。
 * 忘记手势后由 ResetGestureActivity 验证帐号密码后打开（ActivityType=ResetGestureActivity），也可从主页面的设置打开。
 */
public class OnlyGestureActivity extends FirstGestureActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.gesturepassword_create;
	}
}
