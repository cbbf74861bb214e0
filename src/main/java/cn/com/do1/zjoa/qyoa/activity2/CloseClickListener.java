/*
 * Click handler that closes the given PdfActivity, first resetting the shared PdfUtil singleton's
 * scale to 1.02 and then clearing its horizontal-screen flag, with the click bracketed by
 * NBSEventTraceEngine enter and exit calls.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.view.View;

import com.artifex.mupdfdemo.self.PdfUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class CloseClickListener implements View.OnClickListener
{
    final PdfActivity activity;

    CloseClickListener(PdfActivity pdfActivity)
    {
        activity = pdfActivity;
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
    	PdfUtil.getInstance().setScale(1.02f);
        activity.finish();
        PdfUtil.getInstance().setHorzonScreen(false);
        NBSEventTraceEngine.onClickEventExit();
    }
}
