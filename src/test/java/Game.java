import java.lang.reflect.Method;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as a user starts it, in MicroEmulator with no window and record stores in memory. Keys
 * go through the emulator's event queue, so they reach the canvas between two frames.
 */
class Game {
	static GumballRally midlet;
	static GameCanvas canvas;

	interface Condition {
		boolean holds() throws Exception;
	}

	static void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", "target/gumball-rally.jad", "GumballRally"});
		await(new Condition() {
			public boolean holds() {
				MIDlet m = MIDletBridge.getCurrentMIDlet();
				return m instanceof GumballRally && Display.getDisplay(m).getCurrent() instanceof GameCanvas;
			}
		});
		midlet = (GumballRally) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
	}

	/** Starts the game and goes from the start logo through the language screen to the main menu. */
	static void startToMenu() throws Exception {
		start();
		awaitScreen(37);
		press(53);
		awaitScreen(36);
		press(53);
		awaitScreen(30);
	}

	static void await(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(5);
		}
	}

	static void awaitScreen(final int id) throws Exception {
		await(new Condition() {
			public boolean holds() {
				return GameCanvas.screenId == id;
			}
		});
		frames(1);
	}

	/** Waits until the game's own loop has drawn n more frames. */
	static void frames(int n) throws Exception {
		final int until = GameCanvas.animTick + n + 1;
		await(new Condition() {
			public boolean holds() {
				return GameCanvas.animTick >= until;
			}
		});
		onGameThread(new Runnable() {
			public void run() {
			}
		});
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static void hold(int key) throws Exception {
		display().keyPressed(key);
		frames(2);
	}

	static void release(int key) throws Exception {
		display().keyReleased(key);
		frames(2);
	}

	static void press(int key) throws Exception {
		hold(key);
		release(key);
	}

	/** Runs r on the thread that paints the frames, between two of them. */
	static void onGameThread(Runnable r) throws Exception {
		final boolean[] done = new boolean[1];
		final Runnable job = r;
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				job.run();
				done[0] = true;
			}
		});
		await(new Condition() {
			public boolean holds() {
				return done[0];
			}
		});
	}

	/** Calls one of the canvas' own methods on the game thread. */
	static Object call(final String name, final Object... args) throws Exception {
		Method found = null;
		for (Method m : GameCanvas.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				found = m;
		final Method method = found;
		method.setAccessible(true);
		final Object[] result = new Object[1];
		onGameThread(new Runnable() {
			public void run() {
				try {
					result[0] = method.invoke(canvas, args);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return result[0];
	}
}
