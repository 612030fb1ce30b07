/*
 * Tests of MainActivity's bridge to native code, read back through Engine.calls as "name(args)"
 * strings in call order: start-up, lifecycle, touch, keys, accelerometer and GL callbacks, plus
 * screen setup, device info and DebugLog's tag. Tests that need another density set Robolectric
 * qualifiers before starting the activity, and Engine.clear drops the start-up calls when only
 * later ones matter.
 */
package mitevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startReachesNativeAndSetsUpTheScreen() {
		// At xxhdpi the density is 3, so each px size is three times its dp size; the default
		// portrait screen is taller than wide and is not a tablet.
		RuntimeEnvironment.setQualifiers("+xxhdpi");
		MainActivity activity = Engine.start();

		assertTrue(Engine.calls().containsAll(Arrays.asList("ndkActivity(0,0)", "ndkActivity(0,1)")));
		assertTrue(Engine.calls().indexOf("ndkActivity(0,0)") < Engine.calls().indexOf("ndkActivity(0,1)"));
		assertEquals(3.0f, MainActivity.width_px / MainActivity.width_dp, 0.001f);
		assertEquals(3.0f, MainActivity.height_px / MainActivity.height_dp, 0.001f);
		assertTrue(MainActivity.height_px > MainActivity.width_px);
		assertFalse(MainActivity.TABLET);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.layout, content.getChildAt(0));
		assertTrue(activity.layout.getChildAt(0) instanceof GLSurfaceView);
	}

	@Test
	public void lifecycleReachesNativeInOrderAndFocusLossStopsDrawing() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// 2100 ms lets the launch logo finish so the later frame can reach native.
		Engine.idle(2100);
		// The frame drawn while focus is lost must add nothing; only the one after focus returns
		// gives ndkGLRenderer(2,0).
		activity.onWindowFocusChanged(false);
		activity.onDrawFrame(null);
		activity.onWindowFocusChanged(true);
		activity.onDrawFrame(null);
		controller.pause().stop().destroy();

		// The whole list is pinned, so any added or reordered native call during start, focus
		// change, pause, stop or destroy breaks this test.
		assertEquals(Arrays.asList("ndkActivity(0,0)", "ndkActivity(0,1)", "ndkActivity(5,0)", "ndkActivity(3,0)",
				"ndkGLRenderer(2,0)", "ndkActivity(2,0)", "ndkActivity(4,0)", "ndkActivity(1,0)"), Engine.calls());
	}

	@Test
	public void touchGoesToNativeInDp() {
		// At xhdpi the density is 2, so pixel points (20,40) and (100,120) reach native as (10,20)
		// and (50,60) dp.
		RuntimeEnvironment.setQualifiers("+xhdpi");
		MainActivity activity = Engine.start();
		GLSurfaceView view = (GLSurfaceView)activity.layout.getChildAt(0);
		Engine.clear();

		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE));
		// A move sends every pointer with action 2, while a pointer-down at index 1 sends only
		// that pointer, id 7, with action 5.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));

		assertEquals(Arrays.asList("ndkTouchEvent(2,3,10.0,20.0)", "ndkTouchEvent(2,7,50.0,60.0)",
				"ndkTouchEvent(5,7,50.0,60.0)"), Engine.calls());
	}

	private static MotionEvent touch(int action) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Ids 3 and 7 differ from the indexes 0 and 1, so the test shows ids, not indexes, are
		// sent.
		props[0].id = 3;
		props[1].id = 7;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 20; coords[0].y = 40;
		coords[1].x = 100; coords[1].y = 120;
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void backIsConsumedAndEveryReleaseIsSent() {
		MainActivity activity = Engine.start();
		Engine.clear();

		// Back down is consumed, so the activity does not finish, and is sent; other keys send
		// only their release. 4 and 29 are the KEYCODE_BACK and KEYCODE_A values.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

		assertEquals(Arrays.asList("ndkKeyEvent(0,0,4)", "ndkKeyEvent(0,1,4)", "ndkKeyEvent(0,1,29)"), Engine.calls());
	}

	@Test
	public void accelerometerReadingsReachNative() {
		MainActivity activity = Engine.start();
		// With no accelerometer present, starting registers no listener.
		activity.accele_start(0.02f);
		SensorManager manager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(manager);
		assertTrue("no sensor, no listener", shadow.getListeners().isEmpty());

		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadow.addSensor(sensor);
		// A new activity is started after the sensor is added, and its accele_start registers one
		// listener.
		activity = Engine.start();
		activity.accele_start(0.02f);
		assertEquals(1, shadow.getListeners().size());
		SensorEvent event = SensorEventBuilder.newBuilder()
				.setSensor(sensor).setTimestamp(42).setValues(new float[] { 1, 2, 3 }).build();
		shadow.sendSensorEventToListeners(event);
		activity.accele_stop();

		// The event reaches native with its timestamp and values at two decimals; accele_stop
		// removes the listener.
		assertTrue(Engine.calls().contains("ndkAcceleEvent(42,1.00,2.00,3.00)"));
		assertTrue(shadow.getListeners().isEmpty());
	}

	@Test
	public void deviceInfo() {
		MainActivity activity = Engine.start();
		// The default locale is set after start, and language and country are still expected to
		// follow it.
		Locale.setDefault(Locale.JAPAN);
		long before = System.currentTimeMillis();

		assertEquals(0, activity.getRotation());
		assertEquals("ja", activity.getLanguage());
		assertEquals("JP", activity.getCountry());
		long now = activity.getTime_msec();
		// The time must fall between two clock reads taken around the call.
		assertTrue(now >= before && now <= System.currentTimeMillis());
	}

	@Test
	public void glCallbacksReachNative() throws Exception {
		final MainActivity activity = Engine.start();
		Engine.idle(2100);
		Engine.clear();
		// The callbacks run on a separate thread, as GLSurfaceView runs them; a second
		// onSurfaceCreated reaches native again, as does each later callback.
		Thread gl = new Thread(new Runnable() {
			public void run() {
				activity.onSurfaceCreated(null, null);
				activity.onSurfaceCreated(null, null);
				activity.onSurfaceChanged(null, 320, 480);
				activity.onDrawFrame(null);
			}
		});
		gl.start();
		gl.join();

		assertEquals(Arrays.asList("ndkGLRenderer(0,0)", "ndkGLRenderer(0,0)", "ndkGLRenderer(1,0)", "ndkGLRenderer(2,0)"), Engine.calls());
	}

	@Test
	public void debugLogTagsWithTheCallersClass() {
		// Caller's class name comes from frame 2 of its own stack, kept as the last dot-separated
		// part; DebugLog must use that name as the tag of exactly one log.
		String expected = Caller.log();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.equals("hello")) assertEquals(expected, item.tag);
		assertEquals(1, ShadowLog.getLogsForTag(expected).size());
	}

	/** Frame 2 of the caller's own stack is frame 3 of DebugLog's, on Android and on the JVM alike. */
	private static final class Caller {
		static String log() {
			String[] name = Thread.currentThread().getStackTrace()[2].getClassName().split("\\.");
			DebugLog.Log("hello");
			return name[name.length - 1];
		}
	}
}
