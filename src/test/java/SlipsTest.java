import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Faults that gave a wrong result a player sees. */
public class SlipsTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}

	/** A slowing pickup holds nearby rivals at half the player's speed only while timers[3] runs. */
	@Test(timeout = 60000)
	public void theSlowingPickupEndsWithItsTimer() throws Exception {
		GameCanvas c = Game.canvas;
		int[] speeds = new int[2];
		Game.onGameThread(() -> {
			c.aiOff = 1;
			c.carSpeed[0] = 200;
			GameCanvas.carDist[1] = GameCanvas.carDist[0] + 1600;
			for (int running = 0; running < 2; running++) {
				c.timers[3] = GameCanvas.gameTime + (running == 1 ? 15000 : -1);
				c.carSpeed[1] = 180;
				Game.call("updateSprites", (Object) null);
				speeds[running] = c.carSpeed[1];
			}
		});
		assertEquals(180, speeds[0]);
		assertEquals(100, speeds[1]);
	}

	/** Releasing a key that is no direction keeps the direction still held. */
	@Test(timeout = 60000)
	public void releasingAnotherKeyKeepsAHeldDirection() throws Exception {
		Game.hold(-1);
		Game.press(-6);
		assertEquals(4, GameCanvas.directionKeys & 4);
		Game.release(-1);
		assertEquals(0, GameCanvas.directionKeys & 4);
	}

	/** Up scrolls the about text one line a press, as down does. */
	@Test(timeout = 60000)
	public void theAboutTextScrollsUpOneLineAPress() throws Exception {
		Game.onGameThread(() -> Game.canvas.setState(7));
		Game.frames(2);
		for (int i = 0; i < 3; i++)
			Game.press(-2);
		assertEquals(3, Game.canvas.aboutScroll);
		Game.hold(-1);
		Game.frames(5);
		Game.release(-1);
		assertEquals(2, Game.canvas.aboutScroll);
	}
}
