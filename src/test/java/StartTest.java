import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	/** Skipping the logo with the right soft key (exit on the language screen) does not quit. */
	@Test(timeout = 60000)
	public void startsOnTheLogoAndTheSkippingKeyOnlyLeadsToTheLanguageScreen() throws Exception {
		Game.start();
		Game.awaitScreen(37);
		assertEquals("0.2.9", Game.canvas.version);
		Game.hold(-7);
		Game.awaitScreen(36);
		Game.frames(5);
		Game.release(-7);
		assertTrue(GumballRally.running);
		assertEquals(36, GameCanvas.screenId);
		Game.press(-2);
		assertEquals(1, Game.canvas.languageIndex);
	}
}
