/*
 * Writes the language and score stores with the sync calls given 1, overwrites the fields, and
 * reads them back with 0, all on the game thread. It then plays from the menu and finishes the
 * last stage to see the saved values used. All tests share one game and its stores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** What GameData keeps in the record stores "lang" and "hstable", and what the game does with it. */
public class SaveTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}

	@Test(timeout = 60000)
	public void bothStoresAreWrittenAndReadBack() throws Exception {
		GameCanvas c = Game.canvas;
		Game.onGameThread(() -> {
			c.languageIndex = 2;
			c.soundOn = 0;
			c.stage = 3;
			GameCanvas.selectedCar = 2;
			c.cash = 70000;
			// A non-ASCII name padded to ten characters checks that the store gives the text back
			// unchanged.
			c.loader.names[0] = "PE\u00d1A      ";
			c.loader.scores[0] = 99999;
			c.loader.syncLanguage(c, 1);
			c.loader.syncScores(c, 1);
			c.languageIndex = 0;
			c.soundOn = 1;
			c.stage = 1;
			GameCanvas.selectedCar = 0;
			c.cash = 0;
			c.loader.names[0] = "";
			c.loader.scores[0] = 0;
			c.loader.syncLanguage(c, 0);
			c.loader.syncScores(c, 0);
		});
		assertEquals(2, c.languageIndex);
		assertEquals(0, c.soundOn);
		assertEquals(3, c.stage);
		assertEquals(2, GameCanvas.selectedCar);
		assertEquals(70000, c.cash);
		assertEquals("PE\u00d1A      ", c.loader.names[0]);
		assertEquals(99999, c.loader.scores[0]);
	}

	@Test(timeout = 60000)
	public void playContinuesAtTheSavedStageWithTheSavedCar() throws Exception {
		GameCanvas c = Game.canvas;
		Game.onGameThread(() -> {
			c.stage = 3;
			GameCanvas.selectedCar = 1;
			c.loader.syncScores(c, 1);
			c.stage = 1;
			GameCanvas.selectedCar = 0;
			c.loader.syncScores(c, 0);
			// With the first car image cleared, the last assertion shows that play loads it again.
			c.playerCarImages[0] = null;
			c.mainMenuIndex = 0;
			c.setState(30);
		});
		Game.frames(5);
		Game.press(-5);
		Game.awaitScreen(6);
		assertEquals(3, c.stage);
		assertEquals(1, GameCanvas.selectedCar);
		assertEquals(6, c.sceneIndex);
		assertNotNull(c.playerCarImages[0]);
	}

	@Test(timeout = 60000)
	public void aNameEnteredAfterTheLastStageIsInTheSavedTable() throws Exception {
		Game.toRace();
		GameCanvas c = Game.canvas;
		// On stage 6, the last, board 41 ends the race and the results lead to name entry (32).
		Game.onGameThread(() -> c.stage = 6);
		Game.driveOver(41);
		Game.awaitScreen(31);
		Game.await(() -> c.tallyRow == 9);
		int total = c.cash;
		assertTrue(total >= 12000);
		Game.press(-6);
		Game.awaitScreen(32);
		Game.press(-5);
		Game.press(-4);
		Game.press(-5);
		Game.press(-6);
		Game.awaitScreen(4);
		int row = c.loader.selected;
		assertEquals("AB        ", c.loader.names[row]);
		assertEquals(total, c.loader.scores[row]);
		Game.onGameThread(() -> {
			// Reading the store back over a cleared name shows the entry was saved, not only set
			// in memory.
			c.loader.names[row] = "";
			c.loader.syncScores(c, 0);
		});
		assertEquals("AB        ", c.loader.names[row]);
	}
}
