/*
 * The class loaded for each screen comes from the intent's component, so every followed intent
 * must name its class. Each activity is set up, then the looper advances in 50 ms steps for up to
 * 3 seconds of wall time, until the screen records a new started intent. That intent becomes the
 * next screen. The walk stops after five screens, or when a screen starts nothing in time. After
 * each wait, show prints the screen and renders it, so the output reflects the layout as it stands
 * then.
 */
package cn.com.do1.zjoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import oastub.TestServer;

/**
 * The README's start command, not part of the test suite (surefire's default includes skip this name):
 * {@code mvn -q test -Dtest=StartApp}. It starts the stand-in OA server on 127.0.0.1 (the port of the
 * URL setting values/urls.xml), launches the launcher activity that the manifest names under
 * Robolectric, follows the screens that it opens, prints each screen's title and visible texts and
 * saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server must be listening before the launcher activity is built, because that
		// activity's setup can already send requests.
		System.out.println("stand-in server: " + TestServer.start().base());
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Cleared so the wait below looks only for an intent started by this screen.
			intent = null;
			long end = System.currentTimeMillis() + 3000;
			while (intent == null && System.currentTimeMillis() < end) {
				// advances the clock too, so that the screen's layout passes run
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
				intent = shadowOf(app).getNextStartedActivity();
			}
			show(screen, activity);
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== screen " + screen + ": " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finished, the next one opens)" : ""));
		// Prefers the layout's own head_title when it is a shown TextView, and otherwise uses the
		// activity title.
		View head = decor.findViewById(R.id.head_title);
		System.out.println("   title: " + (head instanceof TextView && head.isShown()
				? ((TextView) head).getText() : activity.getTitle()));
		printTexts(decor, "   ");
		// Toasts are never reset between screens, so this may repeat an earlier screen's toast.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Width and height are raised to at least 1, because Bitmap.createBitmap throws
		// IllegalArgumentException for a zero size.
		int width = Math.max(decor.getWidth(), 1);
		int height = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// For example, the first screen of a launcher start gives
		// target/start-1-StartActivity.png.
		File png = new File("target", "start-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The PNG format is lossless, so the quality argument of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view, String indent) {
		// An invisible or gone view is skipped together with its whole subtree. A TextView with
		// empty text prints its hint instead, and one with neither is not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}
}
