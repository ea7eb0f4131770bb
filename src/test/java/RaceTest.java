/*
 * Plays races on stage 1 with keys and reads the canvas' speed, lane, place and menu fields. Each
 * test first calls Game.toRace, which waits until aiOff is 0, so each starts a new race on the one
 * game started once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A race on stage 1 with the first car, played with keys from the main menu. */
public class RaceTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}

	@Test(timeout = 60000)
	public void upAcceleratesDownBrakesAndSteeringMovesTheCarAndTheRoad() throws Exception {
		Game.toRace();
		GameCanvas c = Game.canvas;
		// carSetup[car][0] bounds the speed that holding -1 gives: this test checks it is never
		// passed, and the next test checks it is reached.
		int top = c.carSetup[GameCanvas.selectedCar][0];
		Game.hold(-1);
		Game.frames(20);
		int fast = c.carSpeed[0];
		assertTrue(fast > 0 && fast <= top);
		Game.release(-1);
		Game.frames(5);
		int coasting = c.carSpeed[0];
		assertTrue(coasting < fast);
		Game.hold(-2);
		Game.frames(2);
		Game.release(-2);
		// Losing more than 4 in two frames of -2 tells braking apart from coasting.
		assertTrue(coasting - c.carSpeed[0] > 4);

		// A set speed of 200 lets holding -3 move the lane, the lean and roadShifts[100] at once.
		Game.onGameThread(() -> c.carSpeed[0] = 200);
		int lane = GameCanvas.carLane[0];
		int roadShift = c.roadShifts[100];
		Game.hold(-3);
		assertTrue(GameCanvas.carLane[0] < lane);
		assertTrue(c.playerLean < 0);
		assertTrue(c.roadShifts[100] > roadShift);
		Game.release(-3);
		Game.frames(5);
		assertEquals(0, c.playerLean);
	}

	@Test(timeout = 60000)
	public void aSteerWithUpHeldKeepsTheCarAccelerating() throws Exception {
		Game.toRace();
		GameCanvas c = Game.canvas;
		int top = c.carSetup[GameCanvas.selectedCar][0];
		Game.hold(-1);
		Game.press(-3);
		Game.await(() -> c.carSpeed[0] == top);
		Game.release(-1);
	}

	@Test(timeout = 60000)
	public void thePlaceCountsTheRivalsAhead() throws Exception {
		Game.toRace();
		Game.onGameThread(() -> {
			for (int i = 1; i < 8; i++)
				GameCanvas.carDist[i] = GameCanvas.carDist[0] + (i < 4 ? 20000 : -20000);
		});
		Game.frames(1);
		assertEquals(4, Game.canvas.racePlace);
	}

	@Test(timeout = 60000)
	public void theEndBoardEndsTheStageAndTheResultsLeadToTheNextStage() throws Exception {
		Game.toRace();
		GameCanvas c = Game.canvas;
		Game.driveOver(50);
		assertEquals(1, c.position);
		Game.awaitScreen(31);
		assertEquals(2000, c.timeBonus);
		Game.await(() -> c.tallyRow == 9);
		assertTrue(c.cash >= 2000);
		Game.press(-6);
		Game.awaitScreen(6);
		assertEquals(2, c.stage);
	}

	@Test(timeout = 60000)
	public void aWreckStopsTheCarForFiveSecondsThenItDrivesAgain() throws Exception {
		Game.toRace();
		GameCanvas c = Game.canvas;
		Game.onGameThread(() -> {
			c.carSpeed[0] = 100;
			// Damage 99 with showEvent(5, 1) wrecks the car: speed drops to 0 at once and stays 0
			// under -1 until wreckUntil is 0.
			c.damageMeter[0] = 99;
			Game.call("showEvent", 5, 1);
		});
		assertEquals(0, c.carSpeed[0]);
		Game.hold(-1);
		Game.frames(10);
		assertEquals(0, c.carSpeed[0]);
		Game.await(() -> GameCanvas.wreckUntil == 0);
		Game.frames(5);
		assertEquals(0, c.damageMeter[0]);
		assertTrue(c.carSpeed[0] > 0);
		Game.release(-1);
	}

	@Test(timeout = 60000)
	public void thePauseMenuContinuesTogglesSoundAndQuitsOnlyOnYes() throws Exception {
		Game.toRace();
		GameCanvas c = Game.canvas;
		Game.press(-7);
		assertEquals(1, c.pauseChoice);
		Game.press(-2);
		int sound = c.soundOn;
		Game.press(-5);
		assertEquals(1 - sound, c.soundOn);
		Game.press(-1);
		Game.press(-5);
		assertEquals(0, c.pauseChoice);

		// After a quit request, the first choice keeps the race (screen 3); the next block moves
		// with -1 before -5 and ends on the main menu.
		Game.press(-7);
		Game.press(-2);
		Game.press(-2);
		Game.press(-5);
		assertEquals(1, c.pausePage);
		Game.press(-5);
		assertEquals(0, c.pauseChoice);
		assertEquals(3, GameCanvas.screenId);

		Game.press(-7);
		Game.press(-2);
		Game.press(-2);
		Game.press(-5);
		Game.press(-1);
		Game.press(-5);
		Game.awaitScreen(30);
	}
}
