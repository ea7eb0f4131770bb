/*
 * Starts the game to the main menu, checks through reflection that the loaded images are set, then
 * reloads each language file on the game thread and checks the lines that screens read. Arrays and
 * fields are named as strings, so a renamed field fails here with NoSuchFieldException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class LanguageTest {
	/**
	 * Index l here matches PLAY[l] and GO[l]; files 1 and 4 are the ones whose high-score title
	 * must split at a space.
	 */
	static final String[] FILES = {"en_lang_utf.txt", "fr_lang_utf.txt", "de_lang_utf.txt", "it_lang_utf.txt", "es_lang_utf.txt"};
	// texts[97] (play) and texts[120] (the start board once the race is on) of each language
	static final String[] PLAY = {"Play", "Jouer", "Spielen", "Gioca", "Jugar"};
	static final String[] GO = {"GO!", "PARTEZ !", "LOS!", "VIA!", "\u00a1YA!"};

	/** Every line a screen reads, by the index the code reads it at. */
	static final int[] READ = {1, 3, 6, 10, 11, 12, 13, 16, 17, 20, 23, 24, 25, 27, 66, 67, 68, 69, 70, 71, 72, 73,
			74, 75, 76, 103, 105, 106, 107, 108, 109, 110, 111, 115, 116, 117, 118, 119, 120};

	@Test(timeout = 60000)
	public void loadingReachesTheMenuWithEveryImageAndEachLanguageFillsItsLines() throws Exception {
		Game.startToMenu();
		String[] arrays = {"raceImages", "rightEdgeImages", "leftEdgeImages", "rightEdgeImagesAlt", "leftEdgeImagesAlt", "tunnelImages",
				"vehicleImages", "treeImages", "menuIconsLit", "menuIconsDim"};
		// How many leading entries of each array above must be set; entry 6 of raceImages is
		// allowed to be null.
		int[] filled = {16, 3, 3, 3, 3, 4, 9, 2, 17, 17};
		for (int a = 0; a < arrays.length; a++) {
			Image[] images = (Image[]) GameCanvas.class.getDeclaredField(arrays[a]).get(Game.canvas);
			for (int i = 0; i < filled[a]; i++)
				if (a > 0 || i != 6)
					assertNotNull(arrays[a] + " " + i, images[i]);
		}
		for (String name : new String[] {"smokeImage", "wreckSmokeImage", "hudImage", "backdropImage", "backgroundImage",
				"forwardIcon", "backIcon", "carFrameImage", "crashImage", "finaleImage", "headImage"})
			assertNotNull(name, GameCanvas.class.getDeclaredField(name).get(Game.canvas));

		for (int l = 0; l < FILES.length; l++) {
			int language = l;
			Game.onGameThread(() -> {
				// Clearing texts first leaves any line the file does not fill at null, so the
				// checks catch it instead of seeing the previous language's line.
				for (int i = 0; i < Game.canvas.texts.length; i++)
					Game.canvas.texts[i] = null;
				Game.canvas.loadStrings(FILES[language]);
			});
			String[] texts = Game.canvas.texts;
			for (int i : READ)
				assertTrue(FILES[l] + " line " + i, texts[i] != null && texts[i].trim().length() > 0);
			// The first file has 24 about lines from index 28, the others 18.
			int about = l == 0 ? 24 : 18;
			for (int i = 28; i < 28 + about; i++)
				assertNotNull(FILES[l] + " about " + i, texts[i]);
			for (int i = 52; i < 66; i++)
				assertTrue(FILES[l] + " help " + i, texts[i].length() > 0);
			for (int i = 78; i < 102; i++)
				assertTrue(FILES[l] + " message " + i, texts[i].length() > 0);
			assertEquals(PLAY[l], texts[97]);
			assertEquals(GO[l], texts[120]);
			if (l == 1 || l == 4)
				assertTrue("the high-score title splits at a space", texts[3].indexOf(' ') > 0);
		}
	}
}
