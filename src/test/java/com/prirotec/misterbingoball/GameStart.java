package com.prirotec.misterbingoball;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.parse.ParseObject;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the game under Robolectric at 720x1280, past loading, then delivers the steps of
 * -Dtaps one by one and writes each screen to target/screens/NN.png. A step is a tap "x,y", "back",
 * "drag:x1,y1,x2,y2", "type:TEXT" (into the open dialog's text field), "dialog:LABEL" (presses that button
 * of the open dialog) or "wait:N" (N frames); a second of frames follows each tap, back, drag and dialog.
 * -Dothers=FILE saves the rows of FILE (in seed.json's form) to the server once it is up, as other players
 * would have left them; its entry "graph" lists posts of other accounts (id, name, path and the post's fields).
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
		if (System.getProperty("others") != null)
			saveOthers(new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("others")).toPath()), "UTF-8")));
		// 150 frames, about 3 s, to get past loading before screen 00.
		host.frames(150);
		int n = 0;
		System.out.println("screen: " + host.screenshot(new File("target/screens/" + String.format("%02d", n++) + ".png")).getAbsolutePath());
		// An empty or missing -Dtaps gives one empty step, which is skipped.
		for (String step : System.getProperty("taps", "").split(";"))
		{
			step = step.trim();
			int colon = step.indexOf(':');
			// Without a colon, indexOf gives -1, so kind is empty and arg is the whole step.
			String kind = colon < 0 ? "" : step.substring(0, colon), arg = step.substring(colon + 1);
			if (step.isEmpty())
				continue;
			if (step.equals("back"))
				host.back();
			else if (kind.equals("drag"))
			{
				String[] p = arg.split(",");
				host.drag(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()));
			}
			else if (kind.equals("type"))
				((EditText) openDialog().findViewById(R.id.editname)).setText(arg);
			else if (kind.equals("dialog"))
				pressDialogButton(arg);
			else if (kind.equals("wait"))
				host.frames(Integer.parseInt(arg.trim()));
			else
			{
				// Any other step must be "x,y"; anything else throws NumberFormatException.
				String[] xy = step.split(",");
				host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			}
			// Typing and waiting get no extra second of frames.
			if (!kind.equals("type") && !kind.equals("wait"))
				host.frames(50);
			System.out.println("screen: " + host.screenshot(new File("target/screens/" + String.format("%02d", n++) + ".png")).getAbsolutePath());
		}
	}

	static AlertDialog openDialog()
	{
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			throw new AssertionError("no dialog is open");
		return dialog;
	}

	static void pressDialogButton(String label)
	{
		AlertDialog dialog = openDialog();
		// The label must match the button's visible text exactly.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
		{
			android.widget.Button button = dialog.getButton(which);
			if (button != null && button.getText().toString().equals(label))
			{
				button.performClick();
				return;
			}
		}
		throw new AssertionError("the open dialog has no button " + label);
	}

	/** Saves the rows and Graph posts that other players left. */
	static void saveOthers(JSONObject others) throws Exception
	{
		for (Iterator<String> names = others.keys(); names.hasNext(); )
		{
			String className = names.next();
			JSONArray rows = others.getJSONArray(className);
			for (int i = 0; i < rows.length(); i++)
			{
				JSONObject values = rows.getJSONObject(i);
				if (className.equals("graph"))
				{
					// id, name and path are removed first, so only the post's own fields are left;
					// each of those is read as a string.
					String id = (String) values.remove("id"), name = (String) values.remove("name"), path = (String) values.remove("path");
					java.util.List<String> post = new java.util.ArrayList<>();
					for (Iterator<String> keys = values.keys(); keys.hasNext(); )
					{
						String key = keys.next();
						post.add(key);
						post.add(values.getString(key));
					}
					GameHost.postAs(id, name, path, post.toArray(new String[0]));
					continue;
				}
				ParseObject row = new ParseObject(className);
				for (Iterator<String> keys = values.keys(); keys.hasNext(); )
				{
					String key = keys.next();
					// Values are stored with their JSON types, so numbers stay numbers.
					row.put(key, values.get(key));
				}
				row.save();
			}
		}
	}
}
