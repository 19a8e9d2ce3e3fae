// The start command's host: launches KyxIndexActivity under Robolectric, reads typed remote keys and prints what the screen shows after each.
package com.selvatix.host;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvatix.video.lol.modules.models.KyxItem;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Commands, one a line: up, down, left, right, ok, back, menu (each may be followed by a count),
 * hold KEY N (a held key with N repeats), wait MS, screen, quit.
 * Intent extras for the launch come as arguments: page=CLASS, appid=N, album=ID:TITLE.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static boolean sQuit;
	static final Map<String, Integer> KEYS = new HashMap<String, Integer>();
	static {
		KEYS.put("up", KeyEvent.KEYCODE_DPAD_UP);
		KEYS.put("down", KeyEvent.KEYCODE_DPAD_DOWN);
		KEYS.put("left", KeyEvent.KEYCODE_DPAD_LEFT);
		KEYS.put("right", KeyEvent.KEYCODE_DPAD_RIGHT);
		KEYS.put("ok", KeyEvent.KEYCODE_DPAD_CENTER);
		KEYS.put("back", KeyEvent.KEYCODE_BACK);
		KEYS.put("menu", KeyEvent.KEYCODE_MENU);
	}

	public static void main(String[] args) {
		// the test runs in Robolectric's own class loader, where this class's statics are fresh: hand the args over as a property
		System.setProperty("start.args", String.join("\n", args));
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Device.serverUp();
		Intent intent = new Intent();
		for (String a : System.getProperty("start.args", "").split("\n")) {
			if (a.isEmpty())
				continue;
			String[] kv = a.split("=", 2);
			if (kv[0].equals("album")) {
				String[] album = kv[1].split(":", 2);
				JsonObject json = new JsonObject();
				json.addProperty("appid", album[0]);
				json.addProperty("title", album.length > 1 ? album[1] : "");
				intent.putExtra("kyxItem", new Gson().fromJson(json, KyxItem.class));
			} else {
				intent.putExtra(kv[0], kv[1]);
			}
		}
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				if (!sQuit)
					System.out.println("(the app quit)");
			}
		});
		Device device = new Device().launch(intent);
		System.out.print(device.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty())
				continue;
			System.out.println("> " + line.trim());
			if (w[0].equals("quit"))
				break;
			else if (w[0].equals("wait"))
				device.run(Long.parseLong(w[1]));
			else if (w[0].equals("hold") && KEYS.containsKey(w[1]))
				device.hold(KEYS.get(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 5);
			else if (KEYS.containsKey(w[0]))
				for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--)
					device.key(KEYS.get(w[0]));
			else if (!w[0].equals("screen")) {
				System.out.println("? up down left right ok back menu [N] | hold KEY N | wait MS | screen | quit");
				continue;
			}
			System.out.print(device.screen());
		}
		// the input ended or said quit: only an exit of the app itself before this is "the app quit"
		sQuit = true;
		Device.serverDown();
	}
}
