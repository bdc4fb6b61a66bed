package com.caltefen.halloweencollage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would and leaves a screenshot in target/ (not one of the tests: run it
 * by name). -Dimage=FILE opens that picture; -Dpush=frames or -Dpush=app opens the app from a
 * notification of a frames offer or an app ad; -Dtaps=ID,ID taps the views of those id names in
 * turn; -Dshot=NAME names the PNG.
 *   mvn -q -B test -Dtest=AppScreenshot -Dimage=photo.jpg -Dtaps=phedt_show_rotationtb_btn
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppScreenshot {

	@Test
	public void screenshot() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String image = System.getProperty("image", "");
		if (!image.isEmpty()) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image).getAbsoluteFile()));
		}
		String push = System.getProperty("push", "");
		if (!push.isEmpty()) {
			// the extras NotificationUtils puts on the intent of the notification it posts
			intent.putExtra("notifid", 1);
			intent.putExtra("pakege", push.equals("app") ? "com.example.otherapp" : "");
			intent.putExtra("frames", push.equals("app") ? "" : "100030");
			intent.putExtra("collages", "");
			intent.putExtra("size", 1000);
			intent.putExtra("domain", "127.0.0.1:8089");
			intent.putExtra("frametext", "New frames");
		}
		HalloweenCollageActivity activity = Robolectric.buildActivity(HalloweenCollageActivity.class, intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (!tap.isEmpty()) {
				activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()))
						.performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			int w = root.getWidth() * 9 / 10;
			d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
			d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
			canvas.drawARGB(120, 0, 0, 0);
			canvas.translate((root.getWidth() - w) / 2, (root.getHeight() - d.getMeasuredHeight()) / 2);
			d.draw(canvas);
		}
		File out = new File("target", System.getProperty("shot", "screenshot") + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
