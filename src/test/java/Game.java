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
		// MicroEmulator's EventDispatcher.put may throw when its own thread clears the pending
		// paint between two reads of it (a race in the emulator, not the game), which ends the
		// game's loop thread: that one repaint is let go and the loop goes on.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace();
			StackTraceElement[] at = e.getStackTrace();
			if (e instanceof NullPointerException && at.length > 1
					&& at[0].getClassName().equals("org.microemu.device.ui.EventDispatcher")
					&& at[at.length - 2].getClassName().equals("GumballRally"))
				new Thread((Runnable) MIDletBridge.getCurrentMIDlet()).start();
		});
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", "target/gumball-rally.jad", "GumballRally"});
		await(() -> {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			return m instanceof GumballRally && Display.getDisplay(m).getCurrent() instanceof GameCanvas;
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

	/** From any screen: the main menu, play on stage 1, the first car, the route map, and the race once started. */
	static void toRace() throws Exception {
		onGameThread(() -> {
			canvas.stage = 1;
			canvas.mainMenuIndex = 0;
			canvas.setState(30);
		});
		frames(5);
		press(-5);
		awaitScreen(5);
		press(-5);
		awaitScreen(6);
		press(-5);
		awaitScreen(3);
		await(() -> canvas.aiOff == 0);
	}

	static void await(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(5);
		}
	}

	static void awaitScreen(int id) throws Exception {
		await(() -> GameCanvas.screenId == id);
		frames(1);
	}

	/** Waits until the game's own loop has drawn n more frames. */
	static void frames(int n) throws Exception {
		int until = GameCanvas.animTick + n + 1;
		await(() -> GameCanvas.animTick >= until);
		onGameThread(() -> { });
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

	/** Runs r on the thread that draws the frames, between two of them. */
	static void onGameThread(Runnable r) throws Exception {
		boolean[] done = new boolean[1];
		Throwable[] failed = new Throwable[1];
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				failed[0] = t;
			}
			done[0] = true;
		});
		await(() -> done[0]);
		if (failed[0] != null)
			throw new AssertionError(failed[0]);
	}

	/** One of the canvas' own methods, by name, as the game calls it (on its own thread). */
	static Object call(String name, Object... args) {
		try {
			for (Method m : GameCanvas.class.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(canvas, args);
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException(name);
	}

	/** Puts a board of this state just ahead with every rival behind, and drives the car past it. */
	static void driveOver(int board) throws Exception {
		onGameThread(() -> {
			for (int i = 1; i < 8; i++)
				GameCanvas.carDist[i] = GameCanvas.carDist[0] - 20000;
			call("spawnSprite", board, GameCanvas.carDist[0] + 400, 0);
			canvas.carSpeed[0] = 200;
		});
		hold(-1);
		await(() -> GameCanvas.raceEndTime > 0);
		release(-1);
	}
}
