/*
 * MuPDFReaderView subclass tied to one PdfActivity. It tells the activity which page to draw
 * before the base view moves to that page, and it clears the activity's runing flag on every
 * scaled layout. The tap, motion, fling, high-quality update and double-tap methods do nothing
 * here.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.artifex.mupdfdemo.MuPDFReaderView;

class PdfReaderView extends MuPDFReaderView 
{
    final PdfActivity activity;

    PdfReaderView(PdfActivity pdfActivity,Context context,float pdfSacle)
    {
        // pdfSacle is handed unchanged to the base view's constructor.
        super(context,pdfSacle);
        activity = pdfActivity;
    }

    @Override
    protected void onMoveToChild(int i)
    {
    	// The activity draws its page view for index i before the base class performs the move.
    	activity.drawPageVeiw(i);
        super.onMoveToChild(i);
    }

    @Override
    protected void onTapMainDocArea()
    {
    }

    @Override
    protected void onDocMotion()
    {
    }

    @Override
    protected void onScaleLayout(int left,int top, int right, int bottom,Matrix m) {
    	activity.runing=false;
    }
    
    protected void onPenFling(float f, float f1)
    {
    }

    protected void onFlingEvent(int pageNum,int pageCount)
    {    	
    }

    protected void onUpdataHq(View view)
    {
    }

    protected boolean onDoubleTap(View view,MotionEvent motionevent)
    {
    	return false;
    }
}
