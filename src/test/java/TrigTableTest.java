/*
 * Starts the game to the logo and checks each of the 360 sine and cosine entries against Math's
 * value times 256, rounded.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTableTest {
	@Test(timeout = 60000)
	public void initTrigBuildsSineAndCosineOfEveryDegree() throws Exception {
		Game.start();
		Game.awaitScreen(37);
		for (int d = 0; d < 360; d++) {
			assertEquals("sin " + d, Math.round(256 * Math.sin(Math.toRadians(d))), Game.canvas.sinTable[d]);
			assertEquals("cos " + d, Math.round(256 * Math.cos(Math.toRadians(d))), Game.canvas.cosTable[d]);
		}
	}
}
