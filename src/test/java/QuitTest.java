/*
 * Sets stage, car and cash, answers the quit question No then Yes, waits for the MIDlet's thread
 * to end, and reads the save back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuitTest {
	/** No keeps the game; Yes shows the exit logo, ends the MIDlet, and the game is saved. */
	@Test(timeout = 60000)
	public void quitAsksThenEndsTheGameAndSavesIt() throws Exception {
		Game.startToMenu();
		Game.onGameThread(() -> {
			Game.canvas.stage = 3;
			GameCanvas.selectedCar = 2;
			Game.canvas.cash = 4500;
		});
		Game.press(-2);
		Game.press(-2);
		assertEquals(4, Game.canvas.mainMenuIndex);
		Game.press(-5);
		Game.awaitScreen(34);
		Game.press(-6);
		Game.awaitScreen(30);
		Game.frames(20);
		Game.press(-5);
		Game.awaitScreen(34);
		Game.press(-1);
		Game.press(-6);
		Game.awaitScreen(38);
		Game.midlet.thread.join();

		// With the thread ended, the fields are set here directly; syncScores given 0 reads the
		// saved values back into them.
		Game.canvas.stage = 1;
		GameCanvas.selectedCar = 0;
		Game.canvas.cash = 0;
		new GameData().syncScores(Game.canvas, 0);
		assertEquals(3, Game.canvas.stage);
		assertEquals(2, GameCanvas.selectedCar);
		assertEquals(4500, Game.canvas.cash);
	}
}
