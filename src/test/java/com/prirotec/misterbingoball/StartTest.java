/*
 * Checks that the game starts in the splash-loading state, reaches the login screen with its
 * Facebook button drawn, and that the image loader leaves an image it does not resize still
 * drawable.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void theGameLoadsAndShowsTheLoginScreen()
	{
		GameHost host = new GameHost();
		assertEquals(MrBingoBallGame.STATE_SPLASH_LOADING, host.game().gameState);
		host.waitForState(MrBingoBallGame.STATE_LOGIN);
		host.frames(5);
		// Button 20 is the login button.
		assertEquals("Login with Facebook", host.game().buttonMan.GetButton(20).szText);
		// the login button's image is drawn where the button stands
		Button login = host.game().buttonMan.GetButton(20);
		android.graphics.Bitmap image = host.game().imgButGenericNormal;
		// posX is the button's centre, so the screen pixel 10 in from the image's left edge at
		// mid-height should match the image's own pixel.
		assertEquals(image.getPixel(10, image.getHeight() / 2), host.screen.getPixel(login.posX - image.getWidth() / 2 + 10, login.posY));
	}

	@Test
	public void anImageThatScalingLeavesAtItsSizeStaysDrawable()
	{
		IGUnifiedImageLoadingSystem images = new IGUnifiedImageLoadingSystem();
		// The two sizes differ by only two and four pixels, so the 150-pixel button keeps its size
		// and must not come back recycled.
		images.SetScreenSize(722, 1284, 720, 1280);
		android.graphics.Bitmap button = images.LoadScaledBitmap(org.robolectric.RuntimeEnvironment.getApplication().getResources(), R.drawable.but_lobby_buy_normal);
		assertEquals(150, button.getWidth());
		assertFalse(button.isRecycled());
	}
}
