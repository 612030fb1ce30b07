/*
 * Tests of MainActivity's link launch state, its keep-screen-on flag, file storage and the
 * Preference wrapper. Most start the activity through Engine.start; the link test keeps its own
 * controller so it can launch with a link, deliver new intents and stop the activity.
 */
package mitevel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void linkLaunchIsReadUpdatedAndCleared() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mitevel://stage/1"));
		// Launching with a VIEW intent sets the launch flag and stores the intent's data as the
		// URL.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
		MainActivity activity = controller.get();
		assertTrue(activity.scheme_isLaunch());
		assertEquals("mitevel://stage/1", activity.scheme_getUrl());

		// A new link replaces the stored URL, and an intent without data clears the launch flag.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mitevel://stage/2")));
		assertEquals("mitevel://stage/2", activity.scheme_getUrl());
		controller.newIntent(new Intent(Intent.ACTION_MAIN));
		assertFalse(activity.scheme_isLaunch());

		controller.newIntent(link);
		// A link delivered just before pausing and stopping is expected to be cleared by the stop.
		controller.pause().stop();
		assertFalse(activity.scheme_isLaunch());
	}

	@Test
	public void sleepCanBeDisabledAndAllowed() {
		MainActivity activity = Engine.start();

		activity.setSleepDisable(true);
		// The flag is checked only after idling, as the change is expected to land through the
		// main looper.
		Engine.idle(10);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.setSleepDisable(false);
		Engine.idle(10);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void filesAreSavedSizedAndLoaded() {
		MainActivity activity = Engine.start();
		byte[] bytes = { 1, 2, 3, 4, 5 };

		// The file calls return false on success and true on failure; here the save and the load
		// of 5 bytes succeed.
		assertFalse(activity.file_save("save.dat", ByteBuffer.wrap(bytes)));
		assertEquals(5, activity.file_size("save.dat"));
		ByteBuffer data = ByteBuffer.allocate(16);
		assertFalse(activity.file_load("save.dat", data));
		// After the load the buffer holds exactly the 5 file bytes from its position, so
		// remaining() sizes the copy.
		byte[] read = new byte[data.remaining()];
		data.get(read);
		assertArrayEquals(bytes, read);

		// A 4-byte buffer cannot hold the 5-byte file, so this load fails, as does loading a
		// missing file.
		assertTrue(activity.file_load("save.dat", ByteBuffer.allocate(4)));
		assertTrue(activity.file_load("missing.dat", data));
		assertTrue(activity.file_save_cache("save.dat", data));
		assertTrue(activity.file_load_cache("save.dat", data));
		assertEquals(0, activity.file_size_cache("save.dat"));
	}

	@Test
	public void preferencesAreSavedAndReadBack() {
		MainActivity activity = Engine.start();
		Preference pref = new Preference(activity);
		pref.saveInt("int", 7);
		pref.saveLong("long", 1L << 40);
		pref.saveFloat("float", 1.5f);
		pref.saveDouble("double", 0.1);
		pref.saveBool("bool", true);
		pref.saveString("string", "text");
		// save() must run before a fresh Preference can read the values back; 1L << 40 checks a
		// long beyond the int range.
		pref.save();

		Preference read = new Preference(activity);
		assertEquals(7, read.loadInt("int", 0));
		assertEquals(1L << 40, read.loadLong("long", 0));
		assertEquals(1.5f, read.loadFloat("float", 0), 0);
		assertEquals(0.1, read.loadDouble("double", 0), 0);
		assertTrue(read.loadBool("bool", false));
		assertEquals("text", read.loadString("string", null));
		// Keys never saved give back the default passed in.
		assertEquals(2.5, read.loadDouble("none", 2.5), 0);
		assertEquals(-1, read.loadInt("none", -1));
	}
}
