package cn.com.do1.zjoa.Tools;

import android.util.Log;

import cn.com.do1.zjoa.commoon.Constants;

/**
 * 权限判断
 * 
 */
public class Control {
	private String controls;// 权限标志位
	private int modelNo;// 模块下标
	private String modelName;
	private String[] arr = Constants.modelNames;

	/**
	 * 权限初始化
	 * 
	 * @param modelNo模块下标
	 */
	public Control(int modelNo) {
		this.modelNo = modelNo;
		// modelNo must be a valid index into Constants.modelNames, or construction throws
		// ArrayIndexOutOfBoundsException.
		this.modelName = arr[modelNo];
	}

	/**
	 * 查看权限
	 * 
	 * @return boolean 布尔值 true代表有，false没有
	 */
	public boolean getSeeContral() {
		// Always grants viewing; modelNo is not consulted.
		return true;
	}

	/**
	 * 办理权限
	 * 
	 * @return boolean 布尔值
	 */
	public boolean getDoneContral() {
		Log.e("Control", "获取[" + modelName + "]模块办理权限！");
		// Always grants handling; only logs the module name.
		return true;
	}
}
