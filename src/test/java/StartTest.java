import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test(timeout = 60000)
	public void startsOnTheLogoAndAKeyLeadsToTheLanguageScreen() throws Exception {
		Game.start();
		Game.awaitScreen(37);
		assertEquals("0.2.9", Game.canvas.version);
		Game.press(-5);
		Game.awaitScreen(36);
	}
}
