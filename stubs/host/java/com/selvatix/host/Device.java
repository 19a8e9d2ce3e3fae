// Stands in for the TV box: runs the app's activity under Robolectric with the API server replacement, sends remote keys and reads what the screen shows.
package com.selvatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirofen.lib.gdx.Dialog;
import com.prirofen.lib.gdx.Page;
import com.prirofen.lib.gdx.PageActivity;
import com.google.gson.JsonObject;
import com.prirofen.lib.gdx.PageManager;
import com.selvatix.stubserver.StubServer;
import com.selvatix.video.coc.CocApplication;
import com.selvatix.video.coc.modules.splash.KyxIndexActivity;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Device {
	public static final int PORT = 8765;
	private static boolean sServerUp;

	public KyxIndexActivity activity;
	private int mToastsSeen;

	/** the API server replacement, on the port that res/values/config.xml names */
	public static void serverUp() throws Exception {
		if (!sServerUp) {
			StubServer.start(PORT);
			sServerUp = true;
		}
	}

	public static void serverDown() {
		if (sServerUp) {
			StubServer.stop();
			sServerUp = false;
		}
	}

	/** the server replacement's data, which a test may change for one answer and put back */
	public static JsonObject serverData() {
		return (JsonObject) field(StubServer.class, null, "mData");
	}

	/** the server replacement's HTTP server, to which a test may add a context */
	public static HttpServer server() {
		return (HttpServer) field(StubServer.class, null, "mServer");
	}

	public Device launch(Intent intent) {
		activity = Robolectric.buildActivity(KyxIndexActivity.class, intent).setup().get();
		return run(1500);
	}

	/** lets the frame loop and the app's worker threads run for ms of device time */
	public Device run(long ms) {
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				break;
			}
		}
		return this;
	}

	public Device key(int keycode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		run(50);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		return run(300);
	}

	/** keys pressed in one frame, before any answer to them arrives */
	public Device quick(int... keys) {
		for (int key : keys) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		return run(1500);
	}

	/** a key that may quit the app: System.exit is stopped and its status returned, -1 when it wasn't called */
	public int keyCatchingExit(int keycode) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitStopped(status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			key(keycode);
			return -1;
		} catch (ExitStopped e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
	}

	static class ExitStopped extends SecurityException {
		final int status;

		ExitStopped(int status) {
			this.status = status;
		}
	}

	/** a key held for repeats presses before it is let go */
	public Device hold(int keycode, int repeats) {
		for (int i = 0; i < repeats; i++) {
			activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keycode, i));
			run(50);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		return run(300);
	}

	public PageManager manager() {
		return (PageManager) field(PageActivity.class, activity, "app");
	}

	@SuppressWarnings("unchecked")
	public List<Page> pages() {
		return new ArrayList<Page>((List<Page>) field(PageManager.class, manager(), "screens"));
	}

	public Page top() {
		return manager().getTopPage();
	}

	@SuppressWarnings("unchecked")
	public List<Dialog> dialogs() {
		return (LinkedList<Dialog>) field(Page.class, top(), "mDialogList");
	}

	/** the focused actor of the top dialog, else of the top page */
	public Actor focus() {
		List<Dialog> dialogs = dialogs();
		if (!dialogs.isEmpty())
			return dialogs.get(dialogs.size() - 1).getFocusActor();
		return top().getRootView().getFocusActor();
	}

	/** texts of the visible labels on the top page and its dialogs, in tree order */
	public List<String> labels() {
		List<String> out = new ArrayList<String>();
		for (Actor a : visible(top().getRootView().getStage().getRoot(), new ArrayList<Actor>()))
			if (a instanceof Label)
				out.add(((Label) a).getText().toString());
		return out;
	}

	/** the actors of class cls on the top page, visible or not, in tree order */
	public <T> List<T> find(Class<T> cls) {
		return find(top().getRootView().getStage().getRoot(), cls);
	}

	/** the actors of class cls under root, visible or not, in tree order */
	public static <T> List<T> find(Actor root, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		if (cls.isInstance(root))
			out.add(cls.cast(root));
		if (root instanceof Group)
			for (Actor c : ((Group) root).getChildren())
				out.addAll(find(c, cls));
		return out;
	}

	/** the text of the first visible label under actor, or null */
	public static String text(Actor actor) {
		for (Actor a : visible(actor, new ArrayList<Actor>()))
			if (a instanceof Label)
				return ((Label) a).getText().toString();
		return null;
	}

	/** the toasts shown since the last call */
	public List<String> toasts() {
		List<String> out = new ArrayList<String>();
		List<Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
		for (int i = mToastsSeen; i < shown.size(); i++)
			out.add(String.valueOf(field(ShadowToast.class, shadowOf(shown.get(i)), "text")));
		mToastsSeen = shown.size();
		return out;
	}

	/** the player overlay's visible texts and bars */
	public List<String> overlay() {
		List<String> out = new ArrayList<String>();
		views(activity.findViewById(android.R.id.content), out);
		return out;
	}

	public String screen() {
		StringBuilder sb = new StringBuilder();
		sb.append("pages:");
		for (Page p : pages())
			sb.append(' ').append(p.getClass().getSimpleName());
		for (Dialog d : dialogs())
			sb.append(" [").append(d.getClass().getSimpleName()).append(']');
		sb.append('\n');
		for (Actor a : visible(top().getRootView().getStage().getRoot(), new ArrayList<Actor>())) {
			if (!onScreen(a))
				continue;
			if (a instanceof Label && ((Label) a).getText().length() > 0)
				sb.append("  label \"").append(((Label) a).getText()).append("\"\n");
			else if (a instanceof Image && picture((Image) a) != null)
				sb.append("  image ").append(picture((Image) a)).append('\n');
		}
		Actor focus = focus();
		sb.append("focus: ").append(focus == null ? "none" : describe(focus)).append('\n');
		for (String t : toasts())
			sb.append("toast: ").append(t).append('\n');
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
			sb.append("started: ").append(i.getAction()).append(' ')
					.append(i.getData() != null ? i.getData() : i.getComponent()).append('\n');
		List<String> overlay = overlay();
		if (!overlay.isEmpty())
			sb.append("player: ").append(overlay).append('\n');
		return sb.toString();
	}

	private String describe(Actor a) {
		String name = a.getName() != null ? a.getName() : a.getClass().getSimpleName();
		String text = text(a);
		return text == null ? name : name + " \"" + text + "\"";
	}

	/** inside the design screen, 1920 wide and 1920/scale high */
	public static boolean onScreen(Actor a) {
		float x = a.getRealityX(), y = a.getRealityY();
		return x + a.getWidth() > 0 && x < 1920 && y + a.getHeight() > 0 && y < CocApplication.screenHeight;
	}

	private String picture(Image image) {
		if (!(image.getDrawable() instanceof TextureRegionDrawable))
			return null;
		Texture t = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
		if (t.getTag() == null)
			return "picture " + t.getWidth() + "x" + t.getHeight();
		String tag = String.valueOf(t.getTag());
		if (tag.startsWith("资源:"))
			return "res/" + activity.getResources().getResourceEntryName(Integer.parseInt(tag.substring(3)));
		return tag;
	}

	private static List<Actor> visible(Actor a, List<Actor> out) {
		if (!a.isVisible())
			return out;
		out.add(a);
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				visible(c, out);
		return out;
	}

	private void views(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ProgressBar && v.getId() != View.NO_ID && !((ProgressBar) v).isIndeterminate())
			out.add(activity.getResources().getResourceEntryName(v.getId()) + "=" + ((ProgressBar) v).getProgress()
					+ "/" + ((ProgressBar) v).getMax());
		else if (v.getId() != View.NO_ID && !(v instanceof ViewGroup) && v.getId() >>> 24 == 0x7f)
			out.add(activity.getResources().getResourceEntryName(v.getId()));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), out);
	}

	static Object field(Class<?> cls, Object obj, String name) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
