package cn.com.do1.zjoa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.do1.zjoa.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Shows an alert dialog with two buttons and an optional text field. onCreate reads setMsg and
 * setEidt only once, so they take effect only when called before the dialog is first shown. The
 * listener from setMOnclickListener receives 0 for the left button and 1 for the right one.
 */
public class EditTextDilaog extends Dialog implements View.OnClickListener {

	private DialogInterface.OnClickListener listener;

	private String msg;

	private boolean isEdit;

	public EditTextDilaog(Context context) {
		super(context, R.style.Evneria_Theme_Dialog_Alert);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_view_m);
		if (msg != null) {
			((TextView) findViewById(R.id.message)).setText(msg);
		}
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		if (isEdit) {
			findViewById(R.id.et_content).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.et_content).setVisibility(View.GONE);
		}
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMOnclickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}
	
	public void setEidt(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	/**
	 * Returns an empty string when et_content can't be found. The typed text is returned even when
	 * the field is hidden.
	 */
	public String getData() {
		if (findViewById(R.id.et_content) != null) {
			return ""+((EditText)findViewById(R.id.et_content)).getText();
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (listener != null) {
			// Any view other than left reports 1; with only two views registered in onCreate, that
			// means the right button.
			listener.onClick(this, v.getId() == R.id.left ? 0 : 1);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
