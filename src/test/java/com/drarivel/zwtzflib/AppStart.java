package com.drarivel.zwtzflib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): runs the program from the manifest's launcher activity, follows the
 * activities and services it starts, and saves each screen it reaches as target/screens/N-Name.png
 * while printing the screen's visible texts. Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void run() throws IOException {
		Activity screen = AppHost.launch();
		// Screens are numbered from 1; the run ends when the last screen started no other.
		for (int n = 1; screen != null; n++) {
			// Three seconds let loaded content reach the screen before it is drawn.
			AppHost.idle(3000);
			save(screen, n + "-" + screen.getClass().getSimpleName());
			screen = AppHost.follow();
		}
		// the services started last do their first work before the run ends
		AppHost.idle(3000);
	}

	private static void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The qualifiers give 360dp x 640dp at xhdpi, a 720x1280 bitmap. A view not laid out would
		// have size 0, and createBitmap rejects that.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Relative to the working directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREEN " + name + " (" + file + "):" + AppHost.texts(activity));
	}
}
