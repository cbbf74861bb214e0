/*
 * Static helper, not instantiable, that gives a TabSpec an indicator built from the label text
 * only.
 */
package cn.com.do1.zjoa.activity.contact;

import android.graphics.drawable.Drawable;
import android.widget.TabHost;

public class TabsUtil3 {
	private TabsUtil3() {

	}

	public static void setTabIndicator(TabHost.TabSpec tabSpec, String label,
			Drawable drawable) {
		tabSpec.setIndicator(label);
	}
}
