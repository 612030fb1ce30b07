/*
 * Hosts a native engine, loaded from the "ndk_main" library, inside a full-screen GLSurfaceView
 * and forwards lifecycle steps, renderer callbacks, touches, keys and accelerometer readings to it
 * through the native methods. onCreate calls the native side twice (step 0 and step 1), and
 * between the two it sizes the screen in dp, builds the GL view under a fading launch image and
 * plays a launch sound. Frame drawing is skipped while gl_pause or flag_launch is set. Public
 * helpers load assets and images into ByteBuffers, read and write private files, render text,
 * fetch URLs and post UI work through handler.
 */
package mitevel.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.PlaybackParams;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends FragmentActivity implements GLSurfaceView.Renderer
{
	static { System.loadLibrary("ndk_main"); }

	/**
	 * Set in onCreate when the smallest screen width is at least 600 dp.
	 */
	public static boolean TABLET			= false;	//タブレットなサイズか
	/**
	 * Passed to setEGLConfigChooser(boolean), which asks for a depth buffer when true.
	 */
	public static boolean GL_DEPTH			= false;	//GLで深度テスト
	/**
	 * LANDSCAPE and ORIENTATION_SENSOR are read in onCreate only after the first native onCreate
	 * call, so any value set before that point takes effect.
	 */
	public static boolean LANDSCAPE			= false;	//ランドスケープ
	public static boolean ORIENTATION_SENSOR= true;		//回転による向きの変更
	/**
	 * Both moments are fixed by the logo animation: a type of 0 clears flag_launch after 1.5 s,
	 * when the fade starts, and a type of 1 clears it after 2.0 s, when the fade ends.
	 */
	public static int LAUNCH_TYPE			= 1;		//ロゴ終了タイミング（0:フェード開始時 1:フェード終了時）
	/**
	 * width_px and height_px follow LANDSCAPE rather than the raw display metrics, so width is
	 * always the side matching the requested orientation.
	 */
	public static int width_px;		//画面幅[pixel]
	public static int height_px;	//画面高さ[pixel]
	public static float width_dp;	//画面幅[dp]
	public static float height_dp;	//画面高さ[dp]

	
	/**
	 * Set by the constructor and cleared in onDestroy; getLayout, onFinish and open_url go through
	 * it, so they need a live instance.
	 */
	private static MainActivity activity;
    public static FrameLayout getLayout() { return activity.layout; }
	public FrameLayout layout;			//レイアウト
	private GLSurfaceView mGLView;		//GL画面
	/**
	 * Cleared and set by window focus changes, and set by onFinish; while true, onDrawFrame does
	 * not call the native renderer.
	 */
	public boolean gl_pause = false;	//GLレンダラーポーズ状態
	/**
	 * True while the launch image is shown; it blocks drawing the same way gl_pause does.
	 */
	public boolean flag_launch = false;	//ロゴ・アニメーション中
	/**
	 * Pixels per dp from DisplayMetrics; touch coordinates are divided by it.
	 */
	private float density = 1.0f;		//dp換算係数

	//スキーム
	private Uri scheme_url = null;
	public boolean scheme_isLaunch() { return scheme_url != null; }
	/**
	 * Precondition: scheme_isLaunch() must be true, since toString is called on scheme_url
	 * directly.
	 */
	public String scheme_getUrl() { return scheme_url.toString(); }


	//起動したActivityの終了結果受け取り
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent)
    {
		DebugLog.Log("onActivityResult");
    	// Every result is passed on, but webview_close reacts only to request code 400.
    	webview_close(requestCode, resultCode, intent);
    }


	//コンストラクタ
	public MainActivity() {
		activity = this;
	}

	//スキームチェック
	private void scheme_setUrl(final Intent intent) {
		// Only an ACTION_VIEW intent supplies a URL; a null intent or any other action clears it.
		if(intent == null) scheme_url = null; else {
			String action = intent.getAction();
			if(Intent.ACTION_VIEW.equals(action)) scheme_url = intent.getData(); else scheme_url = null;
		}
	}

	//シーン移行関係コールバック: Activity/OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		DebugLog.Log("onCreate");

		//スキーム
		scheme_setUrl(this.getIntent());

		//ボリュームコントロール
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//最初にフル画面設定
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, which is why the window is set up
		// first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//タブレットモードチェック
		{
			Configuration config = getResources().getConfiguration();
			if(config.smallestScreenWidthDp >= 600) {
				TABLET = true;
				DebugLog.Log("Tablet mode");
			}
		}

		//[NDK] アプリ起動
		ndkActivity(NdkCallOnCreate, 0);

		//画面の向き
		{
			int orientation;
			// With the sensor the screen may flip between the two directions of the chosen
			// orientation; without it, the orientation is fixed.
			if(ORIENTATION_SENSOR) {
				if(LANDSCAPE) orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; else orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			} else {
				if(LANDSCAPE) orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; else orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			setRequestedOrientation(orientation);
		}

		//ハンドラー
		handler = new Handler();

		//画面サイズ取得
		{
			DisplayMetrics disp = new DisplayMetrics();
			// Taken before setRequestedOrientation has applied, so the reported metrics may still
			// be in the old orientation.
			getWindowManager().getDefaultDisplay().getMetrics(disp);
			//widthPixelsとheightPixelsが向きと逆になっている場合は入れ替える
			if(((LANDSCAPE == true) && (disp.widthPixels < disp.heightPixels)) || ((LANDSCAPE == false) && (disp.widthPixels > disp.heightPixels))) {
				// Example: portrait requested while the display reports 1920 by 1080 gives
				// width_px 1080 and height_px 1920.
				width_px  = disp.heightPixels;
				height_px = disp.widthPixels;
			} else {
				width_px  = disp.widthPixels;
				height_px = disp.heightPixels;
			}
			
			density = disp.density;
			// Example: 1080 px at density 3.0 gives width_dp 360.
			width_dp  = width_px  / density;
			height_dp = height_px / density;
		}

		//レイアウトとOpenGLビューを作る。
		layout = new FrameLayout(this);
		mGLView = new GLSurfaceView(this)
		{
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouchEvent(final MotionEvent e)
			{
				// A move event updates every pointer, so all are sent. A down or up event concerns
				// only the pointer at getActionIndex(): with two fingers down, lifting the second
				// one reports index 1 alone.
				int start, end;
				//move
				if( (e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
					start = 0;
					end   = e.getPointerCount();
				} else {
					//Down/Upの場合、e.getActionIndex()のポインタのみ
					start = e.getActionIndex();
					end   = start + 1;
				}
				for(int i=start; i<end; i++) {
					// Divided by the same density as width_dp, so touch points share the native
					// side's dp coordinates.
					float x = e.getX(i) / density;
					float y = e.getY(i) / density;
					// Masking removes the pointer index bits, so secondary pointers arrive as
					// ACTION_POINTER_DOWN or ACTION_POINTER_UP with their own pointer id.
					ndkTouchEvent(e.getAction() & MotionEvent.ACTION_MASK, e.getPointerId(i), x, y);
				}

				// Returning true claims the gesture, so the later move and up events keep coming
				// to this view.
				return true;
			}
		};
		// The EGL config must be chosen before setRenderer, which starts the render thread.
		mGLView.setEGLConfigChooser(GL_DEPTH);
		mGLView.setRenderer(this);
		layout.addView(mGLView);

		//ロゴアニメ（UI画面上に構築し、終了後に削除）
		try
		{
			final ImageView imageView = new ImageView(this);
			// If launch.png cannot be opened, the IOException skips the logo and leaves
			// flag_launch false, so drawing starts at once.
			final InputStream istream = getResources().getAssets().open("launch.png");
			Bitmap bitmap = BitmapFactory.decodeStream(istream);
			istream.close();
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			// The image stays fully opaque for 1500 ms, then fades over 500 ms; setFillAfter keeps
			// it transparent until it is removed.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setStartOffset(1500);
			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
					if(LAUNCH_TYPE == 0) flag_launch = false;
				}
				public void onAnimationEnd(Animation animation) {
					// Removal is posted to the layout's queue, so it runs after the animation
					// callback has returned.
					layout.post(new Runnable() {
						@Override
						public void run() {
							layout.removeView(imageView);
						}
					});
					if(LAUNCH_TYPE == 1) flag_launch = false;
				}
				public void onAnimationRepeat(Animation animation) {}
			});
			imageView.startAnimation(anim);
			layout.addView(imageView);
			// Set only after the image view is in place; the animation listener clears it again as
			// chosen by LAUNCH_TYPE.
			flag_launch = true;
		}
		catch (IOException e) {
			flag_launch = false;
		}


		//ロゴサウンド
		MediaPlayer mediaPlayer = null;
		AssetFileDescriptor afdescripter = null;
		try
		{
			afdescripter = getAssets().openFd("launch.mp3");
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(afdescripter.getFileDescriptor(),
					afdescripter.getStartOffset(),
					afdescripter.getLength());
			// prepareAsync returns at once, and playback starts in onPrepared, so onCreate does
			// not wait for the decoder.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Releases the player after one play. Any failure opening launch.mp3 releases the player
			// and is otherwise ignored.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.reset();
					mp.release();
				}
			});
		}
		catch (Exception e) {
			if (mediaPlayer != null) mediaPlayer.release();
		}
		finally {
			// Closed on every path; the player has already been given the descriptor by
			// setDataSource.
			try { if (afdescripter != null) afdescripter.close(); } catch (IOException e) {}
		}

		//状態設定
		ndkActivity(NdkCallOnCreate, 1);

		//コンテントセット
		setContentView(layout);
    }

	//新しいIntent受信時
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent, and the scheme URL is then
		// replaced from it.
		this.setIntent(intent);
		DebugLog.Log("onNewIntent");
		scheme_setUrl(intent);
	}


	//シーン移行関係コールバック
    @Override
    protected void onRestart() {
    	super.onRestart();
		DebugLog.Log("onRestart");
    }
    @Override
    protected void onStart() {
    	super.onStart();

		//[NDK] アプリスタート
		ndkActivity(NdkCallOnStart, 0);
		DebugLog.Log("onStart");
	}
    

    //フォーカス変化
    @Override
    public void onWindowFocusChanged(boolean focus) {
    	super.onWindowFocusChanged(focus);
		DebugLog.Log("onWindowFocusChanged(focus:"+((focus)? "true)":"false)"));
		// Any focus loss, including a dialog on top, stops native drawing until focus returns.
		gl_pause = !focus;
    }

	//Activity/OnResume
	@Override
    protected void onResume() {
		DebugLog.Log("onResume");
        super.onResume();

    	// Viewに対してonResumeを呼び出す。
        mGLView.onResume();

		//[NDK] フォーカスGET
		ndkActivity(NdkCallOnResume, 0);
    }


    //Activity/OnPause
    @Override
    protected void onPause() {
		DebugLog.Log("onPause");

		//GLPause
		mGLView.onPause();

		//[NDK] フォーカス喪失
		ndkActivity(NdkCallOnPause, 0);
		super.onPause();
    }

    //Activity/Stop
    @Override
    protected void onStop() {
		DebugLog.Log("onStop");
		// Cleared on stop, so a later restart without a new VIEW intent reports no scheme launch.
		scheme_setUrl(null);

		//[NDK] アプリ停止
		ndkActivity(NdkCallOnStop, 0);

		super.onStop();
    }


    //Activity/OnDestroy
    @Override
    protected void onDestroy()
    {
		DebugLog.Log("onDestroy");

		//[NDK] アプリ破棄
		ndkActivity(NdkCallOnDestroy, 0);

		//参照解放
		mGLView = null;
		activity = null;
		handler = null;
		layout = null;
		
        super.onDestroy();
    }


	/**
	 * onFinish ————> 終了ダイアログ表示（state 0: 終了確認  1: メッセージ表示後に終了）
	 */
	public void onFinish(final int state, final String message)
	{
		//GLレンダラーを停止
		this.gl_pause = true;
		// Post to view's message queue to display in UI thread
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// State 0 shows the quit dialog, and state 1 shows message with an "exit" button
				// that ends the app; other states show nothing, yet gl_pause stays true.
				if(state == 0)  {
					ExitDialog dialog = new ExitDialog();
					dialog.show(MainActivity.activity.getSupportFragmentManager(), "Quit");
				} else if(state == 1) {
					SimpleAlertDialog dialog = new SimpleAlertDialog();
					dialog.message = message;
					dialog.ok = "exit";
					dialog.listener = new SimpleAlertDialog.Listner() {
						@Override
						public void onEvent(int ret) {
							// finishAffinity (API 16 and later) ends every activity of this
							// affinity in the task; older versions finish only this one.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) finishAffinity(); else finish();
						}
					};
					dialog.show(MainActivity.activity.getSupportFragmentManager(), "Exit");
				}
			}
		});
	}



	/**
	 * onKeyDown
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and reported to the native side as a key down; every other key gets the
        // default handling.
        boolean result = true;
    	switch (keyCode)
    	{
    	case KeyEvent.KEYCODE_BACK:
    		ndkKeyEvent(0, KeyEvent.ACTION_DOWN, keyCode);
    		break;
    	default:
    		result = super.onKeyDown(keyCode, event);
    	}
        return result;
    }


	/**
	 * onKeyUp
	 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
		// Every key release is reported, not only back, and then default handling runs as well.
		ndkKeyEvent(0, KeyEvent.ACTION_UP, keyCode);
    	return super.onKeyUp(keyCode, event);
    }


	/**
	 * 加速度センサ
	 */
	private SensorManager sensorManager  = null;
	private final SensorEventListener acceleEventListener = new SensorEventListener()
	{
		@Override
	    public void onSensorChanged(final SensorEvent event)
		{
	        // 加速度センサータイプをチェック
	        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
	        {
	            // センサ値の取得
	            ndkAcceleEvent(event.timestamp, event.values[0], event.values[1], event.values[2]);
	        }
	    }
		@Override
	    public void onAccuracyChanged(final Sensor sensor, final int arg1) {}
	};
	/**
	 * Maps cycle to a sensor delay class: below 0.01 fastest, below 0.04 game, below 0.13 UI,
	 * otherwise normal. For example, 0.02 selects SENSOR_DELAY_GAME.
	 */
	public void accele_start(final float cycle)
	{
        if(sensorManager == null) {
    		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    		// With no accelerometer the manager is dropped, so this start and accele_stop do
    		// nothing, and the next start checks again.
    		if(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() <= 0) sensorManager = null;
        }

        //センサースタート
        if(sensorManager != null) {
        	final int delay;
        	if(cycle < 0.01f) {
        		delay = SensorManager.SENSOR_DELAY_FASTEST;
        	} else if(cycle < 0.04f) {
        		delay = SensorManager.SENSOR_DELAY_GAME;
        	} else if(cycle < 0.13f) {
        		delay = SensorManager.SENSOR_DELAY_UI;
        	} else {
        		delay = SensorManager.SENSOR_DELAY_NORMAL;
        	}
        	sensorManager.registerListener(acceleEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), delay);
        }
	}
	public void accele_stop()
	{
        if(sensorManager != null) {
    		// Stopping never started or unavailable sensors is harmless, because the manager is
    		// only non-null when an accelerometer exists.
    		sensorManager.unregisterListener(acceleEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
	}

	/**
	 * 画面の回転
	 * @return 0: 0度  1: 90度  2: 180度  3: 270度
	 */
	public int getRotation()
	{
		// Display.getRotation returns the Surface.ROTATION_0 to ROTATION_270 constants, which are
		// 0 to 3.
		return getWindowManager().getDefaultDisplay().getRotation();
	}

	
	/**
	 * ロケール・時刻参照用
	 */
	public String getLanguage() { return Locale.getDefault().getLanguage(); }
	public String getCountry() { return Locale.getDefault().getCountry(); }
	public long getTime_msec() { return System.currentTimeMillis(); } //ミリ秒単位の現在時間GET

	//UIスレッド用ハンドラー・GLスレッドのLooper初期化フラグ
	private Handler handler;
	/**
	 * Looper.prepare throws if called twice on one thread; the flag keeps a recreated surface from
	 * calling it again.
	 */
	private boolean looper_init = false;
	

	//OpenGL ES処理:コールバック
	@Override
	public void onSurfaceCreated(final GL10 unused, final EGLConfig config)
	{
		if(!looper_init) {
			Looper.prepare();
			looper_init = true;
		}

		DebugLog.Log("onSurfaceCreated");
		// Runs on the GL thread, like the other two renderer callbacks.
		ndkGLRenderer(NdkCallOnSurfaceCreated, 0);
		DebugLog.Log("onSurfaceCreated end");
	}
	@Override
	public void onSurfaceChanged(final GL10 unused, final int width, final int height)
	{
		DebugLog.Log(String.format("onSurfaceChanged (w*h:%d*%d)", width, height));
		// The new size is only logged; the native side receives just the call type.
		ndkGLRenderer(NdkCallOnSurfaceChanged, 0);
	}
	@Override
	public void onDrawFrame(final GL10 unused)
	{ 
		// While paused or during the logo the native draw is skipped, but the render loop keeps
		// running.
		if(!gl_pause && !flag_launch) ndkGLRenderer(NdkCallOnDrawFrame, 0);
	}


/*
	 **********************************************/
	/**
	 *
	 * JNI送信関係
	 *
	 ***********************************************/
	private native void ndkActivity(int callType, int step);
	private native void ndkTouchEvent(int action, int id, float x, float y);
	private native void ndkKeyEvent(int flag, int action, int code);
	private native void ndkAcceleEvent(long timestamp, float x, float y, float z);
	private native void ndkGLRenderer(int callType, int step);

	//アプリ=>ndk送信・コールバック対応enum
	private final int NdkCallOnCreate			= 0;
	private final int NdkCallOnDestroy			= 1;
	private final int NdkCallOnPause			= 2;
	private final int NdkCallOnResume			= 3;
	private final int NdkCallOnStop				= 4;
	private final int NdkCallOnStart			= 5;
	/**
	 * The renderer codes restart at 0 because they go through ndkGLRenderer, a separate channel
	 * from ndkActivity.
	 */
	private final int NdkCallOnSurfaceCreated	= 0;
	private final int NdkCallOnSurfaceChanged	= 1;
	private final int NdkCallOnDrawFrame		= 2;



	//***************************************
	//*                     
	//* 				Asset関連
	//*                     
	//***************************************
	
	//アセット・画像ロード
	public int asset_loadImage(final String filename, final ByteBuffer buffer)
	{
		// Returns 0 when the asset cannot be opened; otherwise height and width are packed as
		// h<<16 | w, so a 256 by 128 image gives (128<<16) | 256 = 8388864.
		int ret = 0;

		try
		{
			InputStream is = getResources().getAssets().open(filename);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inScaled false keeps the image at file size regardless of screen density, and
			// ARGB_8888 fixes four bytes per pixel.
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			// The buffer must hold at least w * h * 4 bytes, or copyPixelsToBuffer throws.
			buffer.position(0);
			bitmap.copyPixelsToBuffer(buffer);
			final int w = bitmap.getWidth();
			final int h = bitmap.getHeight();
			bitmap.recycle();
			ret = h<<16 | w;
		}
		catch (IOException e) {}
		return ret;
	}

	//アセット・画像バッファ用ロード
    private Bitmap bitmap_tmp = null;
	public Bitmap asset_loadBitmap(final String filename, final float scale)
	{
		asset_loadBitmapRelease();
		InputStream is;
		try {
			is = getResources().getAssets().open(filename);
		} catch (IOException e1) {
			return null;
		}
		// When 1/scale is a power of two up to 512, the decoder shrinks the image itself: scale
		// 0.25 gives inSampleSize 4. Otherwise, as with scale 0.3, the full image is decoded and
		// resized to the truncated size, so 1000 px becomes 300.
		float sample_size = 1.0f / scale;
		if(	sample_size == 1.0f ||	//2のべき乗の逆数ならinSampleSizeで縮小
			sample_size == 2.0f ||
			sample_size == 4.0f ||
			sample_size == 8.0f ||
			sample_size == 16.0f ||
			sample_size == 32.0f ||
			sample_size == 64.0f ||
			sample_size == 128.0f ||
			sample_size == 256.0f ||
			sample_size == 512.0f) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inSampleSize = (int)sample_size;
			bitmap_tmp = BitmapFactory.decodeStream(is, null, options);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
			bmp.setHasAlpha(true);
			bitmap_tmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*scale), (int)(bmp.getHeight()*scale),true);
			bmp.recycle();
		}
		// The stream is closed here in both branches.
		try { is.close(); } catch (IOException e) {}
		return bitmap_tmp;
	}
	public void asset_loadBitmapRelease() {
		if(bitmap_tmp != null) {
			bitmap_tmp.recycle();
			bitmap_tmp = null;
		}
	}

	//バッファイメージからBitmap生成
	public Bitmap asset_loadBitmapBuffer(final ByteBuffer buffer, final int w, final int h, final float scalex, final float scaley)
	{
		//新規BitmapGen
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		//バッファMap
		bitmap.copyPixelsFromBuffer(buffer);
		// The pixels are read from the buffer's current position; the caller must position it and
		// provide w * h * 4 bytes.
		bitmap.setHasAlpha(true);

		//反転・スケール
		Matrix m = new Matrix();
		m.preScale(scalex, scaley);
		float tx = 0.0f;
		float ty = 0.0f;
		// A negative scale flips the image around the origin into negative coordinates, and the
		// translation moves it back. Example: w 64 and scalex -1 give tx 64.
		if(scalex < 0.0f) tx = w * -scalex;
		if(scaley < 0.0f) ty = h * -scaley;
		m.postTranslate(tx, ty);
		// The output size follows the matrix, so scales of 2 and -1 on a 64 by 32 image yield 128
		// by 32, mirrored horizontally.
		bitmap_tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

		//開放
		bitmap.recycle();
		return bitmap_tmp;
	}


	public String http_request(final String url_string) {
		URL url;
		HttpURLConnection http = null;
		InputStream in = null;
		String str = "";
		try {
			// Blocks until the whole body is read; on Android this must run off the main thread.
			url = new URL(url_string);
			http = (HttpURLConnection) url.openConnection();
			http.setRequestMethod("GET");
			http.connect();
			in = http.getInputStream();
			// The reader decodes the whole stream with the default charset, so a character split
			// between two reads stays whole.
			InputStreamReader reader = new InputStreamReader(in);
			char[] chunk = new char[1024];
			int size;
			while (true) {
				size = reader.read(chunk);
				// read returns -1 at the end of the stream, which ends the loop.
				if(size <= 0) break;
				str = str + new String(chunk, 0, size);
			}
		} catch (Exception e) {
			str = null;
		} finally {
			try {
				if (http != null) http.disconnect();
				if (in != null) in.close();
			} catch (Exception e) {}
		}
		return str;
	}
	

	//バッファイメージ生成
	public void drawString(final String str, final ByteBuffer buffer, final int width, final int height, final float ptSize, final boolean flag_bold)
	{
		// Renders one line of text into a transparent width by height ARGB_8888 image and copies
		// it into buffer, which needs width * height * 4 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface((flag_bold)? Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
	    // Text size is 12 px per ptSize unit, and the baseline is placed at that size, so ptSize 2
	    // puts the glyphs about 24 px high and 24 px down.
	    paint.setTextSize(12.0f * ptSize);
	    bitmap.eraseColor(Color.TRANSPARENT);
	    // A dark copy offset by 2 px is drawn first and the light text over it, giving a drop
	    // shadow.
	    paint.setColor(0xff222222);
		canvas.drawText(str, 2.0f, 12.0f * ptSize + 2.0f, paint);
	    paint.setColor(0xffdddddd);
		canvas.drawText(str, 0.0f, 12.0f * ptSize + 0.0f, paint);

		bitmap.copyPixelsToBuffer(buffer);
	}

	/**************************************************
	 * BGMロード
	 * @param mediaPlayer	BGMplayer
	 * @param filename		ミュージックアセットファイル
	 * @return true: エラー
	 **************************************************/
	private boolean bgm_load(final MediaPlayer mediaPlayer, final String filename)
	{
		// Returns true on error, including a null player or name; on success the player is
		// prepared synchronously and ready to start.
		boolean flag_error = true;
		if(mediaPlayer != null && filename != null) {
			try {
				final AssetFileDescriptor afdescripter = getAssets().openFd(filename);
				mediaPlayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
				afdescripter.close();
				flag_error = false;	
			} catch (Exception e) {}
		}
		return flag_error;
	}

	/**************************************************
	 * BGM ピッチ制御
	 * @param mediaPlayer	BGMplayer
	 * @param pitch			ピッチ
	 * @return なし
	 **************************************************/
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void bgm_setPitch(final MediaPlayer mediaPlayer, final float pitch)
	{
		// Pitch control needs API 23; on older versions the call neither changes pitch nor starts
		// playback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PlaybackParams params = new PlaybackParams();
			params.setPitch(pitch);
			mediaPlayer.setPlaybackParams(params);
	    	mediaPlayer.start();
		}
	}

	//スリープ禁止
	public void setSleepDisable(final boolean flag) {
		// Window flags must be changed on the UI thread, so the change is posted through handler.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(flag) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}



	//ファイルサイズ取得
	public long file_size(final String filename) {
		// File.length gives 0 for a missing file, so a missing file and an empty one both report
		// 0.
		File file = new File(this.getFilesDir(), filename);
		return (file == null)? 0:file.length();
	}
	public long file_size_cache(final String filename) {
		// Same as file_size, but under the app's cache directory.
		File file = new File(this.getCacheDir(), filename);
		return (file == null)? 0:file.length();
	}

	//ファイルロード
	public boolean file_load(final String filename, final ByteBuffer data)
	{
		// Returns true on error. A file larger than the buffer's capacity is not read and counts
		// as an error.
		boolean err = true;
		try {
			FileInputStream fis = this.openFileInput(filename);
			FileChannel ch = fis.getChannel();
			if(ch.size() > data.capacity()) {
				ch.close();
			} else {
				data.position(0);
				ch.read(data);
				// After flip, limit marks the bytes read and position is 0, so a 100-byte file in
				// a 256-byte buffer leaves limit 100.
				data.flip();
				err = false;
				ch.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return err;
	}
	//キャッシュ版ロード（未対応：常にエラー）
	public boolean file_load_cache(final String filename, final ByteBuffer data)
	{
		// Returns true, which by this class's convention means error.
		return true;
	}

	//ファイルセーブ
	public boolean file_save(final String filename, final ByteBuffer data)
	{
		// Returns false on success. Writes from position 0 up to the buffer's current limit, and
		// MODE_PRIVATE replaces any existing file.
		boolean err = false;
		FileOutputStream fos = null;
		try {
			fos = this.openFileOutput(filename, Context.MODE_PRIVATE);
			FileChannel ch = fos.getChannel();
			data.position(0);
			ch.write(data);
			ch.close();
			fos.close();
		} catch (FileNotFoundException e1) {
			err = true;
		} catch (IOException e) {
			err = true;
		} finally {
			try { if (fos != null) fos.close(); } catch (IOException e) {}
		}
		return err;
	}
	//キャッシュ版セーブ（未対応：常にエラー）
	public boolean file_save_cache(final String filename, final ByteBuffer data)
	{
		// Returns true, which means error, as file_load_cache does.
		return true;
	}


	/**
	 * Stays at 2 after a close until the next webview_open sets it back to 1.
	 */
	public int webview_state = 0; //WEBviewオープン状態（0:未使用 1:表示中 2:閉じた）

	public void webview_open(final String url)
	{
		// Set before the activity is actually started, since the launch is only posted to the UI
		// thread.
		webview_state = 1;
		handler.post(new Runnable()
		{
			public void run()
			{
				Intent intent = new Intent(MainActivity.this, WebActivity.class);
				intent.putExtra("url", url);
				startActivityForResult(intent, 400);
			}
		});
	}
	private void webview_close(final int requestCode, final int resultCode, final Intent intent)
	{
		// Any result code for request 400 counts as closed, including a cancelled one.
		if(requestCode == 400) webview_state = 2;
	}

    public void open_url(final String url)
    {
		handler.post(new Runnable()
		{
			public void run()
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Goes through the static activity reference, so it needs the instance to still be
				// alive when the post runs.
				activity.startActivity(intent);
			}
		});
    }


	/*****************************************************************************
	 * HTTPアクセス
	 * @param url		送信先URL
	 * @param query		送信データ
	 * @param hash		tagHash
	 * @param tag		タグ
	 *****************************************************************************/
	public void http_req(final String url, final String query, final int hash, final int tag)
	{
		// The listener's onRecieve is empty, so the caller gets no reply from this request.
		Connection.send(url, query, new Connection.Listner()
		{
			@Override
			public void onRecieve(int code, String recieve) {}
		});
	}
}
