// Start example: plays the host's part for a run of the app under Robolectric. It starts the app
// server stand-in on stubs/data, launches the manifest's launcher activity, prints the home list's
// rows and saves a screenshot to target/sportal-home.png.
package newsfeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(new File("stubs/data"), 80);
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(main, launch).setup().get();
			ListView list = (ListView) activity.findViewById(it.lanvitec.sportal.R.id.list);
			// Polls at most 100 times, 100 ms apart (about 10 seconds), draining the main looper
			// each time so that posted work can set the adapter. The list is looked up only once,
			// so a null list just runs out all tries.
			for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			// If no adapter ever appeared, no rows print and the screenshot is still taken.
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println("row " + i + ": " + text(row, it.lanvitec.sportal.R.id.title) + " | " + text(row, it.lanvitec.sportal.R.id.pubdate));
			}
			View screen = activity.getWindow().getDecorView();
			// The decor view must already be laid out by setup(), since createBitmap rejects a
			// zero width or height.
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			// The target folder must already exist, or FileOutputStream throws
			// FileNotFoundException.
			FileOutputStream out = new FileOutputStream("target/sportal-home.png");
			// PNG is lossless, so compress ignores the quality value 100.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: target/sportal-home.png");
		} finally {
			server.stop();
		}
	}

	private static String text(View row, int id) {
		// Throws NullPointerException if the row has no view with this id.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
