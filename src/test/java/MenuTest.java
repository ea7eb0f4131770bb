/*
 * Drives the menus with keys on one game started once in start, reading the canvas' fields after
 * each step. Each test first forces the main menu through toMainMenu, so it does not depend on
 * where the previous test left the game; one test calls drawModel directly on the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menus driven with keys, from the main menu the language screen leads to. */
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}

	/**
	 * These fields are set on the game thread, then 20 frames pass, so the menu has settled and
	 * drawn before the first key arrives.
	 */
	static void toMainMenu(int index) throws Exception {
		Game.onGameThread(() -> {
			Game.canvas.setState(30);
			Game.canvas.mainMenuIndex = index;
		});
		Game.frames(20);
	}

	@Test(timeout = 60000)
	public void arrowsMoveTheHighlightAndSelectOpensHelpWhoseTabsPageRound() throws Exception {
		toMainMenu(0);
		Game.press(-2);
		assertEquals(2, Game.canvas.mainMenuIndex);
		Game.press(-3);
		assertEquals(1, Game.canvas.mainMenuIndex);
		Game.press(-5);
		Game.awaitScreen(2);
		// Each -6 pages to the next tab; after tab 2 it wraps to 0.
		for (int tab : new int[] {1, 2, 0}) {
			Game.press(-6);
			assertEquals(tab, Game.canvas.tab);
		}
		Game.press(-7);
		Game.awaitScreen(30);
	}

	@Test(timeout = 60000)
	public void aboutIsLeftOnlyAfterPagingATab() throws Exception {
		toMainMenu(2);
		Game.press(-5);
		Game.awaitScreen(7);
		Game.press(-7);
		assertEquals(7, GameCanvas.screenId);
		Game.press(-6);
		assertEquals(1, Game.canvas.tab);
		Game.press(-7);
		Game.awaitScreen(30);
	}

	@Test(timeout = 60000)
	public void optionsToggleSoundShowTheTableAndResetOnlyOnYes() throws Exception {
		toMainMenu(3);
		Game.press(-5);
		Game.awaitScreen(33);
		// Options open on index 1, where -6 flips soundOn between 0 and 1.
		assertEquals(1, Game.canvas.optionsMenuIndex);
		int sound = Game.canvas.soundOn;
		Game.press(-6);
		assertEquals(1 - sound, Game.canvas.soundOn);

		Game.press(-4);
		assertEquals(2, Game.canvas.optionsMenuIndex);
		Game.press(-6);
		Game.awaitScreen(4);
		Game.press(-5);
		Game.awaitScreen(33);

		// A changed name and stage 4 give the reset something to undo, so the checks tell a
		// cancelled reset from a done one.
		Game.onGameThread(() -> {
			Game.canvas.loader.names[0] = "SOMEONE   ";
			Game.canvas.stage = 4;
		});
		Game.press(-2);
		assertEquals(4, Game.canvas.optionsMenuIndex);
		Game.press(-3);
		Game.press(-6);
		Game.awaitScreen(35);
		Game.press(-6);
		Game.awaitScreen(33);
		// The first question is answered at once and keeps the name; the second moves with -1
		// first, which resets the names and the stage.
		assertEquals("SOMEONE   ", Game.canvas.loader.names[0]);
		Game.press(-6);
		Game.awaitScreen(35);
		Game.press(-1);
		Game.press(-6);
		Game.awaitScreen(33);
		assertEquals(Game.canvas.loader.defaultNames[0], Game.canvas.loader.names[0]);
		assertEquals(1, Game.canvas.stage);

		Game.press(-7);
		Game.awaitScreen(30);
	}

	@Test(timeout = 60000)
	public void playOpensCarSelectionWhoseCarTheRouteMapKeeps() throws Exception {
		toMainMenu(0);
		Game.onGameThread(() -> {
			Game.canvas.stage = 1;
			GameCanvas.selectedCar = 0;
		});
		Game.press(-5);
		Game.awaitScreen(5);
		Game.press(-2);
		Game.press(-2);
		Game.press(-1);
		// From car 0, -2 twice then -1 ends on car 1, which the route map must keep.
		assertEquals(1, GameCanvas.selectedCar);
		Game.press(-5);
		Game.awaitScreen(6);
		assertEquals(1, GameCanvas.selectedCar);
		Game.press(-7);
		Game.awaitScreen(5);
	}

	@Test(timeout = 60000)
	public void aCarTiltedTowardTheViewerDrawsItsNearSideWider() throws Exception {
		// One triangle in the x-y plane, turned 190 degrees about x as car selection turns its
		// cars: the vertex at y 100 comes nearer than the one at y -100, so it lies farther out.
		Game.onGameThread(() -> Game.canvas.drawModel(Image.createImage(176, 208).getGraphics(),
				new short[] {100, 100, 0, 100, -100, 0, 0, 0, 0}, new int[] {0}, 88, 96, 500, 190, 0, 0, 1));
		assertTrue(Game.canvas.polyX[0] > Game.canvas.polyX[1]);
	}

	@Test(timeout = 60000)
	public void afterTheCheatCodeADigitOnTheRouteMapJumpsToThatStage() throws Exception {
		toMainMenu(0);
		Game.press(-5);
		Game.awaitScreen(5);
		Game.press(-5);
		Game.awaitScreen(6);
		Game.press(52);
		assertEquals(1, Game.canvas.stage);
		// Digit 4 is pressed both before and after these six keys, so the stage jump is shown to
		// need them.
		for (int key : new int[] {35, 48, 49, 52, 53, 51})
			Game.press(key);
		assertTrue(Game.canvas.cheatActivated);
		assertEquals(1, Game.canvas.stage);
		Game.press(52);
		assertEquals(4, Game.canvas.stage);
		assertEquals(9, Game.canvas.sceneIndex);
	}
}
