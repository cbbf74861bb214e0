/*
 * Draws a filled area chart of a list of speed samples. sectionRatio scales the largest sample to
 * two-thirds of the view height, and onDraw plots the samples left to right. The shape starts and
 * ends on the bottom edge. Nothing is drawn while the list is null or empty, or while its peak is
 * too small to give a ratio of at least 1.
 */
package cn.com.do1.zjoa.activity.network;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 绘制网络测速折线图
public class BrokenLine extends View {

	private List<Long> listNetWorkSpeedInfo = new ArrayList<Long>(); // 网络速度信息列表
	Paint paint = new Paint(); // 画笔
	private float bilv; // 比率
	private Context context;

	// 画布初始化
	public BrokenLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// 传递网络速度信息
	public void setData(List<Long> listNetWorkSpeedInfo) {
		this.listNetWorkSpeedInfo = listNetWorkSpeedInfo;
	}

	// 计算图表中的刻度比率
	public int sectionRatio(int height) {
		// The list is copied before sorting so that the caller's order, which onDraw plots, stays
		// as it is. The comparator sorts in descending order, so index 0 holds the peak.
		List<Long> destinList;
		int ratio = 0;
		if (listNetWorkSpeedInfo != null
				&& listNetWorkSpeedInfo.size() != 0) {
			destinList = new ArrayList<Long>();
			destinList.addAll(listNetWorkSpeedInfo);
			// 数据从大到小排序
			Collections.sort(destinList, new Comparator<Long>() {
				@Override
				public int compare(Long lhs, Long rhs) {
					if ((long) lhs < (long) rhs)
						return 1;
					if ((long) lhs > (long) rhs)
						return -1;
					return 0;

				}
			});
			// 存放总刻度
			ratio = (int) (destinList.get(0) / (height * 2 / 3));

		}
		return ratio;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.parseColor("#C8EBBE"));
		int w = getWidth();
		int h = getHeight();
		int ratio = sectionRatio(h);
		if (ratio != 0) {
			Path path = new Path();
			path.moveTo(0, h);
			for (int i = 0; i < listNetWorkSpeedInfo.size(); i++) {
				// The x step uses integer division, so w = 500 with 6 samples gives 100 px per
				// step. Math.max stops a single sample from dividing by zero, and that sample
				// lands at x = 0.
				path.lineTo(w / Math.max(listNetWorkSpeedInfo.size() - 1, 1) * i, h
						- (listNetWorkSpeedInfo.get(i) / ratio));
			}
			// Dropping to the bottom-right corner and closing the path turns the line into a
			// filled region above the bottom edge.
			path.lineTo(w, h);
			path.close();
			canvas.drawPath(path, paint);//画出折线图
		}

	}
}
