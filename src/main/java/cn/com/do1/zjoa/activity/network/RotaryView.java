/*
 * Draws a needle drawable rotated by x degrees and animates it from a background thread that
 * executes run(). While ifRotate is set, the loop raises x one degree every 10 ms until it reaches
 * endX, then calls swingPointer, whose damped back-and-forth ends by clearing ifRotate. Each
 * change to x is published with postInvalidate, which lets a non-UI thread request a redraw.
 * onDraw then reads x on the UI thread.
 */
package cn.com.do1.zjoa.activity.network;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.do1.zjoa.R;

public class RotaryView extends View implements Runnable {
    // 摆动幅度
    private static final int SwingAmplitude = 5;
    // 摆动次数
    private static final int SwingNumber = 2;
    // 终点坐标
    private int endX = 0;
    // 起始坐标
    private int x = 135;
    private Context context;
    private Drawable drawable;
    // 是否转动
    private boolean ifRotate = false;
    // 暂停时间
    private static final int StopTime = 10;
    // 转动X方向上的偏移值
    private static final int OffsetValue = 1;

    public RotaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        drawable = getResources().getDrawable(R.drawable.point3);
    }

    public void setEndX(int endX) {
        // Writes the current angle x, offset by the 135 start angle; endX is left unchanged.
        this.x = endX + 135;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from carrying over to anything drawn later on this
        // canvas.
        canvas.save();
        // 指针绘制位置
        int rotary_width = Integer.parseInt(context.getString(R.string.rotary_width));
        int rotary_height = Integer.parseInt(context.getString(R.string.rotary_height));
        System.out.println("======" + rotary_width + "######" + rotary_height);
        int left = getWidth() / 2 - rotary_width;
        int top = getHeight() / 2 - rotary_height;
        int right = left + drawable.getIntrinsicWidth();
        int bottom = top + drawable.getIntrinsicHeight();
        drawable.setBounds(left, top, right, bottom);
        int rotary_rotate = Integer.parseInt(context.getString(R.string.rotary_rotate));
        // 指针旋转角度
        canvas.rotate(x, left + rotary_rotate, top + rotary_rotate);
        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public void run() {
        try {
            // The loop ends only when the thread is interrupted during a sleep and the exception
            // carries control out of it.
            while (true) {
                // 如果需要转动
                if (ifRotate) {
                    // 未到终点则继续转动，到达终点后摆动
                    if (x < endX) {
                        x += OffsetValue;
                        postInvalidate();
                        Thread.sleep(StopTime);

                    } else {
                        // Starts the swing with an amplitude of 10 degrees and a 20 ms step.
                        swingPointer(SwingAmplitude * SwingNumber, SwingNumber * StopTime);

                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始转
     */
    public void startRotate() {
        x = 135;
        ifRotate = true;

    }

    /**
     * 结束转
     */
    public void stopRotate() {
        ifRotate = false;

    }

    /**
     * 摆动磁针
     *
     * @param amplitude 摆动幅度
     * @param stoptime 暂停时间
     * @throws InterruptedException
     */
    private void swingPointer(int amplitude, int stoptime) throws InterruptedException {

        for (int i = 0; i < amplitude; i++) {
            x += OffsetValue;
            postInvalidate();
            Thread.sleep(stoptime);
        }

        for (int i = amplitude * 2; i > 0; i--) {
            x -= OffsetValue;
            postInvalidate();
            Thread.sleep(stoptime);
        }
        for (int i = 0; i < amplitude; i++) {
            x += OffsetValue;
            postInvalidate();
            Thread.sleep(stoptime);
        }

        // Each round shrinks the amplitude by 5 and slows the step by 10 ms: from (10, 20) the
        // needle goes +10, -20, +10, then (5, 30) goes +5, -10, +5, and swing 0 stops rotation.
        // Every round sums to zero, so x ends where the swing began; the amplitude must be a
        // multiple of 5 for the recursion to reach 0.
        int swing = amplitude - 5;
        stoptime += 10;
        if (swing != 0) {

            swingPointer(swing, stoptime);
        } else {
            stopRotate();
        }
    }
}
