/*
 * Tests of the launch logo and sound, asset image and bitmap loading, text drawing into a pixel
 * buffer and music loading. setUp gives each MediaPlayer a 1000 ms duration and records each
 * player created, both before the activity starts, so the launch sound's player is captured.
 * pixels builds expected buffers in the same byte order the code under test fills.
 */
package mitevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.widget.ImageView;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AssetTest {

	private static final int COLOUR = 0xff2060c0;	// launch.png

	private final List<MediaPlayer> players = new ArrayList<>();
	private MainActivity activity;

	@Before
	public void setUp() {
		// MediaInfo takes the duration and the preparation delay in milliseconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		activity = Engine.start();
	}

	@Test
	public void launchLogoHoldsDrawingUntilItFadesAndTheSoundPlays() {
		// Index 1 is the logo over the GL view at index 0; while the logo is shown a drawn frame
		// must not reach native.
		assertTrue(activity.layout.getChildAt(1) instanceof ImageView);
		activity.onDrawFrame(null);
		assertFalse(Engine.calls().contains("ndkGLRenderer(2,0)"));
		assertEquals(1, players.size());

		// After 2100 ms the fade is over: the next frame reaches native and the logo is removed,
		// leaving one child.
		Engine.idle(2100);
		activity.onDrawFrame(null);
		Engine.idle(10);

		assertTrue(Engine.calls().contains("ndkGLRenderer(2,0)"));
		assertEquals(1, activity.layout.getChildCount());
		// played to its end (1 s) once, then released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void loadImageFillsTheBufferAndPacksTheSize() {
		ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 64 * 4);

		// The result packs width in the high 16 bits and height in the low ones: 64 << 16 | 64 is
		// 4194368; a missing asset gives 0. Byte 400 starts pixel 100.
		assertEquals(64 << 16 | 64, activity.asset_loadImage("launch.png", buffer));
		assertEquals(pixels(COLOUR).getInt(0), buffer.getInt(4 * 100));
		assertEquals(0, activity.asset_loadImage("missing.png", buffer));
	}

	@Test
	public void loadBitmapSamplesOrResizesAndKeepsOne() {
		Bitmap full = activity.asset_loadBitmap("launch.png", 1.0f);
		assertEquals(64, full.getWidth());
		assertEquals(COLOUR, full.getPixel(5, 5));
		// Loading a new bitmap recycles the one held before, so only the latest stays usable.
		Bitmap half = activity.asset_loadBitmap("launch.png", 0.5f);
		assertTrue(full.isRecycled());
		assertEquals(32, half.getHeight());
		Bitmap resized = activity.asset_loadBitmap("launch.png", 0.3f);
		// A scale of 0.3 gives (int)(64 * 0.3f), which is 19 pixels.
		assertEquals((int)(64 * 0.3f), resized.getWidth());

		assertNull(activity.asset_loadBitmap("missing.png", 1.0f));
		// Even a failed load recycles the held bitmap.
		assertTrue(resized.isRecycled());
	}

	@Test
	public void bufferBitmapIsMirroredByANegativeScale() {
		ByteBuffer buffer = pixels(0xffff0000, 0xff00ff00);

		// A scale of -1 on x mirrors the row, so red at 0 and green at 1 swap places.
		Bitmap bitmap = activity.asset_loadBitmapBuffer(buffer, 2, 1, -1.0f, 1.0f);

		assertEquals(0xff00ff00, bitmap.getPixel(0, 0));
		assertEquals(0xffff0000, bitmap.getPixel(1, 0));
	}

	/** A row of pixels in the buffer layout that the platform's ARGB_8888 bitmaps use. */
	private static ByteBuffer pixels(int... colours) {
		Bitmap row = Bitmap.createBitmap(colours, colours.length, 1, Bitmap.Config.ARGB_8888);
		ByteBuffer buffer = ByteBuffer.allocateDirect(colours.length * 4);
		row.copyPixelsToBuffer(buffer);
		// copyPixelsToBuffer leaves the position at the end, so the buffer is rewound before it is
		// read.
		buffer.rewind();
		return buffer;
	}

	@Test
	public void drawStringLeavesOpaqueText() {
		byte[] plain = text("Ag", false);
		byte[] bold = text("Ag", true);
		int opaque = 0;
		// Byte 3 of each 4-byte pixel is alpha in ARGB_8888 memory order, so this counts fully
		// opaque pixels.
		for (int i = 3; i < plain.length; i += 4) if (plain[i] == (byte)0xff) opaque++;

		assertTrue(opaque > 0);
		assertFalse(Arrays.equals(plain, bold));
		// Drawing no characters must leave every byte zero, and bold must change the pixels.
		assertTrue(Arrays.equals(new byte[plain.length], text("", false)));
	}

	private byte[] text(String str, boolean bold) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 32 * 4);
		activity.drawString(str, buffer, 64, 32, 2.0f, bold);
		byte[] bytes = new byte[buffer.capacity()];
		buffer.rewind();
		buffer.get(bytes);
		return bytes;
	}

	@Test
	public void musicLoadsAndPlaysAtAPitch() throws Exception {
		// The music helpers are private, so they are reached by reflection; like the file calls
		// they return true on failure, here for a missing asset or a null player.
		Method load = MainActivity.class.getDeclaredMethod("bgm_load", MediaPlayer.class, String.class);
		Method pitch = MainActivity.class.getDeclaredMethod("bgm_setPitch", MediaPlayer.class, float.class);
		load.setAccessible(true);
		pitch.setAccessible(true);
		final List<PlaybackParams> set = new ArrayList<>();
		// The subclass records each PlaybackParams so the pitch that was set can be read back.
		MediaPlayer player = new MediaPlayer() {
			@Override
			public void setPlaybackParams(PlaybackParams params) {
				set.add(params);
				super.setPlaybackParams(params);
			}
		};

		assertEquals(true, load.invoke(activity, new MediaPlayer(), "missing.mp3"));
		assertEquals(true, load.invoke(activity, null, "launch.mp3"));
		assertEquals(false, load.invoke(activity, player, "launch.mp3"));
		pitch.invoke(activity, player, 1.5f);

		assertEquals(1.5f, set.get(0).getPitch(), 0.0f);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}
}
