package com.prirotec.misterbingoball;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game under Robolectric at 720x1280, past loading, then delivers the taps of
 * -Dtaps="x,y;x,y;back" one by one, a second of frames after each, and writes each screen to
 * target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart
{
	@Test
	public void start() throws Exception
	{
		GameHost host = new GameHost();
		host.frames(150);
		int n = 0;
		System.out.println("screen: " + host.screenshot(new File("target/screens/" + String.format("%02d", n++) + ".png")).getAbsolutePath());
		for (String step : System.getProperty("taps", "").split(";"))
		{
			if (step.trim().isEmpty())
				continue;
			if (step.trim().equals("back"))
				host.back();
			else
			{
				String[] xy = step.split(",");
				host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			}
			host.frames(50);
			System.out.println("screen: " + host.screenshot(new File("target/screens/" + String.format("%02d", n++) + ".png")).getAbsolutePath());
		}
	}
}
