/*
 * Shows a session-timeout alert that sends the user back to the login screen once they confirm it.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;

public class Tools {

    public static void showTokenTimeoutDialog(final Activity ctx) {
        Dialog dialog = new AlertDialog.Builder(ctx)
                .setTitle("提示")
                .setMessage("会话超时，请重新登陆")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();

                                // On confirm, the data-flow log is saved first, then the current
                                // activity is finished and LoginActivity is started with state 1.
                                // Pressing back cancels the dialog without running any of this.
                                LoggerInfo.getInstance(ctx).saveDataFlowLog();

                                ctx.finish();

                                Intent intent = new Intent(ctx,
                                        LoginActivity.class);
                                intent.putExtra("state", 1);
                                ctx.startActivity(intent);
                            }
                        }).create();

        dialog.show();
    }

}
