package com.prirotec.misterbingoball;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Hosts the game as Android would under Robolectric: creates the activity, draws frames on a 720x1280
 * bitmap canvas while the main looper advances 20 ms a frame, and delivers touches and keys through the
 * activity.
 */
public class GameHost
{
	public final ActivityController<MrBingoBallActivity> controller;
	public final MrBingoBallActivity activity;
	/**
	 * 360x640 dp at xhdpi (2 px per dp) gives 720x1280 px, the size the tests tap in.
	 */
	public final Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);
	private long lastFrame = 0;

	public GameHost()
	{
		// With -Dgamelog set, Android log output goes to the console.
		if (System.getProperty("gamelog") != null)
			ShadowLog.stream = System.out;
		// An hour long, so that no run reaches the end of a sound: at each end of a looping sound (the menu
		// theme) Robolectric's MediaPlayer doubles the messages it keeps in the main looper, which soon fill
		// the memory.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(MrBingoBallActivity.class).setup();
		activity = controller.get();
	}

	public MrBingoBallGame game()
	{
		return activity.theView.theGame;
	}

	/**
	 * One frame: the game's step and render, then 20 ms of the main looper. The game keeps its clock
	 * with the real time, so a frame also lasts 20 ms of real time (its threads run meanwhile).
	 */
	public void frame()
	{
		// Draws first, so that the 20 ms of looper time run the messages this step and render
		// posted.
		activity.theView.onDraw(canvas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Sleeps only what is left of 20 ms since the last frame: a frame that ended at 1000 and a
		// clock at 1012 give 8 ms. A slow frame gives no sleep, and the first frame never sleeps
		// because lastFrame starts at 0.
		long wait = lastFrame + 20 - System.currentTimeMillis();
		try
		{
			if (wait > 0)
				Thread.sleep(wait);
		}
		catch (InterruptedException e)
		{
			// Keeps the interrupt flag for the caller instead of dropping it.
			Thread.currentThread().interrupt();
		}
		lastFrame = System.currentTimeMillis();
	}

	/** The text of the game's message box while it is shown, else null. */
	public String message()
	{
		MessageBoxPanel box = game().msgBoxPanel;
		// The layout can be null while the box is shown, so both are checked.
		return box.bVisible && box.stLayout != null ? box.stLayout.getText().toString() : null;
	}

	public void frames(int count)
	{
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Runs frames until the condition holds, failing after a while. */
	public void waitFor(String what, java.util.function.BooleanSupplier condition)
	{
		// 1000 frames is about 20 s of game time.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			frame();
		if (!condition.getAsBoolean())
			throw new AssertionError("waited in vain for " + what);
	}

	/** Runs frames until the game is in the given state, failing after a while. */
	public void waitForState(int state)
	{
		// 1500 frames is about 30 s.
		for (int i = 0; i < 1500 && game().gameState != state; i++)
			frame();
		if (game().gameState != state)
			throw new AssertionError("game state " + game().gameState + ", expected " + state);
	}

	/** Waits for the lobby after a login, and for the login's server work to end. */
	public void waitForLogin()
	{
		waitForState(MrBingoBallGame.STATE_LOBBY);
		// Up to 300 more frames for the settings load and the cloud save, then 50 frames to
		// settle.
		for (int i = 0; i < 300 && (game().bGettingPlayerSettings || game().bSavingPlayerInTheCloud); i++)
			frame();
		frames(50);
	}

	/** A touch through the activity; no player can touch off the 720x1280 screen. */
	public void touch(int action, int x, int y)
	{
		// Both bounds are inclusive: x from 0 to 719, y from 0 to 1279.
		if (x < 0 || x > 719 || y < 0 || y > 1279)
			throw new AssertionError("touch off the screen at " + x + "," + y);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.onTouchEvent(event);
		// The event is recycled after dispatch and must not be kept by whoever received it.
		event.recycle();
		frame();
	}

	public void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(Button button)
	{
		tap(button.posX, button.posY);
	}

	public void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void back()
	{
		// Down and up are both sent, as a real key press would send them.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** Posts on the Graph as another account would: the post's fields are given as key, value, key, value. */
	public static void postAs(String id, String name, String path, String... fields)
	{
		// The post is made under the account these properties name, so the old values are kept and
		// put back.
		String myId = System.getProperty("facebook.user.id"), myName = System.getProperty("facebook.user.name");
		System.setProperty("facebook.user.id", id);
		System.setProperty("facebook.user.name", name);
		Bundle params = new Bundle();
		// Fields must come in key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2)
			params.putString(fields[i], fields[i + 1]);
		new RequestAsyncTask(new Request(Session.openActiveSession(), path, params, HttpMethod.POST, null)).execute();
		// Runs the main looper so that the request's queued work runs while the properties still
		// name the other account.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		if (myId == null) System.clearProperty("facebook.user.id"); else System.setProperty("facebook.user.id", myId);
		if (myName == null) System.clearProperty("facebook.user.name"); else System.setProperty("facebook.user.name", myName);
	}

	public File screenshot(File file) throws IOException
	{
		// The file must have a parent directory in its path, since getParentFile gives null
		// otherwise.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
