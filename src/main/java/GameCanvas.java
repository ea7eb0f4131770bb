/*
 * Runs the whole game on one full-screen canvas. limitFrameRate requests a repaint and paces the
 * frames, paint stamps gameTime without the paused time, and drawScreen switches on screenId to
 * draw and handle each screen, from the logos and menus to the race and the results. A race frame
 * calls updateCar, updateCourse, updateRoad and updateSprites, then drawRoad, drawSlots,
 * drawSmoke, drawRace and drawMessages, in that order. The per-slot arrays share one index: slot 0
 * is the player, slots 1 to 7 are the rivals and slots from 8 on are track objects placed by
 * spawnSprite. Key events only record keyCode, directionKeys and actionHeld, and inputLock keeps a
 * press from acting twice.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * FullCanvas covers the whole display, so the game draws its own soft-key hints: the icons in
 * drawSideImages and the words at the bottom corners of several screens.
 */
public class GameCanvas extends FullCanvas
{
	/**
	 * Drawn at the foot of the loading screen and at the top of the first about tab.
	 */
	String version = "v0.2.9";
	/**
	 * Read when the start logo ends. True leads to language selection (screen 36); false goes
	 * straight to the loading screen (screen 0).
	 */
	public static boolean showLanguageMenu = true;
	
	int frameTick = 0;
	/**
	 * Selected language, 0 to 4, chosen on screen 36. It offsets ordinalSuffix by ten entries per
	 * language. Above 0 it shortens the about text to 18 lines, and at 4 it adds a 29th cell to
	 * the name-entry grid.
	 */
	byte languageIndex = 0;
	/**
	 * Set by changeScreen(20). While it is true, rival racers follow replayDist, replayLane and
	 * replayTime instead of their own speed logic, and the overtake slowdown in updateSprites is
	 * skipped.
	 */
	public static boolean replayMode = false;
	public static byte menuIndex = 0;

	// String keys
	public static String playerKey = "PLAYER";
	public static String sessionKey = "SESSION";

	/**
	 * These arrays, the replay arrays and the two time arrays below each have four entries and
	 * share one index.
	 */
	public static int[] levelScores = new int[4];
	public static String[] levelNames = new String[4];
	/**
	 * Read at car - 1 while replayMode is set, so only slots 1 to 4 use it.
	 */
	public static int[] replayCarTypes = new int[4];
	/**
	 * For each rival, the distance the replay aims to reach after replayTime milliseconds, in the
	 * same 1/16 units as carDist.
	 */
	public static int[] replayDist = new int[4];
	/**
	 * For each rival, the lane the replay drifts toward, one unit per frame.
	 */
	public static int[] replayLane = new int[4];
	
	/**
	 * For each rival, the elapsed race time that goes with replayDist. updateSprites divides by
	 * this value plus 1, so a 0 here does not divide by zero.
	 */
	public static long[] replayTime = new long[4];
	public static long[] bestTimesHi = new long[4];
	
	/**
	 * Start of the race on the gameTime clock. Replay pacing and lapTime are measured from it.
	 */
	public static long raceStartTime = 0L;
	/**
	 * Set to the time since raceStartTime when the finish board (state 41) is passed during a
	 * replay.
	 */
	private long lapTime = 0L;

	private boolean ready = false;
	private boolean loaded = false;

	private static String statusText = "";
	/**
	 * showNotify and resetGame clear only the first hintCount (9) of these ten entries.
	 */
	private static String[] hints = new String[10];
	private static int messageCount = 0;
	private static int hintCount = 9;
	/**
	 * Text of the message box on screen 15, drawn with a moving shadow by drawShadowedText.
	 */
	private static String message;

	/** Cheat codes **/
	// Key codes that must be pressed in order to enable the cheat
	int[] cheatCode = {
			KEY_POUND, KEY_NUM0, KEY_NUM1, KEY_NUM4, KEY_NUM5, KEY_NUM3, 
			};
	/**
	 * How many keys of cheatCode have matched in a row. A wrong key sets it back to 0, and the
	 * sixth match activates the cheat.
	 */
	int cheatIndex = 0;
	/**
	 * Once true, it stops any further matching and lets keys 0 to 6 act on the route map screen
	 * (6).
	 */
	boolean cheatActivated = false;
	/**
	 * Set to 1 when a key press is counted and back to 0 once keyCode is 0. A held key therefore
	 * counts once, however many frames it lasts.
	 */
	int cheatLatch = 0;
	/**
	 * Set by key 0 on the route map once the cheat is active. showEvent then returns at once, so
	 * hits add no damage, sparks or wreck.
	 */
	boolean allUnlocked = false;

	/**
	 * Slot 0 holds the menu tone loaded in showNotify and played by playSound(0). playSound skips
	 * a null slot.
	 */
	Sound[] sounds = new Sound[2]; 

	/**
	 * Screen y of the road's top row. Road rows, objects, the player car, the skyline and the
	 * smoke are all placed relative to it.
	 */
	int baseY = 100;
	/**
	 * Added to the row index when objects read roadHeights. At 400 those reads land past the rows
	 * updateRoad writes, which initTables leaves at 0, so objects stand on flat ground. updateRoad
	 * sets it to 0 while a hill is active.
	 */
	int heightOffset = 400;
	/**
	 * Phase of the hill wave in degrees. updateRoad lowers it by the player's speed / 64 each
	 * frame and wraps it back into 0..359.
	 */
	int hillAngle = 150;
	int hillPos = 500;
	/**
	 * Counts down with the player's speed during a hill. Below -270 the hill ends: hillScale is
	 * cleared.
	 */
	int hillDistance = 500;
	/**
	 * Divisor of the hill heights, taken from a courseData entry of 200 or more. 0 means a flat
	 * road, and the hill pass in updateRoad is skipped.
	 */
	int hillScale = 0;
	int lapTimer = 0;
	/**
	 * The ten characters of the name being entered on screen 32. setState(32) resets them to
	 * spaces.
	 */
	char[] nameBuffer = new char[10];
	/**
	 * Highlighted cell of the 4 by 8 letter grid, numbered x + y * 8. Cell 26 types a space and
	 * cell 27 deletes.
	 */
	int cursorIndex = 0;
	/**
	 * Caret position in nameBuffer, 0 to 10, kept from one frame to the next.
	 */
	int cursorPos = 0;

	Image logoBackImage;
	Image formImage;
	/**
	 * Left edge of the logo sliding in, starting at the canvas width when the object is built.
	 */
	int logoSlideX = getWidth();
	/**
	 * Left edge of the clip that opens the logo. It starts at half the width and moves 4 pixels
	 * left each frame once the slide is over.
	 */
	int logoClipX = getWidth() >> 1;
	/**
	 * Up to 200 language strings; line n of the language file is stored at index n. The TEXT_
	 * constants and the label indexes point into this array.
	 */
	public String[] texts = new String[200];

	public static int stateMenu = 0;           //State index for menu
	/**
	 * Each state index is one more than the one before, so the chain runs from stateMenu 0 through
	 * stateSpare 28. The text indexes highScoresLabelIndex (3) and stageLabelIndex (10) take slots of
	 * the same chain.
	 * Inserting or removing a line here shifts every later value.
	 */
	public static int stateRace = stateMenu + 1; //State index for active race
	public static int statePause = stateRace + 1;//State index for pause menu
	public static int highScoresLabelIndex = statePause + 1; //Text index of the high-score title
	public static int stateScores = highScoresLabelIndex + 1; //Scores
	public static int stateCredits = stateScores + 1; //Credits
	public static int stateHelp = stateCredits + 1; //Help
	public static int stateOptions = stateHelp + 1; //Options
	public static int stateLoad = stateOptions + 1;
	public static int stateEnter = stateLoad + 1;
	public static int stageLabelIndex = stateEnter + 1;
	public static int stateSelect = stageLabelIndex + 1;
	public static int stateTrack = stateSelect + 1;
	public static int stateCar = stateTrack + 1;
	public static int stateResult = stateCar + 1;
	public static int stateSetup = stateResult + 1;
	public static int stateWait = stateSetup + 1;
	public static int stateEnd = stateWait + 1;
	public static int stateExtra = stateEnd + 1;
	public static int stateBonus = stateExtra + 1;
	public static int stateFinish = stateBonus + 1;
	public static int stateReplay = stateFinish + 1;
	public static int stateTimeOut = stateReplay + 1;
	public static int stateRetry = stateTimeOut + 1;
	public static int stateQuit = stateRetry + 1;
	public static int stateMisc = stateQuit + 1;
	public static int stateSound = stateMisc + 1;
	public static int stateColor = stateSound + 1;
	public static int stateSpare = stateColor + 1;
	
	
	
	public static int TEXT_YES = 68;
	public static int key6 = 112;
	/**
	 * Text index of the label on the finish board (state 41).
	 */
	public static int finishLabelIndex = 116;
	/**
	 * Text index of the first word on the state 50 end board. That board's text is this word, the
	 * stage number and texts[clearLabelIndex].
	 */
	public static int stageBoardLabelIndex = 117;
	/**
	 * This continues from stageBoardLabelIndex rather than using a fixed number: clearLabelIndex is
	 * 118, readyLabelIndex is 119 and goLabelIndex is 120. Changing stageBoardLabelIndex moves all three.
	 */
	public static int clearLabelIndex = stageBoardLabelIndex + 1;
	public static int readyLabelIndex = clearLabelIndex + 1;
	public static int goLabelIndex = readyLabelIndex + 1;
	/**
	 * The 32 cells of the name-entry grid, four rows of eight. Cells 28 to 31 hold empty strings.
	 * Only cell 28 is replaced, when languageIndex is 4, and the cursor is clamped to cell 27, or
	 * 28 in that case.
	 */
	public static String[] alphabet =
	{
		"A",         //0
		"B",         //1
		"C",         //2
		"D",         //3
		"E",         //4
		"F",         //5
		"G",         //6
		"H",         //7
		"I",         //8
		"J",         //9
		"K",         //10
		"L",         //11
		"M",         //12
		"N",         //13
		"O",         //14
		"P",         //15
		"Q",         //16
		"R",         //17
		"S",         //18
		"T",         //19
		"U",         //20
		"V",         //21
		"W",         //22
		"X",         //23
		"Y",         //24
		"Z",         //25
		" ",         //26
		"<",         //27
		"",         //28
		"",         //29
		"",         //30
		""          //31
	};
	
	/**
	 * The route of stage n runs from cityNames[n - 1] to cityNames[n], so seven names serve six
	 * stages.
	 */
	public static String[] cityNames = {"San Francisco", "Las Vegas", "Tucson", "San Antonio", 
										"Houston", "New Orleans", "Miami"};
	/**
	 * Car names in selectedCar order, drawn wavy above the model on car selection once the column
	 * stops scrolling.
	 */
	public static String[] carNames = {"Chimera", "  Atlas ", "Electra", "Phaedra"};
	
	public static String[] creditLines = 
	{
		"Licensed", 
		"designed and",
		"developed by",
		"Example Studio",
		"",
		"Programming:",
		"John Smith",
		"",
		"Art Supervisor:",
		"Jane Doe",
		"",
		"Lead QA:",
		"Alex Brown",
		"",
		"Tester:",
		"Sam Green",
		"",
		"Special thanks to Chris",
		"Miller and Pat Jones at",
		"Example Rally.",
		"",
		"(c) Example Studio 2004",
		"www.studio.example",
		"info@studio.example",
	};

	/**
	 * Size of every per-slot array; objectSpans is three times this size.
	 */
	static int carCount = 30;
	/**
	 * Sixteen greys rising to white and back down, read by drawShadowedText at (animTick + y) &
	 * 15. Subtracting 0x606060 there turns 0x808080 into a 0x202020 shadow.
	 */
	int[] palette = {
            0x00808080,
            0x00909090,
            0x00A0A0A0,
            0x00B0B0B0,
            0x00C0C0C0,
            0x00D0D0D0,
            0x00E0E0E0,
            0x00FFFFFF,
            0x00E0E0E0,
            0x00D0D0D0,
            0x00C0C0C0,
            0x00B0B0B0,
            0x00A0A0A0,
            0x00909090,
            0x00808080,
            0x00707070};
	
	Image imageA;
	Image imageB;
	Image carImage;
	Image iconImage;
	/**
	 * Drawn instead of the player car while damageMeter[0] is 100 or more.
	 */
	Image crashImage;
	Image imageF;
	Image imageG;
	Image[] carImages2 = new Image[4];
	/**
	 * Map picture drawn and copied into mapPixels[1] on the first frame of the route map screen.
	 */
	Image backdropImage;
	/**
	 * Two buffers of 10240 shorts take 40960 bytes, allocated whenever a canvas is built.
	 */
	// [0] = zoomed map output, [1] = captured map source
	short[][] mapPixels = new short[2][10240];
	/**
	 * Sprite sheets for moving slots. Racers use car & 3 (or replayCarTypes), state 44 uses sheet
	 * 4 and state 47 sheet 7; states 45, 46 and 48 use sheets 5, 6 and 8.
	 */
	Image[] vehicleImages = new Image[12];
	Image[] wheelImages = new Image[4];
	/**
	 * Lit and dim versions of the menu images. They are indexed both by icon slot (6 to 10) and by
	 * the image ids in menuOrder or menuIndexes; index 16 is the extra mark drawn while sound is
	 * on.
	 */
	Image[] menuIconsLit = new Image[20];
	Image[] menuIconsDim = new Image[20];
	/**
	 * Full-screen menu background. It is also the source of the car selection backBuffer.
	 */
	Image backgroundImage;
	Image imageJ;
	Image imageK;
	// Loaded by GameData.loadImages; forwardIcon and backIcon are the soft-key icons of drawSideImages.
	Image[] plates = new Image[1];
	Image bluebeckImage;
	Image headImage;
	Image policeImage;
	Image policeLight;
	Image[] carIcons = new Image[4];
	Image forwardIcon;
	Image backIcon;
	/**
	 * One row per entry of carNames, four rows of five values each. carStats must keep the same
	 * shape.
	 */
	/**
	 * Indexed by selectedCar 0 to 3. Column 0 is top speed and column 4 is the launch threshold for
	 * state 47 cars.
	 */
	int[][] carSetup = { {280, 8, 6, 10, 80}, {240, 12, 10, 12, 60}, {260, 16, 7, 5, 240}, {300, 10, 4, 10, 80} };
	/**
	 * Bar values on car selection, drawn four pixels per point in an 80-pixel box, so a value of
	 * 20 fills a bar. The labels are texts 70 to 74.
	 */
	int[][] carStats = { {18, 10, 10, 14, 16}, {10, 16, 20, 16, 18}, {15, 20, 14, 12, 14}, {20, 12, 5, 14, 16} };

	// Positions and per-frame steps in 8.8 fixed point
	int[] iconX = new int[16];
	int[] iconY = new int[16];
	int[] iconStepX = new int[16];
	int[] iconStepY = new int[16];
	int[] carFlags = new int[16];
	/**
	 * These four tables are sixteen long, matching iconX and its neighbours. Only indices 6 to 10
	 * are nonzero.
	 */
	/**
	 * Start positions in whole pixels; only entries 6 to 10 are non-zero. iconRestX and iconRestY
	 * hold the settled positions.
	 */
	int[] iconStartX = { 0, 0, 0, 0, 0, 0, 100, -80, 181, -90, 101, 0, 0, 0, 0, 0 };
	int[] iconStartY = { 0, 0, 0, 0, 0, 0, -80, 59, 60, 183, 210, 0, 0, 0, 0, 0 };
	int[] iconRestX = { 0, 0, 0, 0, 0, 0, 90, 0, 103, 0, 91, 0, 0, 0, 0, 0 };
	int[] iconRestY = { 0, 0, 0, 0, 0, 0, -2, 68, 70, 133, 133, 0, 0, 0, 0, 0 };

	/**
	 * Image id drawn on each main menu entry 0 to 4. It is placed at offset menuXs, menuYs from
	 * the entry's icon slot, given by menuSlots.
	 */
	int[] menuOrder = {0, 4, 1, 5, 3};
	int[] menuXs = {16, 38, 8, 25, 24};
	int[] menuYs = {19, 12, 14, 11, 12};
	int[] menuSlots = {6, 7, 8, 9, 10};
	/**
	 * The options menu's counterparts of menuOrder. Entry 0 is not drawn on that screen.
	 */
	int[] menuIndexes = {0, 13, 14, 15, 3};
	int[] menuXsAlt = {16, 32, 10, 38, 24};
	int[] menuYsAlt = {19, 18, 12, 14, 12};
	int[] menuSlotsAlt = {6, 7, 8, 9, 10};

	/**
	 * Flat triangle lists, nine shorts per face (x, y and z of three corners), built by
	 * buildShortArrayFrom in resetStage.
	 */
	short[][] carModels = new short[4][];

	/**
	 * For each car colour, one colour per model face, tinted from TrigTable.palette in resetStage.
	 */
	int[][] carPalettes = new int[4][];
	/**
	 * Half-brightness copies of the first 20 colours of each carPalettes row, used for the second
	 * model drawn for even-numbered cars. drawModel reads one colour per face, so a model drawn
	 * with these must not have more than 20 faces.
	 */
	int[][] carShadePalettes = new int[4][20];
	int[] colorPalette = {
            0x00808080,
            0x00909090,
            0x00A0A0A0,
            0x00B0B0B0,
            0x00C0C0C0,
            0x00D0D0D0,
            0x00E0E0E0,
            0x00F0F0F0,
            0x00F0F0F0,
            0x00F0F0F0,
            0x00E0E0E0,
            0x00D0D0D0,
            0x00C0C0C0,
            0x00B0B0B0,
            0x00A0A0A0,
            0x00909090};
	int flashOffset = 0;

	int activeCount = 0;
	int[] startX = { 0, 50, 50, 0 };
	int[] startY = { 80, 80, 130, 130 };

	/**
	 * A 110 by 20 copy of the screen strip at x 30, y 184 on car selection. It is rebuilt while
	 * the column scrolls and painted back on each settled frame to wipe the previous wavy title.
	 */
	Image backBuffer = Image.createImage(110, 20);

	int blinkTimer = 0;

	int flashState = 0;

	int menuSelectB = 1;

	int lastKey = -1;

	int goalCount = 0;
	int bonusTimer = 0;
	/**
	 * Banner gates hit in a row, 0 to 9. It picks the banner's colour and prize text and the
	 * bonusCounts row that the next hit adds to.
	 */
	int bannerStreak = 0;
	int pauseTimer = 0;

	boolean isPlaying = false;
	/**
	 * Set by showNotify on the race screen so that one race frame is drawn behind the pause box.
	 * Otherwise a paused frame returns before any race update or drawing.
	 */
	boolean pauseRedraw = false;

	/**
	 * MIDI players by track slot. playTrack fills a slot; stopTrack stops and closes the player
	 * and sets the slot back to null, which the resume code checks.
	 */
	Player[] players = new Player[4];

	int[] playerLaps = {0, 0, 0, 0, 0, 0, 3, 3, 2, 0, 0, 0, 0, 0, 3, 0};
	int[] playerLapsAlt = {0, 0, 0, 0, 0, 0, 3, 3, 2, 0, 0, 0, 0, 0, 2, 0};
	static int[] carResults = new int[carCount];
	static int[] carTotals = new int[carCount];
	int[] posX = new int[carCount];
	int[] posY = new int[carCount];
	/**
	 * Angle in degrees for the spinning parts of state 49 and pickups 69 to 76. Each step wraps
	 * below 360 so the value can index sinTable and cosTable.
	 */
	int[] spinAngle = new int[carCount];
	int[] velX = new int[carCount];
	/**
	 * Slot numbers sorted by carGap, from farthest ahead to farthest behind, at the end of
	 * updateSprites. drawSlots paints in this order, so nearer things cover farther ones.
	 */
	int[] rankOrder = new int[carCount];
	int[] carFrame = new int[carCount];
	int[] accel = new int[carCount];
	/**
	 * Frames since a board or cone was knocked, rising by 5 each frame. Past 100 the object is
	 * freed.
	 */
	int[] hitTimer = new int[carCount];
	int[] bufferA = new int[carCount];
	int[] smokeY = new int[carCount];
	int[] carSpeedSum = new int[carCount];
	/**
	 * Distance added to carDist each frame, in the same 1/16 units.
	 */
	int[] carSpeed = new int[carCount];
	/**
	 * Only entry 0 is used, as the player's damage. Hits add to it, pickup 73 lowers it and style
	 * 5 empties it; at 100 the car is wrecked.
	 */
	int[] damageMeter = new int[carCount];
	int[] carOffset = new int[carCount];
	/**
	 * Rises toward 30 while a racer is within 150 of the player and timers[3] runs, and falls back
	 * by one per frame afterwards. drawSlots lifts the racer's sprite and draws a shadow while it
	 * is above 0.
	 */
	int[] carNearTicks = new int[carCount];
	/**
	 * Distance along the track in 1/16 units. carGap is the difference from the player shifted
	 * right 4 bits, so 1760 means a gap of 110.
	 */
	static int[] carDist = new int[carCount];
	/**
	 * Distance ahead of the player in whole units, recomputed every frame. drawSlots only draws
	 * slots other than 0 when the gap is 20 to 299.
	 */
	int[] carGap = new int[carCount];
	/**
	 * Sideways position: about -200 to 200 for rivals and -250 to 250 for the player. State 4
	 * reuses it as a bannerTexts index, state 6 as a shade and span type, and states 21 and 27 as
	 * the numerator of their bar height.
	 */
	static int[] carLane = new int[carCount];
	/**
	 * Each slot's lane at the end of its last update. avoidCollision compares the player's saved
	 * lane with the current one to get this frame's sideways move.
	 */
	static int[] carLaneSaved = new int[carCount];
	
	
	/**
	 * Filled in resetStage as eight pairs: x values spaced 50 apart from 80, and y values at
	 * random above and below 0.
	 */
	int[] ballX = new int[16];
	int[] ballY = new int[16];
	
	
	/**
	 * Sky gradients, one row of 13 colours per sceneIndex. Entry 12 is the band just above the
	 * skyline and entry 0 the band at the top.
	 */
	int[][] colors = new int[20][13];
	int mapCaptured = 0;
	int menuIndex2 = 0;
	int levelCounter = 0;

	int lapCounter = 0;

	int[][] bounds = new int[8][120];

	/**
	 * Horizontal shift of each road row for curves and steering. updateCar writes it and every
	 * bounds value is drawn with it added.
	 */
	int[] roadShifts = new int[470];

	int pointCount = 0;
	/**
	 * Curve offset by depth from the horizon, written by updateRoad. updateCar turns it into
	 * roadShifts, and clouds read it to slide with the curve.
	 */
	int[] horizonX = new int[720];
	/**
	 * Vertical offset of each road row for hills, 0 on a flat road. updateRoad writes the first
	 * rows; initTables zeroes the whole array.
	 */
	int[] roadHeights = new int[720];
	/**
	 * Up to two x crossings per scanline for the lowRes polygon fill; edgeCount counts the
	 * crossings on each row.
	 */
	int[][] edgeX = new int[8][220];
	int[] edgeCount = new int[220];

	/**
	 * Vertex lists passed to fillPolygon. drawModel and the building drawing overwrite their first
	 * entries each time they draw.
	 */
	int[] polyX = {20, 200, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int[] polyY = {220, 220, 380, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int hudGap = 3;
	/**
	 * Topmost row touched by the current polygon, lowered by addEdge.
	 */
	int polyTop;
	/**
	 * One past the last scanline a polygon may fill; showNotify sets it to the canvas height.
	 */
	int polyBottom;
	/**
	 * Left x of the player car sprite, which stays fixed on screen while the road moves under it.
	 */
	int playerScreenX = 66;
	/**
	 * 1 when sound and music may play. stopTrack does nothing while it is 0.
	 */
	int soundOn = 1;
	/**
	 * While it is 0, playTrack refuses tracks 0 and 1, and options entry 2 leaves out its second
	 * image.
	 */
	int musicOn = 1;
	int gameState = 0;

	int bgOffsetX = 0;

	int angleIndex = 0;
	int camHeight = -110;

	/**
	 * gameTime at which a state 47 chaser gives up. A style 1 pickup sets it to the current time,
	 * ending any chase.
	 */
	long boostUntil = 0;

	/**
	 * When non-zero, the time at which track 1 stops and track 0 resumes.
	 */
	long track1Until = 0;
	int tick = 0;
	int blockFlag = 0;

	/**
	 * Index of each of the eight clouds into RoadData.heights, advanced by the player's speed.
	 */
	int[] cloudPos = new int[8];
	/**
	 * Fixed x offset of each cloud, added to the layer scroll and the curve offset.
	 */
	int[] cloudOffsetX = {-100, -30, -150, -80, -10, -40, -130, -20};

	int wheelIndex = 0;
	/**
	 * Ten suffixes per language, read at place + languageIndex * 10. Each block starts with an
	 * empty entry for place 0.
	 */
	String[] ordinalSuffix = {"", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "", "er", "è", "è", "è", "è", "è", "è", "è", "è", "", ".", ".", ".", ".", ".", ".", ".", ".", ".", "", "º", "º", "º", "º", "º", "º", "º", "º", "º", "", "º", "º", "º", "º", "º", "º", "º", "º", "º"};

	/**
	 * Moves the bounds space, centred near 175, onto the 176-pixel screen: 175 - 86 = 89, the road
	 * centre on screen.
	 */
	int roadOffsetX = -86;
	/**
	 * Index of the edge images for the current scene, taken from roadsideSets. At 1, drawRoad adds
	 * a kerb strip beside each plain edge.
	 */
	int roadsideSet = 1;
	/**
	 * Maps a depth index (469 - gap, or a channelPhase position) to a road row. initTables fills
	 * it from TrigTable.table starting at depth 233.
	 */
	int[] depthToRow = new int[500];
	
	/**
	 * One past the last depth filled from TrigTable.table. Each channelPhase value wraps at
	 * beatLength << 4.
	 */
	int beatLength = 0;
	int ghostIndex = 0;
	/**
	 * Screen y and row of the highest road point. The ground is filled from crestY down, and rows
	 * before crestRow are not drawn.
	 */
	int crestY = 0;
	int crestRow = 0;
	int bounceOffset = 0;
	int extraCount = 0;
	static int gameFlag = 0;
	int debugCounter = 0;
	int jitter = 0;
	int bonusCount = 0;

	/**
	 * End times on the gameTime clock for timed effects, mostly indexed by pickup style: 0, 3, 5
	 * and 6 last 15 s and 1 lasts 10 s. The tenth banner hit in a row sets entry 7.
	 */
	long[] timers = new long[10];
	/**
	 * 1 while the racers wait at the start. updateCar clears it after 90 frames, which releases
	 * the AI racers and the player's speed keys.
	 */
	int aiOff = 1;
	/**
	 * 1 shows texts[readyLabelIndex] on the start board; 0 shows texts[goLabelIndex].
	 */
	int labelFlag = 1;
	int countdown = 30;
	/**
	 * Passed to drawBitmapText as its last argument for the start board label.
	 */
	int countdownY = 100;
	long elapsedMs = 0;
	int penaltyCount = 0;
	int penaltyTime = 0;
	int cameraX;
	int cameraY;
	int pixelOffsetY2;
	int cursor;
	/**
	 * Milliseconds of real time minus all time spent paused, refreshed in paint. Every timer in
	 * the race compares against it.
	 */
	static long gameTime;
	/**
	 * Total paused milliseconds. Resuming adds gameTime - pauseStart to it.
	 */
	static long pausedTime;
	/**
	 * gameTime when the pause menu opened.
	 */
	static long pauseStart;
	static long bonusTime = 0;
	/**
	 * When non-zero, the time at which the race screen hands over to the results. It is set 5 s
	 * after the finish or end board is passed.
	 */
	static long raceEndTime;
	/**
	 * End of the 5 s wreck. drawRace clears it, and the damage, once that time has passed.
	 */
	static long wreckUntil;
	int bonusCount2 = 0;

	int pauseChoice = 0;
	/**
	 * Live place: 1 plus the number of rivals ahead, recomputed by updateCar.
	 */
	int racePlace = 0;
	/**
	 * Final place of the last stage, or 8 before any race. resetStage turns it into the grid row,
	 * so a better finish starts the player further forward.
	 */
	int position = 8;
	/**
	 * Chosen car, 0 to 3. It picks the carSetup row, the carStats row, the palette and the player
	 * sprite file.
	 */
	static int selectedCar = 0;
	int countdown2 = 0;

	/**
	 * Time bonus by finishing place, read at position - 1.
	 */
	int[] positionBonus = {2000, 1500, 1200, 1000, 800, 600, 400, 200, 100};
	/**
	 * Banner hits at each streak position. The tally on screen 31 pays prizeValues for rows 0 to
	 * 8.
	 */
	int[] bonusCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int[] prizeValues = {100, 200, 300, 400, 500, 600, 700, 800, 900, 0, 0, 0};
	/**
	 * Banner colour per bannerStreak; drawSlots uses an animated colour instead when bannerStreak is
	 * 9.
	 */
	int[] rowColors = {0x00FF0000, 0x0000A000, 0x000000FF, 0x00C000C0, 0x00808000, 0x0000A0A0, 0x00606060, 0x00A07040, 0x00000000, 0x0000A000, 0x000000FF, 0x00C000C0};

	/**
	 * Tally row being paid; 9 means every row is done.
	 */
	int tallyRow = 0;
	/**
	 * gameTime of the next tally step.
	 */
	long nextTallyTime = 0;
	int scoreGoal = 150;
	/**
	 * Set to 1 once a key has been acted on. drawScreen clears it only when keyCode is 0, so each
	 * press acts once.
	 */
	int inputLock = 0;
	
	/**
	 * Money won over the stages. The results screen pays into it and the high score check reads
	 * it.
	 */
	int cash = 0;
	int scoreMid = 0;
	int scoreBase = 0;
	/**
	 * Sixteen evenly spaced positions along the depth range, in 1/16 units, that advance with the
	 * player's speed. Where each one lands, the road stripe colours change, and each wrap of entry
	 * 0 reads the next courseData entry.
	 */
	int[] channelPhase = new int[32];
	int scoreRank = 0;
	int scoreIndex = 0;

	int currentY;
	/**
	 * Road height of each row as drawn by drawRoad. drawSlots places objects on it.
	 */
	int[] renderY = new int[120];
	/**
	 * Scroll offsets of three background layers. Only entry 0 moves the drawn skyline and clouds.
	 */
	int[] offsetTable = {0, -80, 0};

	/**
	 * Depth up to which horizonX applies the curve. It counts up toward 460 with speed.
	 */
	int curveProgress = 0;

	/**
	 * Distance travelled since the current curve began. Its value / 16 picks curveStrength from
	 * depthToRow.
	 */
	int curveDistance = 0;
	int dashY = 0;
	int dashScale = 0;
	int dashFrame = 0;
	/**
	 * Lean of the player car, -20 to 20 in steps of 4. It picks the sprite frame and is also set
	 * by a push from a racer alongside.
	 */
	int playerLean = 0;
	/**
	 * Index of the next courseData entry for the current stage.
	 */
	int courseStep = 0;

	/**
	 * The player's distance in whole units plus 300. Spawned objects are placed relative to it.
	 */
	int spawnBase = 0;
	int boostLeft = 0;
	/**
	 * Span type that the current object writes into objectSpans.
	 */
	int spanType = 0;
	/**
	 * Top edge stored by state 5 for a state 6 drawn after it.
	 */
	int clipTop = 0;
	int actionTimer = 0;
	int zoomTimer = 0;

	int[] smokeFrame = new int[8];
	int[] smokeX = new int[8];
	int[] motorStates2 = new int[8];
	int[] smokeDir = new int[8];

	int[] sparkFrame = new int[16];
	int[] sparkX = new int[16];
	int[] sparkY = new int[16];
	int[] sparkDy = new int[16];
	int[] sparkDir = new int[16];
	int[] quadShiftX = new int[4];
	int[] quadShiftY = new int[4];

	int crashTimer = 0;
	int spanLastRow = 0;
	int spanFirstRow = 0;

	/**
	 * Native pixel format of the display, fetched in paint and used for the map's getPixels and
	 * drawPixels.
	 */
	int pixelFormat;

	int spareValue = 0;

	// Course layout data; the last row is empty
	int[][] courseData = {{11, 11, -80, 8, 0, 34, 41, 26, 36, 41, 26, 38, 26, 100, 41, 0, 26, 38, 41, 10, -60, 36, 26, 3, 0, 34,
			10, 38, 26, 22, 32768, 26, 41, 80, 38, 26, 41, 0, 36, 10, 38, 10, 80, 18, 0, 14, 31, 2000, 14, 34, 30, -70,
			34, 0, 14, 38, 31, 36, 80, 14, 0, 14, 30, 14, 60, 14, 38, 31, 14, 14, 0, 14, 34, 30, 14, 14, -80, 18, 21, 0,
			60, 38, 30, 34, 17, 0, 3000, 17, 21, 60, 36, 21, 38, 31, 17, 0, 21, 38, 21, -80, 17, 30, 38, 21, 17, 34, 21,
			0, 21, 17, 36, 21, 31, 60, 17, 38, 21, 0, 17, 36, 21, 17, 21, -80, 18, 1, 0, 33, 0, 0, 0, 0, 0, 0},
			{0, 0, 19, 26, 38, 70, 36, 24, 32, 19, 0, 27, 38, -80, 19, 25, 19, 0, 26, 27, 19, 60, 34, 19, 26, 19, 27, 0,
			19, 19, 38, 26, -70, 19, 27, 26, 19, 0, 19, 27, 19, 80, 18, 17, 0, 42, -80, 2000, 38, 34, 17, 28, 37, 0, 42,
			30, 42, -80, 42, 31, 32, 34, 38, 29, 21, 21, 0, 42, 21, 21, 80, 30, 36, 21, 34, 21, 21, 0, 17, 17, 17, 31,
			80, 17, 17, 0, 17, 21, -80, 18, 42, 0, 42, -80, 2000, 38, 34, 42, 28, 37, 0, 42, 30, 42, -80, 42, 31, 34,
			38, 29, 21, 21, 0, 42, 21, 21, 80, 30, 36, 21, 34, 21, 21, 0, 17, 17, 17, 31, 80, 17, 17, 0, 17, 21, -80,
			18, 0, 33, 0, 0, 0, 0, 0, 0},
			{0, 42, 42, 10, 9, 80, 32, 10, 24, 42, 0, 42, 35, 42, 42, -100, 42, 9, 42, 27, 0, 42, 42, 36, 9, 25, 38, 50,
			10, 9, 34, 42, 9, 0, 42, 42, 42, 34, 9, 25, 42, 38, 60, 9, 42, 36, 9, 0, 24, 42, 42, 42, 9, 80, 18, 20, 14,
			29, 0, 14, 30, 25, 36, 14, 28, 31, 25, 20, 35, 4000, 20, -100, 30, 24, 32, 21, 0, 20, 34, 38, 21, 20, 31,
			43, 44, 20, 70, 17, 20, 24, 28, 31, 0, 38, 36, 3, 38, 30, 110, 34, 21, 25, 20, 0, 30, 24, 14, 18, 20, 20,
			42, 36, 80, 30, 14, 36, 38, 24, 0, 34, 17, 3, 24, 29, 20, 21, 30, 70, 32, 42, 36, 31, 0, 3000, 14, 21, 36,
			31, 38, 21, 17, 28, 20, 24, -70, 42, 42, 27, 42, 21, 0, 20, 38, 30, 31, 42, 34, 36, 24, 31, 18, 0, 33, 0, 0,
			0, 0, 0, 0},
			{42, 42, 43, 44, 42, 42, 42, -80, 32, 24, 4000, 42, 0, 43, 44, 42, 35, 42, 60, 27, 42, 40, 42, 0, 42, 42,
			42, 36, 25, 38, 50, 34, 42, 0, 43, 44, 42, 27, 42, 42, 90, 34, 25, 42, 0, 38, 60, 42, 36, 0, 43, 44, 24, 42,
			42, 42, 18, 21, 21, 45, 60, 36, 21, 0, 3000, 29, 60, 30, 42, 38, 0, 21, 34, 21, 36, 28, 45, 31, 21, 35, 21,
			-80, 38, 0, 29, 21, 30, 40, 32, 45, 36, 21, 42, 31, 21, 38, 21, 35, 45, 34, 45, -80, 45, 21, 0, 36, 30, 45,
			21, 28, 38, 21, 60, 34, 0, 24, 31, 21, 42, 21, 21, 18, 21, 21, 45, 36, 21, 25, 30, 42, 38, 21, 34, 21, 36,
			24, 45, 31, 4000, 21, 35, 21, 38, 25, 21, 30, 40, 32, 45, 36, 21, 42, 31, 21, 38, 21, 35, 60, 45, 34, 45, 0,
			45, 21, 36, 30, 45, -80, 21, 0, 24, 38, 21, 34, 24, 31, 60, 21, 0, 42, 21, 21, 18, 0, 33, 0, 0, 0, 0, 0, 0},
			{10, 10, 0, 34, 32, 41, 26, 36, 41, 26, 38, 26, 100, 41, 0, 26, 38, 41, 32, 10, -60, 36, 26, 3, 0, 34, 10,
			38, 26, 26, 41, 80, 38, 26, 41, 32, 0, 36, 10, 38, 10, 18, 20, 20, 3000, 20, 36, 32, 28, 45, 30, 20, -100,
			38, 29, 0, 20, 34, 46, 31, 20, 20, 37, 20, 2000, 46, 100, 36, 24, 0, 20, 31, 20, 38, 46, 20, 34, 20, 24, 32,
			30, 3000, 20, 100, 24, 30, 0, 38, 20, 20, 20, 18, 20, 20, 3000, 20, 36, 32, 28, 45, 30, 20, -100, 38, 29, 0,
			20, 34, 46, 31, 20, 20, 37, 20, 2000, 46, 100, 36, 24, 0, 20, 31, 20, 38, 46, 20, 34, 20, 24, 32, 30, 3000,
			20, 100, 24, 30, 0, 38, 20, 20, 20, 18, 0, 33, 0, 0, 0, 0, 0, 0},
			{0, 42, 42, 10, 9, 80, 32, 10, 24, 42, 0, 42, 35, 42, 42, -100, 42, 9, 42, 27, 0, 42, 42, 36, 9, 25, 38, 50,
			39, 10, 9, 34, 42, 9, 0, 42, 42, 42, 34, 9, 25, 42, 38, 60, 9, 42, 36, 9, 0, 24, 42, 42, 42, 9, 18, 20, 20,
			30, 20, -60, 35, 20, 4000, 31, 0, 20, 36, 25, 34, 25, 29, 70, 29, 20, 20, 0, 30, 32, 4000, 28, 24, 28, 38,
			24, -70, 20, 36, 20, 0, 20, 20, 31, 40, -90, 20, 0, 36, 20, 31, 20, 20, 18, 20, 20, 30, 32, 20, -60, 35, 20,
			24, 31, 0, 20, 36, 28, 24, 24, 25, 70, 29, 20, 20, 0, 30, 32, 2000, 28, 28, 28, 38, 24, -60, 20, 36, 20, 0,
			20, 20, 31, 40, -80, 20, 0, 36, 20, 31, 20, 20, 18, 0, 23, 0, 0, 0, 0, 0, 0}, new int[0]};
	// index 0 is the player car
	static int[] carState = new int[carCount];
	/**
	 * Hit state per slot. Racers at 4096 or more are stunned, counting down to 4096 and then 0.
	 * Boards and cones count up from 1 as they fly off, and for other objects any non-zero value
	 * marks a hit that is not repeated.
	 */
	int[] carStun = new int[carCount];
	/**
	 * Selected pause entry: 0 continue, 1 sound, 2 quit.
	 */
	int pauseMenuIndex = 0;
	int tickCount = 0;
	/**
	 * Frames of the current race. The start is released at 90.
	 */
	int raceTicks = 0;
	long lastUpdate = 0L;
	int raceStarted = 0;
	int activeAnimation = 0;
	int menuState = 0;
	/**
	 * 1 while a courseData curve is under way; 0 lets amplitude decay back to a straight road.
	 */
	int effectActive = 0;
	int[] tickBuffer = new int[4];
	/**
	 * Groups of three ints per spawn: object state, distance ahead in whole units, and lane.
	 * updateCourse spawns group n when a courseData entry of 1 to 49 names it; resetStage places
	 * group 11 at fixed distances when levelMode is 1.
	 */
	int[][] levelData = {new int[0], {4, 100, 1, 4, 200, 2, 4, 300, 3},
			{3, 100, -300, 3, 150, 300, 3, 200, -300, 3, 250, 300, 3, 300, -300, 3, 350, 300, 3, 400, -300, 3, 450, 300,
			3, 500, -300}, {5, 100, 1, 6, 340, 1, 6, 300, 0, 6, 260, 1, 6, 220, 0, 6, 180, 1, 6, 140, 0},
			{12, 100, 0, 8, 150, 0, 7, 200, 0, 12, 250, 0, 7, 300, 0, 8, 350, 0}, new int[0],
			{10, 100, 0, 11, 140, 0, 10, 180, 0, 11, 220, 0, 10, 260, 0, 11, 300, 0, 10, 340, 0, 11, 380, 0, 10, 420, 0,
			11, 460, 0}, {11, 100, 0, 11, 140, 0, 11, 180, 0, 11, 220, 0, 11, 260, 0, 11, 300, 0},
			{14, 400, 0, 26, 200, 1, 13, 100, 1},
			{15, 100, 1, 17, 20, 0, 18, 20, 1, 39, 100, 0, 40, 100, 1, 19, 280, -250, 19, 280, 250, 19, 400, -250, 19,
			500, 250, 44, 0, 100, 44, 200, 0, 45, 60, 200, 46, 30, 0, 45, 45, -200},
			{19, 50, -250, 19, 100, 350, 19, 150, 300, 19, 200, -450, 19, 250, -350, 19, 300, 250, 19, 350, 350, 3, 0,
			-220, 3, 50, 220, 3, 100, -220, 3, 150, 220, 3, 200, -220, 3, 250, 220, 3, 300, -220, 3, 350, 220, 44, 0,
			-100, 44, 200, 0},
			{26, 0, 0, 26, 250, 0, 26, 500, 0, 26, 600, 0, 21, 300, 18000, 21, 320, 16000, 21, 340, 14000, 21, 360,
			11000, 21, 380, 8000, 21, 400, 5000, 21, 420, 3000, 28, 280, 54000, 21, 260, 18000, 21, 240, 16000, 21, 220,
			14000, 21, 190, 11000, 21, 160, 8000, 21, 140, 5000, 21, 120, 3000}, {22, 100, 0, 22, 123, 0, 23, 146, 0},
			{24, 300, 0},
			{25, 80, 250, 25, 110, -250, 25, 150, 250, 25, 240, 250, 25, 370, -250, 25, 80, 650, 25, 270, 650, 25, 30,
			850, 25, 360, -850, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390, 450, 25, 430, -450},
			{14, 0, 0}, new int[0],
			{36, 80, 250, 36, 110, -250, 36, 150, 250, 36, 240, 250, 36, 370, -250, 36, 420, 250, 36, 460, -250, 36, 80,
			650, 36, 270, 650, 36, 30, 850, 36, 360, -850, 36, 50, 450, 36, 180, 450, 36, 210, -450, 36, 270, 450, 36,
			390, 450, 36, 430, -450, 36, 530, -450},
			{37, 50, 1, 6, 340, 1, 6, 300, 0, 6, 260, 1, 6, 220, 0, 6, 180, 1, 6, 140, 0, 5, 100, 1},
			{38, 0, 150, 38, 100, 150, 38, 150, -350, 38, 250, -350, 20, 50, 250, 20, 100, -250, 20, 150, 250, 20, 200,
			-250, 20, 250, 250, 20, 300, -250, 20, 350, 250, 16, 10, 1},
			{25, 80, 250, 25, 110, -250, 25, 150, 250, 25, 240, 250, 25, 370, -250, 25, 420, 250, 25, 460, -250, 25, 80,
			650, 25, 270, 650, 25, 30, 850, 25, 360, -850, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25,
			390, 450, 25, 430, -450, 25, 530, -450},
			{2, 100, -300, 2, 150, 300, 2, 200, -300, 2, 250, 300, 2, 300, -300, 2, 350, 300, 2, 400, -300, 2, 450, 300,
			2, 500, -300}, new int[0], {41, 300, 0},
			{43, 50, -200, 43, 70, -180, 43, 90, -150, 43, 110, -130, 43, 130, -110, 43, 150, -100, 43, 170, -100, 43,
			190, -100, 43, 210, -100, 43, 230, -100},
			{42, 50, 100, 42, 70, 80, 42, 90, 50, 42, 110, 0, 42, 130, 0, 42, 150, 0, 42, 170, 0, 42, 190, 0, 42, 210,
			0, 42, 230, 0},
			{44, 0, -100, 44, 200, 0, 44, 400, 100, 16, 100, 1, 9, 200, 1, 16, 300, 1, 9, 400, 1, 19, 20, -350, 19, 120,
			300, 19, 220, -280, 19, 320, 350},
			{15, 100, 1, 17, 20, 0, 18, 20, 1, 39, 100, 0, 40, 100, 1, 45, 60, 200, 46, 30, 0, 45, 45, -200},
			{43, 50, 200, 43, 70, 180, 43, 90, 150, 43, 110, 130, 43, 130, 110, 43, 150, 100, 43, 170, 100, 43, 190,
			100, 43, 210, 100, 43, 230, 100},
			{42, 50, -150, 42, 70, -130, 42, 90, -100, 42, 110, -60, 42, 130, -60, 42, 150, -60, 42, 170, -60, 42, 190,
			-60, 42, 210, -60, 42, 230, -60}, {44, 0, -100, 44, 200, 0}, {44, 0, 100}, {47, 120, -200}, {50, 300, 0},
			{69, 100, 0, 55, 50, 0, 57, 350, -150, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390, 450,
			25, 430, -450},
			{70, 100, 0, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390, 450, 25, 430, -450},
			{71, 100, 0, 56, 50, -150, 57, 350, 150, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390,
			450, 25, 430, -450},
			{72, 100, 0, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390, 450, 25, 430, -450},
			{73, 100, 0, 55, 50, 150, 57, 350, -150, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390,
			450, 25, 430, -450},
			{74, 100, 0, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390, 450, 25, 430, -450},
			{75, 100, 0, 25, 50, 450, 25, 180, 450, 25, 210, -450, 25, 270, 450, 25, 390, 450, 25, 430, -450},
			{15, 100, 1, 52, 20, 0, 53, 20, 1, 39, 100, 0, 40, 100, 1, 19, 280, -350, 19, 280, 450, 19, 400, -300, 19,
			500, 350, 44, 0, 100, 44, 200, 0},
			{54, 50, -450, 54, 100, 350, 54, 150, 250, 54, 200, -400, 54, 250, -250, 54, 300, 350, 54, 350, 300, 3, 0,
			-220, 25, 50, 250, 3, 100, -220, 25, 180, 300, 3, 200, -220, 3, 250, 220, 25, 300, -270, 3, 350, 220, 44, 0,
			-100, 44, 200, 0}, {13, 20, 0, 26, 300, 0}, {14, 20, 1},
			{48, 50, -250, 48, 100, -200, 48, 150, 200, 48, 200, 250, 48, 250, -350, 48, 300, 200, 48, 350, -250, 48,
			400, 250, 48, 25, -450, 48, 75, -300, 48, 125, 400, 48, 175, 450, 48, 225, -450, 48, 275, 300, 48, 325,
			-450, 48, 275, 350},
			{54, 50, -450, 54, 100, 450, 54, 150, 350, 54, 200, -400, 54, 250, -350, 54, 300, 350, 54, 350, 300}};
	int steering = 0;
	int collisionFrame = 0;
	/**
	 * True selects the scanline polygon fill, a 220-row canvas and text drawn 3 pixels higher.
	 * False uses DirectGraphics for polygons and a 208-row canvas.
	 */
	boolean lowRes = false;
	int selectedOption = 0;
	/**
	 * 1 places levelData group 11 on the track at each stage reset.
	 */
	int levelMode = 1;
	/**
	 * Edge image set for each sceneIndex. There are three entries per stage, and sceneIndex rises
	 * by one at each state 37 sign.
	 */
	int[] roadsideSets = { 0,2,0,  1,0,0,  1,0,2,   1,2,2,   1,2,2,   1,2,2,1};
	/**
	 * Skyline image index in raceImages for each sceneIndex.
	 */
	int[] sceneImageIndex = { 0, 9,10 , 1,10,10,  11,10,10,  12,10,10,   13,10 ,9,   14,10,10,  15 };
	int ctrlMode = 0;
	int[] trackSlots = new int[8];
	long stallCool = 0;
	int maxAccel;
	int acceleration;
	Image[] rightEdgeImages = new Image[10];
	Image[] leftEdgeImages = new Image[10];
	Image[] rightEdgeImagesAlt = new Image[10];
	Image[] leftEdgeImagesAlt = new Image[10];
	Image[] bannerImages = new Image[2];
	/**
	 * Images drawn along the edges for span types 1 to 3, at tunnelImages[type - 1].
	 */
	Image[] tunnelImages = new Image[8];
	int[] effects = new int[16];
	/**
	 * Receives this canvas in the loadImages, initTrig, syncLanguage, syncScores, render and
	 * insertScore calls.
	 */
	GameData loader = new GameData();
	TrigTable spriteData = new TrigTable();
	Random random = new Random();
	Image logoImage;
	Image titleImage;
	Image[] treeImages = new Image[4];
	Image wreckSmokeImage;
	Image raceBgImage;
	/**
	 * Background pieces. Entry 1 is the skyline of scene 3; entries 2, 3, 7 and 8 are the four
	 * pieces of each cloud; entries 4 and 5 are the blinking extras of scene 3.
	 */
	Image[] raceImages = new Image[16];
	Image hudImage;
	Image splashImage;
	/**
	 * Current screen, read by drawScreen's switch: 0 loading, 1 title, 2 help, 3 race, 4 scores, 5
	 * car select, 6 route map, 7 about, 15 message, 20 a pass to the main menu, 30 main menu, 31
	 * results, 32 name entry, 33 options, 34 quit, 35 reset scores, 36 language, 37 and 38 logos.
	 */
	public static int screenId = 0;
	int unlocked = 0;
	long[] noteTimes = new long[4];
	// message text ids and their y positions
	int[] messageIds = new int[4];
	int[] messageYs = new int[4];
	boolean paused = false;
	/**
	 * Step of the loading screen. Steps 0 to 9 only grow the bar, step 10 loads the images, and
	 * after step 12 the main menu opens.
	 */
	public static int loadProgress = 0;
	int arcadeMode = 0;
	/**
	 * Three ints per slot at car * 3: spanType, then the two values recorded by the trigger
	 * objects in drawSlots.
	 */
	int[] objectSpans = new int[carCount * 3];
	/**
	 * Lamp colours of the seven items on help tab 2. Index n is also the highlight colour of
	 * pickup style n.
	 */
	int[] lightColors = {65280, 255, 16711680, 4210752, 16777215, 16711935, 16711935};
	int centerX;
	int fastCarLane;
	int fastCarFrame;
	int fastCarX;
	int[] grassColors = {32768, 24576};
	/**
	 * Alternate per channelPhase entry. In drawRoad, 0xFF selects the main edge images and the
	 * other value the Alt images, which gives the striped edges.
	 */
	int[] stripeColors = {255, 14737632};
	int[] keyStates = new int[4];
	/**
	 * DirectGraphics view of the current Graphics, fetched again in every paint.
	 */
	DirectGraphics directGraphics;
	public static int menuScroll = 0;
	/**
	 * Last key code pressed, set to 0 by any key release.
	 */
	int keyCode = 0;
	int pendingKey = 0;
	int keyHeld = 0;
	int keyRepeat = 0;
	int volume = 0;
	long frameStart;
	long endClock;
	int vertexZ = 0;
	/**
	 * The width is fixed at 176 by showNotify; the height is 208 or 220 depending on lowRes.
	 */
	int canvasWidth;
	int canvasHeight;
	int eventTimer = 0;
	int halfWidth;
	int halfHeight;
	public static int menuLevel = 0;
	int lapsDone = 0;
	int checkpoint = 0;
	public static int pageIndex = 0;
	long resumeDelay = 0L;
	long lastTick = 0L;
	long startTime = 0L;
	/**
	 * Sine and cosine by whole degree, indexed 0 to 359. Callers scale the products down by
	 * shifting them right.
	 */
	short[] sinTable = new short[360];
	short[] cosTable = new short[360];
	
	private boolean initialized = false;
	/**
	 * Entry 0 holds the player's car strip, loaded from /mcar plus selectedCar plus .png.
	 */
	Image[] playerCarImages = new Image[16];
	
	/**
	 * Called when the canvas becomes visible on the screen
	 */
	protected void showNotify() 
    {
		//Clear Msgs
		for (int i=0; i < hintCount; i++)
			hints[i]="";
		
		
		System.out.println("Here 1");
		// The first showing builds everything: the images, the English strings, the canvas size,
		// the first stage, the menu tone, the trig tables, the saved language and scores, and the
		// road tables. Any exception returns with initialized still false, so paint draws nothing
		// and the next showNotify runs the whole setup again.
		if (initialized == false) 
		{
			try 
			{
                // The start logo is the first screen; it is set again after the setup steps.
                screenId = 37;
            	
            	System.out.println("Here 2");
            
			    logoBackImage = Image.createImage("/mfback.png");

				formImage = Image.createImage("/mforma.png");
						    
        		System.out.println("Here 3");
 
				titleImage = Image.createImage("/title.png");
				
				loadStrings("en_lang_utf.txt");				
				
				// The canvas size is fixed here rather than read from getWidth and getHeight.
				// Every screen layout assumes 176 pixels across.
				canvasWidth = 176;
				if ( !lowRes )
					canvasHeight = 208;
				else
					canvasHeight = 220;
				// addEdge and fillScanlines stop at polyBottom, so it must match the canvas
				// height.
				polyBottom = canvasHeight;
				halfWidth  = canvasWidth / 2;
				halfHeight = canvasHeight / 2;
				
				System.out.println("Here 4");
				resetStage();
				
				System.out.println("Here 5");
				
                // Only sound slot 0 is created here. Its bytes come from loadResource.
                sounds[0] = new Sound( loadResource("/menu_select.ott"),  Sound.FORMAT_TONE );
               
                System.out.println("Here 6");
           	
               // Each call hands this canvas to GameData; these calls pass 0 where the saving
               // calls elsewhere in this class pass 1.
               loader.initTrig(this);
		 	   loader.syncLanguage(this,0);
		 	   loader.syncScores(this,0);
		 	   
		 	  System.out.println("Here 7");
		 	   
				// clearEdges loops up to canvasHeight, so it must come after the size is set. With
				// 220 rows it clears all of edgeCount.
				clearEdges();
				System.out.println("Here 8");
				
				// initTables fills bounds, depthToRow and channelPhase, which the first race frame
				// reads.
				initTables();
				
				centerX = canvasHeight;
			
			nameBuffer = "          ".toCharArray();
			players[0] = null;
            players[1] = null;
			    
			    screenId = 37;
			    
                // Set last, so a failure at any earlier step leaves the whole setup to be
                // repeated.
                initialized = true;
			} 
			catch (Exception e) { return; }
		}
		else if (screenId == 3) 
		{
			// When shown again on screen 3, the paused clock is re-based from gameTime and
			// pauseRedraw is set, matching what hideNotify stored.
			pauseChoice = 1;
            pauseStart = gameTime;
            pauseRedraw = true;
		}
		// Not reached when the first-time setup fails, because the catch returns before it.
		GumballRally.running = true;
	}
	
	/**
	 * Reads a jar resource into an array of exactly its length. The first pass reads up to 5000
	 * bytes to learn the size, and the second opens the resource again and reads that many. A
	 * TrigTable instance supplies the Class, because a static method has no this. A missing
	 * resource throws inside the try, and the method returns null.
	 */
	public static byte[] loadResource(String path)
    {
        try
        {
            byte[] buffer = new byte[5000];
            InputStream inputStream = new TrigTable().getClass().getResourceAsStream(path);
            int length = inputStream.read(buffer);
            inputStream.close();
            byte[] result = new byte[length];
            inputStream = new TrigTable().getClass().getResourceAsStream(path);
            inputStream.read(result);
            inputStream.close();
            return result;
        }
        catch (Exception e) { }
        return null;
    }

	/**
	 * Leaving the screen during a race pauses it. The pause box opens on Continue, the pause start
	 * is recorded so that resuming subtracts the time away, and all four music tracks are stopped.
	 * showNotify later asks for one race frame behind the box, and Continue restarts track 0.
	 */
	protected void hideNotify() 
	{
        if (screenId == 3) {
            pauseChoice = 1;
            pauseStart = gameTime;
            pauseMenuIndex = 0;
            stopTrack(0);
            stopTrack(1);
            stopTrack(2);
            stopTrack(3);
            tick = 0;
        }
	}
	
	//	/////////////////////////////////////////////////////////////////////////
	//	// Free any resources
	//	/////////////////////////////////////////////////////////////////////////
    public void releaseResources() 
    {
        // Saves the scores first, then clears the running flag and drops the large images so the
        // garbage collector can reclaim them.
        loader.syncScores(this,1);
        GumballRally.running = false;
        
        clearImages(rightEdgeImages);
        clearImages(leftEdgeImages);
        clearImages(rightEdgeImagesAlt);
        clearImages(leftEdgeImagesAlt);
        clearImages(bannerImages);
        clearImages(tunnelImages);
        clearImages(vehicleImages);
        
		hudImage = null;
        splashImage = null;
        logoImage = null;

        titleImage = null;

        System.gc();
    
    }
    
    /**
     * Sets every element to null; the array itself is kept.
     */
    public void clearImages(Image[] images)
    {
        for (int i = 0; i < images.length; i++)
        	images[i] = null;
    }
	
    private void resetStage() 
	{
		// Resets the per-stage state before each stage: counters, timers, span records, effects,
		// the grid of eight racers placed from position, the opening roadside objects, the car
		// palettes and the sky gradients. It ends in prepareTrack.
		bonusCount2 = 0;
		bannerStreak = 0;
		wreckUntil = 0;

		flashOffset = -20;
		extraCount = 0;
		lapTimer = 0;
		pauseMenuIndex = 0;
		
		vertexZ =5; 
		
		curveProgress = 200;
		raceTicks = 0;
		effectActive = 0;
		lapCounter = 0;
		pauseChoice = 0;
		lapCounter = 0;
		blockFlag = 0;
		steering = 0;
		boostLeft = 0;
		courseStep = 0;
		wheelIndex = 0;
		activeAnimation = 0;
		collisionFrame = 0;
		boostUntil = 0;
		
		int i = 0;
		
		// Every timed pickup effect ends with the stage.
		while (i < timers     .length) { timers[i] = 0;   i++; }
		
		i = 0;
		// Clearing every span record stops tunnel and edge effects from the last stage being
		// drawn.
		while (i < objectSpans.length) { objectSpans[i]  = 0; i++; }
		
		i = 0;
		while (i < 4) { messageIds[i]    = 0; i++; }
		
		i = 0;
		while (i < 16) { sparkFrame[i]   = 0; i++; }
		
		i = 0;
		while (i < 8) { smokeFrame[i]   = 0; i++; }

		carFrame[0] = 1;
      
		i = 0;
		while (i < 8) 
		{ 
			// Clouds start 28 height entries apart.
			cloudPos[i] = 28*i;
			i++; 
		}
		  
		i = 0;
 
		// Every slot is freed, and its distance, speed, damage and stun are cleared, before the
		// grid is placed.
		while (i < carCount) 
		{ 
			carFrame[i] = 0x7;
			carDist[i] = 0;
			carSpeed[i] = 0;
			carState[i]= - 1;
			damageMeter[i] = 0;
			carNearTicks[i] = 0;
			carStun[i]=0;
			i++;
		}
		
		System.out.println("Init 1");
		// A higher position value selects an earlier row of starting distances.
		int gridRow = 8 - position;
		carState[0] = 0;
		int[] startLanes = { -100, 100, -100, 100, -100, 100, -100, 100} ;
		int[] startDistances = { 
				0,35,45,55,65,75,85,95,
				5,45,55,65,75,85,95,25,
				15,55,65,75,85,95,25,35,
				25,65,75,85,95,25,35,45,
				35,75,85,95,25,35,45,55,
				45,85,95,25,35,45,55,65,
				55,95,25,35,45,55,65,75,
				65,25,35,45,55,65,75,85};
		System.out.println("Init 2");
		
		// Slots 0 to 7 form the starting grid. Slot 0 stays the player (state 0) and slots 1 to 7
		// become racers (state 1).
		for (int i0 =0; i0 < 8; i0++) 
		{
			if (i0 > 0)
			carState[i0] = 1;
			
			// Each position picks one 8-entry row of the table, starting at (8 - position) *
			// 8, so position must stay within 1..8 to keep the index inside the 64 entries. The
			// shift scales by 16. For example, position 8 uses row 0, and car 1 starts at 35 <<
			// 4 = 560.
			carDist[i0] = startDistances[i0 + (gridRow<<3)] <<4;
			// The player takes lane -100 when gridRow is even and 100 when it is odd, and the
			// racers alternate from there. With gridRow 0 the player is at -100, car 1 at 100 and
			// car 2 at -100.
			if (i0 == 0) carLane[i0] = startLanes[gridRow&1];
			else carLane[i0] = startLanes[(i0 + gridRow)&1];
		}
		System.out.println("Init 3");
		// The hill is switched off; hillScale 0 skips the hill pass in updateRoad.
		heightOffset = 400;
		hillAngle = 150;
		hillPos = 500;
		hillDistance = 500;
		hillScale = 0;

		int j=0;
		// Group 11's nineteen spawns fill slots 8 to 26 at absolute distances, not relative to
		// spawnBase.
		if (levelMode == 1)
		{
			// each entry holds object type, distance and lane
			for (int val = 0; val < levelData[ 11 ].length; val += 3)
			{
				carState[8+j] = levelData[ 11 ][val];
				carDist[8+j] = levelData[ 11 ][val+1]<<4;
				carLane[8+j] = levelData[ 11 ][val+2];
				j++;
			}
		}
		// A state 51 line across the road at gap 110 in the next free slot, which is slot 27 after
		// group 11.
		carDist[8+j] = 1760;
		carState[8+j] = 51;
		carLane[8+j] = 0;
		j++;
		// A state 24 board at gap 110 beyond the player's start distance. With position 8 the
		// player starts at 0, so the line and the board both sit at 110.
		carDist[8+j] = 1760 + carDist[0];
		carState[8+j] = 24;
		carLane[8+j] = 0;
		System.out.println("Init 4");
		
		// Three models built from TrigTable point and index arrays, with no scaling.
		carModels[0] = buildShortArrayFrom(TrigTable.modelPoints0,   TrigTable.modelIndices0,1,1,1);
		carModels[1] = buildShortArrayFrom(TrigTable.modelPoints1,  TrigTable.modelIndices1,1,1,1);
		carModels[2] = buildShortArrayFrom(TrigTable.modelPoints2,      TrigTable.modelIndices2,1,1,1);
		
		System.out.println("Init 5");
		// tinted copies of the base palette, one per car colour
		for (int i0=0; i0 < 4; i0++)
		{
			// Colour 0 keeps the base palette. The others rearrange red, three quarters of green
			// and a quarter of blue. A base of 0xFF8040 gives 0x60FF10, 0x1060FF and 0xFFFF10 for
			// colours 1, 2 and 3.
			carPalettes[i0] = new int[TrigTable.palette.length];
			int i2 = 0;
			
			while (i2 < TrigTable.palette.length)
			{
				int red = (TrigTable.palette[i2] >> 16) & 0xff;
				int g = (TrigTable.palette[i2] >> 8) & 0xff;
				int blue = (TrigTable.palette[i2]) & 0xff;
				
				g -= g >> 2;
				blue >>= 2;
				
	            if (i0 == 0)
	            	carPalettes[i0][i2] = TrigTable.palette[i2];
	            else if (i0 == 1)
	                carPalettes[i0][i2] = (red << 8) + (g << 16) + blue;
	            else if (i0 == 2)
	            	carPalettes[i0][i2] = (blue << 16) + (g << 8) + red;
	            else
	            	carPalettes[i0][i2] = (red << 8) + (red << 16) + blue;
	            i2++;
			}
		}
		System.out.println("Init 6");
		// half-brightness shades of the first palette entries
		int carColorIdx = 0;
		while (carColorIdx < 4)
		{
			for (int entry = 0; entry < 20; entry++)
				carShadePalettes[carColorIdx][entry] = (carPalettes[carColorIdx][entry] &0xfefefe)>>1;
			carColorIdx++;
		}

		for (i = 0; i < 4; i++)
		{
			tickBuffer[i] = 0;
			quadShiftY[i] = 0;
		}
		
		for (i = 0; i < 8; i++)
		{
			// Shift binds looser than addition, so entry i is (80 + 50 * i) << 4; i = 1 gives
			// 2080.
			ballX[i] =  80 + (i*50) <<4;
			ballX[i+8] =  80 + (i*50) <<4;
			// The mask keeps 0 to 255, so the first eight y values fall in -512..-257 and the
			// other eight in 257..512.
			ballY[i] = -512 + (random.nextInt() & 0xff);

			ballY[i+8] =  512 - (random.nextInt() & 0xff);
		
		}
		
		System.out.println("Init 7");
        // Sky gradients per sceneIndex, going from the start colour (just above the skyline)
        // through the middle colour to the end colour (at the top). Later calls overwrite earlier
        // ones, so the last call for a slot wins. Slots 0, 3 and 19 are not filled and stay all
        // zero.
        fillColorGradient(1, 181, 214, 255, 0, 0, 200, 0, 0, 120);
        fillColorGradient(2, 240, 240, 255, 0, 0, 200, 0, 0, 120);
        fillColorGradient(4, 240, 240, 255, 255, 100, 100, 0, 0, 255);
                
        for (int mode3 = 5; mode3 < 16; mode3++)
            fillColorGradient(mode3, 144, 137, 255, 0, 0, 200, 0, 0, 100);

        fillColorGradient(11, 181, 214, 255, 0, 0, 200, 0, 0, 100);
        fillColorGradient(7, 181, 214, 255, 0, 0, 200, 0, 0, 120);
            
        fillColorGradient(5, 181, 214, 255, 200, 0, 200, 0, 0, 120);
        fillColorGradient(8, 181, 214, 255, 255, 100, 0, 0, 0, 120);
        
        fillColorGradient(10, 181, 214, 255, 0, 0, 200, 0, 0, 120);
        fillColorGradient(13, 181, 214, 255, 200, 0, 0, 0, 0, 120);
        fillColorGradient(14, 181, 214, 255, 0, 0, 200, 0, 0, 120);
        fillColorGradient(16, 181, 214, 255, 200, 0, 200, 0, 0, 120);
        fillColorGradient(17, 181, 214, 255, 0, 200, 200, 0, 0, 120);
        fillColorGradient(18, 148, 140, 239, 0, 200, 200, 0, 0, 120);
		System.out.println("Init 8");
		// prepareTrack runs last: it resets the curve, the lean and the end-board flag.
		prepareTrack();
	}
    int optionsMenuIndex = 1;
    /**
     * -1 when no menu entry is waiting. Otherwise it holds the chosen entry, acted on once the
     * icons have slid back out.
     */
    int menuChoice = -1;
    /**
     * Page shown on the help and about screens, 0 to 2.
     */
    int tab = 0;
    /**
     * 1 once the about screen has been paged. It shows the back icon and allows leaving.
     */
    int aboutSeen = 0;
    /**
     * First about line shown.
     */
    int aboutScroll = 0;
    int raceFrame = 0;
    /**
     * Sampling step of the route map in 8.8 fixed point: 256 copies the map 1:1 and a smaller step
     * magnifies it. A key sets 252, and the step then drops by 6 a frame until it reaches 60, 32
     * frames later, when the race begins.
     */
    int mapZoom = 0;
    /**
     * Screen position of the map picture.
     */
    int mapX;
    int mapY;
    /**
     * Scroll into the source map in 8.8 fixed point. It grows by a per-stage amount on each zoom
     * frame, so the zoom heads toward that stage's part of the map.
     */
    int mapScrollY;
    int mapScrollX;
    /**
     * Signed curve amount set by courseData. It bends the horizon, scrolls the skyline and makes
     * the player drift, and it decays to 0 after the curve ends.
     */
    int amplitude = 0;
    /**
     * Current stage, 1 to 6. It picks the courseData row, the map route and the city names.
     */
    int stage = 1;
    /**
     * Index into roadsideSets, sceneImageIndex and colors. It starts at (stage - 1) * 3 and rises
     * at each state 37 sign.
     */
    int sceneIndex = 0;
    long fpsTime = 0L;
    /**
     * Frames counted over the last full second by limitFrameRate.
     */
    int framesPerSecond;
    int frameCount;
    /**
     * Held directions as bits. keyPressed sets one bit per direction; keyReleased clears all four
     * bits at once.
     */
    public static int directionKeys = 0;
    /**
     * Frame counter raised by limitFrameRate. Blinking and wobble effects read its low bits.
     */
    public static int animTick = 0;

    /**
     * Matches presses against cheatCode. It is called from drawOverlay at the end of each frame,
     * and drawOverlay then locks input if the code has just completed.
     */
    private void checkCheatCode(final Graphics g) {
        // Matching stops once the cheat is active and is skipped during a race, so race keys do
        // not count toward the code.
        if (this.cheatActivated || GameCanvas.screenId == 3) {
            return;
        }
        // Each new press is compared once with the next expected key. A mismatch restarts from the
        // first key without testing the wrong key itself as a new start.
        if (this.cheatLatch == 0 && this.keyCode != 0) {
            this.cheatLatch = 1;
            if (this.keyCode == this.cheatCode[this.cheatIndex]) {
                if (++this.cheatIndex == 6) {
                    this.cheatActivated = true;
                    // The word is drawn only on the frame the code completes.
                    this.drawText(g, "CHEAT", 0, 10, 0);
                }
            } else {
                this.cheatIndex = 0;
            }
        }
        if (this.keyCode == 0) {
            this.cheatLatch = 0;
        }
    }

    /**
     * Resets entries 0 to 12 of the icon positions.
     */
    private void initPositions() {
        // Each icon starts off screen at iconStart, with a first step of one thirty-second of the
        // way to its rest spot, in 8.8 fixed point. Slot 6 starts at x 25600 and steps 80.
        // drawMenuIcons then switches to a quarter of the remaining distance.
        for (int idx = 0; idx < 13; ++idx) {
            this.iconX[idx] = this.iconStartX[idx] << 8;
            this.iconY[idx] = this.iconStartY[idx] << 8;
            this.iconStepX[idx] = (this.iconX[idx] - (this.iconRestX[idx] << 8)) / 32;
            this.iconStepY[idx] = (this.iconY[idx] - (this.iconRestY[idx] << 8)) / 32;
        }
    }

    /**
     * Builds the road geometry tables, then depthToRow, the stripe phases and flat height and
     * curve arrays.
     */
    private void initTables() {
        int acc0 = 0;
        int acc1 = 0;
        int acc2 = 0;
        int acc3 = 0;
        for (int j = 0; j < 111; ++j) {
            this.bounds[0][j] = 166 - acc0 / 100;
            this.bounds[3][j] = 184 + acc0 / 100;
            this.bounds[1][j] = 158 - acc1 / 100;
            this.bounds[2][j] = 192 + acc1 / 100;
            this.bounds[4][j] = 170 - acc2 / 100;
            this.bounds[5][j] = 174 - acc3 / 100;
            this.bounds[6][j] = 178 + acc3 / 100;
            this.bounds[7][j] = 178 + acc2 / 100;
            // Only the first 111 roadShifts are cleared.
            this.roadShifts[j] = 0;
            acc0 += 210;
            acc1 += 260;
            acc2 += 80;
            acc3 += 75;
        }
        int j = 0;
        // Depths with no table data map to row 0.
        while (j < 500) {
            this.depthToRow[j] = 0;
            ++j;
        }
        // TrigTable.table is copied in from depth 233, the first depth updateCar reads. Depths 465
        // to 469 are then forced to row 109, which a gap of 0 reaches as 469 - 0.
        int pos = 233;
        int m = 0;
        while (m < TrigTable.table.length) {
            this.depthToRow[pos] = TrigTable.table[m];
            ++pos;
            ++m;
        }
        for (m = 465; m < 470; ++m) {
            this.depthToRow[m] = 109;
        }
        // beatLength ends one past the copied data.
        this.beatLength = pos;
        // Phases are spaced beatLength / 16 apart in 1/16 units; a beatLength of 465 gives steps
        // of 464.
        for (m = 0; m < 16; ++m) {
            this.channelPhase[m] = (m == 0) ? 0 : (m * (this.beatLength / 16) << 4);
        }
        // The whole curve and height arrays start flat.
        for (int idx = 0; idx < this.horizonX.length; ++idx) {
            this.horizonX[idx] = 0;
            this.roadHeights[idx] = 0;
        }
    }

    /**
     * Runs one frame: it requests a repaint, counts the tick, sleeps and measures the frame rate.
     */
    public void limitFrameRate() {
        // repaint only queues a paint, so the 40 ms sleep paces the frames. Screen 0 skips the
        // sleep so loading runs without waiting.
        this.frameStart = System.currentTimeMillis();
        this.repaint(0, 0, this.canvasWidth, this.canvasHeight);
        ++GameCanvas.animTick;
        this.endClock = System.currentTimeMillis();
        if (GameCanvas.screenId != 0) {
            try {
                Thread.sleep(40L);
            } catch (Exception ex) {}
        }
        // Count frames per second
        if (System.currentTimeMillis() - this.fpsTime >= 1000L) {
            this.fpsTime = System.currentTimeMillis();
            this.framesPerSecond = this.frameCount;
            this.frameCount = 0;
        } else {
            ++this.frameCount;
        }
    }

    /**
     * Draws nothing until showNotify's setup has finished.
     */
    public void paint(final Graphics g) {
        // DirectGraphics is fetched on every call because the Graphics passed in need not be the
        // same object each time. The pixel format is fetched with it.
        this.directGraphics = DirectUtils.getDirectGraphics(g);
        this.pixelFormat = this.directGraphics.getNativePixelFormat();
        if (!this.initialized) {
            return;
        }
        // gameTime keeps running during a pause; pausedTime is only raised when the pause ends.
        GameCanvas.gameTime = System.currentTimeMillis() - GameCanvas.pausedTime;
        this.drawScreen(g);
    }

    /**
     * Builds a 13-colour sky for colors[index]. Entry 12 is the start colour, entry 6 the middle
     * colour and entry 0 the end colour.
     */
    private void fillColorGradient(final int index, final int startR, final int startG, final int startB, final int midR, final int midG, final int midB, final int endR, final int endG, final int endB) {
        // Works in 8.8 fixed point from entry 12 down. Entries 12 to 7 step from start toward
        // middle, and at entry 7 the step is recomputed from the running colour toward the end
        // colour. A red of 181 heading to 0 moves about -30 per entry.
        int r = startR << 8;
        int g = startG << 8;
        int b = startB << 8;
        final int endR2 = endR << 8;
        final int endG2 = endG << 8;
        final int endB2 = endB << 8;
        final int midR2 = midR << 8;
        final int midG2 = midG << 8;
        final int midB2 = midB << 8;
        int dr = (midR2 - r) / 6;
        int dg = (midG2 - g) / 6;
        int db = (midB2 - b) / 6;
        for (int i = 12; i >= 0; --i) {
            this.colors[index][i] = (r >> 8 << 16) + (g >> 8 << 8) + (b >> 8);
            r += dr;
            g += dg;
            b += db;
            if (i == 7) {
                dr = (endR2 - r) / 6;
                dg = (endG2 - g) / 6;
                db = (endB2 - b) / 6;
            }
        }
    }

    /**
     * Returns the race state to a fresh start and passes to the main menu unless the caller
     * chooses another screen afterwards.
     */
    private void resetGame() {
        // State 20 passes straight to the main menu on the next frame unless the caller sets
        // another state after this call.
        this.setState(20);
        this.resetStage();
        this.stopTrack(0);
        // The trig and road tables are rebuilt, which resets channelPhase, depthToRow and the flat
        // road for the next race.
        this.loader.initTrig(this);
        this.initTables();
        // The racers wait at the start again (aiOff 1), the start board shows its first label, and
        // the map zoom returns to 1:1 at its start position.
        this.inputLock = 1;
        this.activeCount = 0;
        GameCanvas.raceEndTime = 0L;
        this.aiOff = 1;
        this.labelFlag = 1;
        this.countdownY = 100;
        this.elapsedMs = 0L;
        this.raceFrame = 0;
        this.mapX = 24;
        this.mapY = 70;
        this.mapScrollY = 0;
        this.mapScrollX = 0;
        this.mapZoom = 256;
        this.countdown = 30;
        for (int idx = 0; idx < GameCanvas.hintCount; ++idx) {
            GameCanvas.hints[idx] = "";
        }
    }

    /**
     * Draws one menu of five icon slots plus their images and label, and slides the icons. Mode 0
     * slides them toward their rest spots; mode 1 slides them back out and switches the screen
     * once they are home.
     */
    private int drawMenuIcons(final Graphics g, final int baseIndex, final int mode, final int selected, final int[] imageIds, final int[] offsetX, final int[] offsetY, final int[] slots) {
        // The same wobble tables as drawWavyText. The selected icon is offset by entry (animTick +
        // 12 & 31) >> 1, which changes every two frames.
        final int[] dxTable = {-1, -2, 0, 1, -1, -1, 0, -2, -1, 0, 0, 0, -1, 0, 0, 0};
        final int[] dyTable = {0, 0, 0, 1, -1, 0, -1, -1, 0, -1, 0, 0, 0, 0, 0, 2};
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        this.drawSideImages(g, 1, 1);
        int first = 0;
        // Screen 33 has no entry 0, so its loop starts at 1.
        if (GameCanvas.screenId == 33) {
            first = 1;
        }
        for (int n = first; n < 5; ++n) {
            if (n == selected) {
                // The lit icon and its image wobble together by the same table entry.
                g.drawImage(this.menuIconsLit[slots[n]], (this.iconX[slots[n]] >> 8) + dxTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], (this.iconY[slots[n]] >> 8) + dyTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], 0);
                // On screen 33, entry 2 draws its second image only while musicOn is non-zero. Entry
                // 1 adds icon 16 at +12, -8 while sound is on.
                if (n != 2 || GameCanvas.screenId != 33 || this.musicOn != 0) {
                    g.drawImage(this.menuIconsLit[imageIds[n]], (this.iconX[slots[n]] >> 8) + offsetX[n] + dxTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], (this.iconY[slots[n]] >> 8) + offsetY[n] + dyTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], 0);
                }
                if (n == 1 && GameCanvas.screenId == 33 && this.soundOn == 1) {
                    g.drawImage(this.menuIconsLit[16], (this.iconX[slots[n]] >> 8) + offsetX[n] + dxTable[(GameCanvas.animTick + 12 & 0x1F) >> 1] + 12, (this.iconY[slots[n]] >> 8) + offsetY[n] + dyTable[(GameCanvas.animTick + 12 & 0x1F) >> 1] - 8, 0);
                }
            }
            else {
                g.drawImage(this.menuIconsDim[slots[n]], this.iconX[slots[n]] >> 8, this.iconY[slots[n]] >> 8, 0);
                if (n != 2 || GameCanvas.screenId != 33 || this.musicOn != 0) {
                    g.drawImage(this.menuIconsDim[imageIds[n]], (this.iconX[slots[n]] >> 8) + offsetX[n], (this.iconY[slots[n]] >> 8) + offsetY[n], 0);
                }
                if (n == 1 && GameCanvas.screenId == 33 && this.soundOn == 1) {
                    g.drawImage(this.menuIconsDim[16], (this.iconX[slots[n]] >> 8) + offsetX[n] + 12, (this.iconY[slots[n]] >> 8) + offsetY[n] - 8, 0);
                }
            }
            // Mode 0 slides each icon from its start toward iconRestX and iconRestY. Any other mode
            // slides it back to iconStartX and iconStartY.
            if (mode == 0) {
                // The stored step is applied while the whole-pixel position differs from the rest
                // spot. The step is then recomputed as a quarter of what remains, so the slide
                // slows as it arrives.
                if (this.iconX[slots[n]] >> 8 != this.iconRestX[slots[n]]) {
                    this.iconX[slots[n]] -= this.iconStepX[slots[n]];
                }
                if (this.iconY[slots[n]] >> 8 != this.iconRestY[slots[n]]) {
                    this.iconY[slots[n]] -= this.iconStepY[slots[n]];
                }
                this.iconStepX[slots[n]] = (this.iconX[slots[n]] - (this.iconRestX[slots[n]] << 8)) / 4;
                this.iconStepY[slots[n]] = (this.iconY[slots[n]] - (this.iconRestY[slots[n]] << 8)) / 4;
            }
            else {
                if (this.iconX[slots[n]] >> 8 != this.iconStartX[slots[n]]) {
                    this.iconX[slots[n]] -= this.iconStepX[slots[n]];
                }
                if (this.iconY[slots[n]] >> 8 != this.iconStartY[slots[n]]) {
                    this.iconY[slots[n]] -= this.iconStepY[slots[n]];
                }
                this.iconStepX[slots[n]] = (this.iconX[slots[n]] - (this.iconStartX[slots[n]] << 8)) / 4;
                this.iconStepY[slots[n]] = (this.iconY[slots[n]] - (this.iconStartY[slots[n]] << 8)) / 4;
                // Only when the icon is back at its whole-pixel start does the choice saved in
                // menuChoice switch the screen.
                if (this.iconX[slots[n]] >> 8 == this.iconStartX[slots[n]] && this.iconY[slots[n]] >> 8 == this.iconStartY[slots[n]]) {
                    this.changeScreen(this.menuChoice);
                }
            }
        }
        // The entry's label appears only once entry 1's icon has nearly stopped, with a step under
        // a quarter pixel per frame, and only while the icons slide in.
        if (this.iconStepX[slots[1]] < 64 && this.iconStepX[slots[1]] > -64 && mode == 0) {
            if (GameCanvas.screenId == 33 && selected == 1) {
                // On options, entry 1 adds the current sound state word and entry 2 shows the
                // high-score title.
                this.drawWavyText(g, this.texts[baseIndex + selected] + "  " + this.texts[GameCanvas.TEXT_SOUND_STATE + this.soundOn], 190, 0, 0);
            }
            else if (GameCanvas.screenId == 33 && selected == 2) {
                this.drawWavyText(g, this.texts[GameCanvas.highScoresLabelIndex], 190, 0, 0);
            }
            else {
                this.drawWavyText(g, this.texts[baseIndex + selected], 190, 0, 0);
            }
        }
        return 0;
    }

    /**
     * Moves the menu selection for one frame and returns it. A selection key also stores the
     * choice for the slide-out.
     */
    private int handleKeyInput(int selection) {
        // The five entries sit as 0 alone on top, 1 and 2 in the middle row, and 3 and 4 at the
        // bottom. Down adds 2 (0 goes to 2), up subtracts 2, right moves 1 to 2 or 3 to 4, and
        // left moves back. On options up from 2 falls to minIndex 2, so the hidden top entry is
        // never selected.
        int minIndex = 0;
        if (GameCanvas.screenId == 33) {
            minIndex = 2;
        }
        if (this.inputLock == 0) {
            // Each direction sets inputLock even when the selection cannot move, so holding a key
            // does not repeat.
            if ((GameCanvas.directionKeys & 0x8) == 0x8) {
                if (selection < 3) {
                    selection += 2;
                    this.playSound(0);
                }
                if (selection > 4) {
                    selection = 4;
                }
                this.inputLock = 1;
                this.playTrack(2);
            }
            if ((GameCanvas.directionKeys & 0x4) == 0x4 && selection > 0) {
                this.playSound(0);
                if (selection >= 2 && selection <= 4) {
                    selection -= 2;
                }
                if (selection == 0) {
                    selection = minIndex;
                }
                this.inputLock = 1;
                this.playTrack(2);
            }
            if ((GameCanvas.directionKeys & 0x2) == 0x2) {
                if (selection == 1 || selection == 3) {
                    ++selection;
                    this.playSound(0);
                }
                this.inputLock = 1;
                this.playTrack(2);
            }
            if ((GameCanvas.directionKeys & 0x1) == 0x1 && selection > 0) {
                if (selection == 2 || selection == 4) {
                    --selection;
                    this.playSound(0);
                }
                this.inputLock = 1;
                this.playTrack(2);
            }
        }
        // Keys -6, 53 and -5 save the choice in menuChoice. drawMenuIcons passes it to changeScreen
        // once the icons are back at their start positions.
        if (this.inputLock == 0 && (this.keyCode == -6 || this.keyCode == KEY_NUM5 || this.keyCode == -5) && GameCanvas.screenId != 33) {
            this.inputLock = 1;
            this.menuChoice = selection;
        }
        return selection;
    }

    /**
     * Plays a tone when sound is on and the slot is loaded.
     */
    private void playSound(final int index) {
        // Stopping first restarts a tone that is still playing.
        if (this.soundOn == 1 && this.sounds[index] != null) {
            this.sounds[index].stop();
            this.sounds[index].play(1);
        }
    }

    /**
     * Acts on a menu choice. Entry 0 is play, 1 help, 2 about, 3 options (or, from options, the
     * reset-scores question), 4 the quit question, 5 the main menu and 6 the high scores.
     */
    private void changeScreen(final int screen) {
        // menuChoice is cleared first so the same choice is not acted on twice.
        this.menuChoice = -1;
        switch (screen) {
            case 0:
                // Past stage 1, play goes straight to the current stage's route map, skipping car
                // selection. The player sprite is loaded only if it is missing.
                if (this.stage > 1) {
                    this.resetGame();
                    // sceneIndex steps by three for each stage value. A stage of 2 gives 3, and
                    // roadsideSets[3] is 1.
                    this.sceneIndex = (this.stage - 1) * 3;
                    this.roadsideSet = this.roadsideSets[this.sceneIndex];
                    this.resetStage();
                    if (this.playerCarImages[0] == null) {
                        try {
                            this.playerCarImages[0] = Image.createImage("/mcar" + GameCanvas.selectedCar + ".png");
                        } catch (Exception e) {}
                    }
                    this.setState(6);
                    break;
                }
                this.setState(5);
                break;
            case 1:
                this.setState(2);
                this.tab = 0;
                break;
            case 2:
                this.setState(7);
                this.tab = 0;
                this.aboutSeen = 0;
                this.aboutScroll = 0;
                break;
            case 3:
                if (GameCanvas.screenId == 33) {
                    // pauseChoice 1 preselects No on the question screens.
                    this.pauseChoice = 1;
                    this.setState(35);
                    break;
                }
                this.setState(33);
                this.optionsMenuIndex = 1;
                break;
            case 4:
                this.pauseChoice = 1;
                this.setState(34);
                break;
            case 5:
                this.setState(30);
                break;
            case 6:
                this.setState(4);
                break;
            case 20: {
                GameCanvas.replayMode = true;
                break;
            }
            default:
                break;
        }
        this.actionTimer = 0;
    }
	int letterOffsetY = 0;
	/**
	 * When set, confirming a car sends screenId to 8. The title screen clears it.
	 */
	public static boolean quitFlag = false;
	// 0 = pause menu, 1 = quit confirmation
	int pausePage = 0;

	// indices into texts
	public static int TEXT_STAGE_OVER = 1;
	public static int TEXT_SOFTKEY = 6;
	public static int TEXT_STAGE = 10;
	public static int TEXT_FINAL = 11;
	public static int TEXT_RESULTS = 12;
	public static int TEXT_PLACE = 13;
	public static int TEXT_TOTAL = 16;
	public static int TEXT_TO = 17;
	public static int TEXT_CONTINUE = 20;
	public static int TEXT_QUIT = 23;
	public static int TEXT_SOFTKEY_NEXT = 24;
	public static int TEXT_ITEMS_TITLE = 25;
	public static int TEXT_ENTER_NAME = 27;
	public static int TEXT_ABOUT = 28;
	public static int TEXT_HELP = 52;
	public static int TEXT_CONTROLS = 60;
	public static int TEXT_CONFIRM_QUIT = 66;
	public static int TEXT_CONFIRM_RESET = 67;
	public static int TEXT_CAR_STATS = 70;
	/**
	 * texts[75] and texts[76] are the two sound state words, picked as TEXT_SOUND_STATE + soundOn.
	 */
	public static int TEXT_SOUND_STATE = 75;
	/**
	 * Help tab 2 lists texts 78 to 84, the same lines drawMessages shows for message ids 1 to 7
	 * through messageTextBase.
	 */
	public static int TEXT_ITEMS = 77;
	public static int TEXT_MAIN_MENU = 97;
	public static int TEXT_OPTIONS_MENU = 102;
	public static int TEXT_SELECT_CAR = 107;
	public static int TEXT_FINISH_POSITION = 108;
	public static int TEXT_FINALE_TOP = 109;
	public static int TEXT_FINALE_MIDDLE = 110;
	public static int TEXT_FINALE_BOTTOM = 111;
	public static int TEXT_PRESS_KEY = 115;

	/**
	 * Frame drawn around each car on car selection.
	 */
	Image carFrameImage;
	/**
	 * Shown with the three finale lines when stage 6 is won.
	 */
	Image finaleImage;
	/**
	 * While it is 0 the title prompt is drawn.
	 */
	int pressKeyBlink = 0;
	/**
	 * Selected main menu entry, kept between visits.
	 */
	int mainMenuIndex = 0;
	/**
	 * 1 when the scores were opened from options, so leaving them returns there instead of to the
	 * title.
	 */
	int returnToOptions = 0;
	/**
	 * Set on resume to redraw the background and the road once.
	 */
	boolean resumeRedraw = false;
	int fadeTime = 0;
	/**
	 * Cloud drawn first. It steps back when a cloud wraps, so the drawing order rotates.
	 */
	int firstCloud = 0;
	/**
	 * Scroll of the car column in 8.8 fixed point. Its target is selectedCar * 64 pixels.
	 */
	int carScroll = 0;
	// turn of the car model on the car selection screen, in degrees
	int modelTurn = 0;
	int auxCounter = 0;
	static long gameOverTime = 0;
	int timeBonus = 0;
	int bonusIndex = 0;
	int resumeFlag = 0;
	int auxIndex = 0;
	int auxFlag = 0;
	int carDrawn = 0;
	int auxState = 0;

	private void drawScreen( Graphics g )
	{
		if ( !initialized ) return;

		switch ( screenId ) {
			case 0: // loading
				g.setColor(0);
				g.fillRect(0,0,canvasWidth,canvasHeight);

				if(titleImage!=null)
					g.drawImage(titleImage,16,4,0);

				g.setColor(0xff0000);

				g.drawRect(37,156,102,10);
				g.drawRect(36,155,104,12);
				g.setColor(0xffffff);

				g.drawRect(38,157,100,8);
				// The bar grows by 8 pixels for each loadProgress.
				g.fillRect(38,157,loadProgress*8,8);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
				drawCenteredText(g,"(c) 2004 Example Studio",174,0x00c0ff);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
				drawText(g,version,2,196,0xffff00);

				if(loadProgress<10)
				{
					loadProgress++;
					break;
				}

				// An exception leaves loadProgress unchanged, so the same step is tried again on the
				// next frame.
				try {
					if(loadProgress==10)
					{
						loader.loadImages(this);
						loadProgress++;
						break;
					}
					if(loadProgress==11)
					{
						loadProgress++;
						break;
					}

					if(loadProgress==12)
					{
						loadProgress++;
						break;
					}

					setState(20);

					break;

				}
				catch ( Exception e ) {}
				break;

			case 1: // title
				quitFlag = false;
				g.setColor(0);
				g.fillRect(0,0,canvasWidth,canvasHeight);
				g.drawImage(titleImage,16,8,0);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
				drawCenteredText(g,"(c) Example Rally Co. 2004",160,0xfffff0);
				if(keyCode!=0&&inputLock==0){
					sceneIndex=0;
					setState(30);
				}
				if(pressKeyBlink==0)
					drawCenteredText(g,texts[TEXT_PRESS_KEY],190,0xffff00);
				break;

			case 2: // help pages
				drawSideImages(g,0,1);
				drawText(g,texts[TEXT_SOFTKEY_NEXT],2,canvasHeight-14,0xff6714);

				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
				if(tab==2)
				{
					drawText(g,texts[TEXT_ITEMS_TITLE],88,30,0xff6714);
					for(int t=0; t<7; t++) {
						drawText(g, texts[TEXT_ITEMS + t + 1], 50, 68 + t * 18, 0xc03700);
						if (t == 5)
							g.setColor(lightColors[(t - (animTick & 1))]);
						else
							g.setColor(lightColors[t]);

						g.fillArc( 10, 64 + t * 18, 16, 16, 0, 360 );
						g.setColor(0xffffff);
						g.fillArc( 12, 66 + t * 18, 8, 8, 0, 360 );
						g.setColor(0x0);
						g.drawArc( 10, 64 + t * 18, 16, 16, 0, 360 );
					}
				}
				else if(tab==1)
				{
					for( int l=0; l<6; l++ )
						drawCenteredText(g,texts[TEXT_CONTROLS+l],76+(l*18),0);
				}
				else
				{
					for( int l=0; l<8; l++ )
						drawCenteredText(g,texts[TEXT_HELP+l],76+(l*14),0);
				}

				if(inputLock==0&&(keyCode==-7||keyCode==KEY_NUM5))
				{
					setState(30);
				}

				if(inputLock==0&&(keyCode==-6||keyCode==-5))
				{
					tab++;
					if(tab==3)tab=0;

					inputLock = 1;
				}

				break;

			case 3: // race
				if(gameOverTime<=0&&raceEndTime<=0)
				{
					if(pauseChoice>0)
					{
						int color = 0xffffff;
						g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
						g.setColor(0xffffff);
						g.fillRoundRect(40,40,canvasWidth-80,80,8,8);
						g.setColor(0xff6714);
						g.fillRoundRect(42,42,canvasWidth-84,76,8,8);

						if(pausePage==0)
						{
							if(pauseMenuIndex!=1)
								color = 0x804010;
							drawCenteredText(g,texts[TEXT_OPTIONS_MENU+1].toUpperCase()+"  "+texts[TEXT_SOUND_STATE+soundOn],74,color);
							color = (pauseMenuIndex!=0) ? 0x804010:0xffffff;
							drawCenteredText(g,texts[TEXT_CONTINUE],54,color);
							color = (pauseMenuIndex!=2) ? 0x804010:0xffffff;
							drawCenteredText(g,texts[TEXT_QUIT],94,color);

							if(inputLock == 0) {
								if( (directionKeys&8)==8 && pauseMenuIndex<2 ) { pauseMenuIndex++;inputLock=1; }
								if( (directionKeys&4)==4 && pauseMenuIndex>0 ) { pauseMenuIndex--;inputLock=1; }
							}

							if((keyCode==-6||keyCode==-5||keyCode==KEY_NUM5) && inputLock == 0 )
							{
								inputLock=1;

								if(pauseMenuIndex==1)
								{
									soundOn = 1 - soundOn;

									if(soundOn==0)
									{
										soundOn=1;
										stopTrack(0);
										stopTrack(1);
										soundOn = 0;
									}
									else
									{   playTrack(0); }

									loader.syncScores(this,1);
								}
								else if(pauseMenuIndex==2)
									pausePage=1;
								else
								{
									pauseChoice=0;
									resumeRedraw=true;
									pausedTime+=gameTime-pauseStart;
									resumeFlag = 1;

									if(players[0]==null){
										playTrack(0);
									}
								}
							}
							drawLabelWithBackground(g,texts[TEXT_SOFTKEY],2,canvasHeight-14,0xffffff);
						}
						if(pausePage==1)
						{
							drawMenu(g,texts[TEXT_CONFIRM_QUIT],0);

							if(inputLock == 0) {
								if( (directionKeys&8)==8 ) { pauseChoice=1; }
								if( (directionKeys&4)==4 ) { pauseChoice=2; }

								if(keyCode==-6||keyCode==-5||keyCode==KEY_NUM5)
								{
									if(pauseChoice == 2)
									{
										resetGame();
									}
									else
									{
										pauseChoice=0;
										resumeRedraw=true;
										pausedTime+=gameTime-pauseStart;
										resumeFlag = 1;
										pausePage=0;
										if(players[0]==null){
											playTrack(0);
										}
									}
								}
							}
						}
						if( keyCode==0 ) inputLock=0;

						// while paused, only one frame is drawn behind the menu
						if(!pauseRedraw)
							return;
						pauseRedraw = false;
					}

					int offset = (baseY+30+roadHeights[80])/3-45;
					int w1 = canvasWidth;

					// The backdrop, sky and clouds are painted on every frame while raceFrame is 0,
					// on raceFrame 1 and 2, or once after resuming from pause.
					if( raceFrame==0 || (raceFrame>0&&raceFrame<3) || resumeRedraw )
					{

						if(sceneIndex==3)
						{
							g.setColor(0x0);
							g.fillRect(0,0,canvasWidth,80);

							w1=canvasWidth;
						}

						if ( sceneIndex!=3 )
						{
							int currentImage = sceneImageIndex[sceneIndex];
							int bandColor = 12;
							// Sky bands 10 pixels high are filled upward from the top of the
							// skyline image. bandColor starts at 12 and drops by one per band, so at
							// most 13 bands fit a row of colors.
							for( int yy= baseY-(raceImages[currentImage].getHeight())-offset-10; yy>=-10; yy-=10) {

								g.setColor(colors[sceneIndex][bandColor]);
								g.fillRect(0,yy,176,10);

								g.drawLine(0,yy+11,176,yy+11);
								g.drawLine(0,yy+14,176,yy+14);

								bandColor--;
							}

							g.drawImage(raceImages[currentImage],offsetTable[0],baseY-(raceImages[currentImage].getHeight())-offset,0);
							g.drawImage(raceImages[currentImage],offsetTable[0]+w1,baseY-(raceImages[currentImage].getHeight())-offset,0);
						}
						else
						{
							g.drawImage(raceImages[1],offsetTable[0],baseY-(raceImages[1].getHeight())-offset,0);
							g.drawImage(raceImages[1],offsetTable[0]+w1,baseY-(raceImages[1].getHeight())-offset,0);
							if((animTick&7)<4)
							{
								g.setColor(0xffff00);
								for(int t2=0; t2 < 20; t2+=2)
								{
									g.fillRect(offsetTable[0]+t2+65,baseY-(raceImages[1].getHeight())-offset+20,1,1);
									g.fillRect(offsetTable[0]+168,baseY-(raceImages[1].getHeight())-offset+10+t2,1,1);
									g.fillRect(offsetTable[0]+t2+65+w1,baseY-(raceImages[1].getHeight())-offset+20,1,1);
									g.fillRect(offsetTable[0]+168+w1,baseY-(raceImages[1].getHeight())-offset+10+t2,1,1);
								}

								g.drawImage(raceImages[4],offsetTable[0]+13,baseY-(raceImages[1].getHeight())-offset+19,0);
								g.drawImage(raceImages[4],offsetTable[0]+w1+13,baseY-(raceImages[1].getHeight())-offset+19,0);
							}
							else
							{
								g.setColor(0xffff00);
								for(int t2=1; t2 < 22; t2+=2)
								{
									g.fillRect(offsetTable[0]+t2+65,baseY-(raceImages[1].getHeight())-offset+20,1,1);
									g.fillRect(offsetTable[0]+t2+65+w1,baseY-(raceImages[1].getHeight())-offset+20,1,1);
								}

								g.drawImage(raceImages[5],offsetTable[0]+139,baseY-(raceImages[1].getHeight())-offset+1,0);
								g.drawImage(raceImages[5],offsetTable[0]+w1+139,baseY-(raceImages[1].getHeight())-offset+1,0);
							}
						}

						int cloud = firstCloud;
						// The cloud step per frame is speed/16, but at least 1 while moving. Speed
						// 20 gives 1, and speed 10 would give 0 and is raised to 1.
						int cloudStep = carSpeed[0]>>4;

						if(carSpeed[0]>0&&cloudStep==0)cloudStep=1;
						int lastCloudY = 0;

						// clouds, each at a height from RoadData.heights, scrolled along it
						if( sceneIndex==0 )
							for( int k=0; k<8; k++ )
							{
								int cloudX = cloudOffsetX[cloud]+offsetTable[0]+horizonX[RoadData.heights[cloudPos[cloud]]];

								// This keeps cloudX within -176..0, and the second copy at cloudX+176
								// fills the rest of the 176-pixel strip.
								if( cloudX<-176) cloudX+=176;
								if( cloudX>0   ) cloudX-=176;

								// A cloud at the same height as the previous one is skipped, and so
								// is a cloud too high on screen.
								if( lastCloudY!=-RoadData.heights[cloudPos[cloud]] && -(RoadData.heights[cloudPos[cloud]] - offset + 9) > -78 ) {
									g.drawImage(raceImages[2],cloudX, -RoadData.heights[cloudPos[cloud]] - offset + 18 + 15, 0);
									g.drawImage(raceImages[3],cloudX+176, -RoadData.heights[cloudPos[cloud]] - offset + 18 + 15, 0);
									g.drawImage(raceImages[7],cloudX, -RoadData.heights[cloudPos[cloud]] - offset + 18 + 33 + 15, 0);
									g.drawImage(raceImages[8],cloudX+176, -RoadData.heights[cloudPos[cloud]] - offset + 18 + 33 + 15, 0);
								}

								lastCloudY = -RoadData.heights[cloudPos[cloud]];

								cloudPos[cloud] += cloudStep;
								if( cloudPos[cloud]>=RoadData.heights.length )
								{
									// When a cloud runs past the end of the height table it wraps,
									// and firstCloud steps back modulo 8 so the drawing order
									// rotates with it.
									cloudPos[cloud] -= RoadData.heights.length;
									firstCloud--;
									firstCloud &= 7;
								}
								cloud++;
								cloud &= 7;
							}
					}

					// parallax scrolling of the three background layers
					if ( raceTicks>=90 && carSpeed[0]>0 ) {
						int farShift = amplitude * carSpeed[0]/2000;
						int midShift = amplitude * carSpeed[0]/1300;
						int nearShift = amplitude * carSpeed[0]/1000;

						offsetTable[2]+=nearShift;
						if(offsetTable[2]<-w1) offsetTable[2]+=w1;
						if(offsetTable[2]>0  ) offsetTable[2]-=w1;

						offsetTable[1]+=midShift;
						if(offsetTable[1]<-w1) offsetTable[1]+=w1;
						if(offsetTable[1]>0  ) offsetTable[1]-=w1;

						offsetTable[0]+=farShift;
						if(offsetTable[0]<-w1) offsetTable[0]+=w1;
						if(offsetTable[0]>0  ) offsetTable[0]-=w1;
					}

					if(damageMeter[0]<100)updateCar();
					updateCourse();
					updateRoad();
					updateSprites(g);
					if( raceFrame>0 ) { if( raceFrame<3||resumeRedraw ) drawRoad(g); raceFrame++;resumeRedraw=false;}
					else
					{ drawRoad(g);if( fadeTime>0 ) fadeTime--; }

					drawSlots(g,0,currentY);
					drawSmoke(g);

					if(keyCode==-7&&inputLock==0&&raceFrame==0){pauseChoice=1;pauseStart=gameTime;pauseMenuIndex=0;}

					drawRace(g);
					drawMessages(g);

					// Once track1Until has passed, track 1 is stopped and track 0 resumes.
					if(track1Until>0&&gameTime>track1Until)
					{
						track1Until = 0;
						stopTrack(1);
						playTrack(0);
					}

					break;
				}

				g.setFont( Font.getFont( Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL ));
				if(stage==6 && position==1)
				{
					g.setColor(0xffffff);
					g.fillRect(0,0,canvasWidth,canvasHeight);

					g.drawImage(finaleImage,53,8,0);
					drawCenteredText(g,texts[TEXT_FINALE_TOP],150,0x0);
					drawCenteredText(g,texts[TEXT_FINALE_MIDDLE],170,0x0);
					drawCenteredText(g,texts[TEXT_FINALE_BOTTOM],190,0x0);
				}
				else
				{
					g.setColor(0xffffff);
					g.fillRoundRect(40,40,canvasWidth-80,80,8,8);
					g.setColor(0xff6714);
					g.fillRoundRect(42,42,canvasWidth-84,76,8,8);

					if(stage==6)
						drawCenteredText(g,texts[TEXT_FINAL]+" "+texts[TEXT_STAGE],50,0xffffff);
					else
						drawCenteredText(g,texts[TEXT_STAGE]+" "+stage,50,0xffffff);

					drawCenteredText(g,texts[TEXT_STAGE_OVER],65,0xffffff);

					drawCenteredText(g,texts[TEXT_FINISH_POSITION],85,0x0);
					drawCenteredText(g,""+position+ordinalSuffix[position+(languageIndex*10)],100,0x0);
				}

				if( raceEndTime>0 && gameTime>raceEndTime )
				{
					resetGame();

					nextTallyTime = gameTime+2000;
					tallyRow = 0;
					timeBonus = positionBonus[position-1];
					setState(31);
					break;
				}
				return;

			case 4: // high score table
				loader.render(this,g);
				if ( (keyCode!=-6 && keyCode!=-5 && keyCode!=KEY_NUM5) || inputLock!=0 ) break;

				position = 8;
				if ( returnToOptions == 1 ) {
					returnToOptions = 0;
					setState(33);
					break;
				}
				setState(1);
				break;

			case 5: // car selection
			{
				int[] carIconIds = { 11,8,11,8 };
				int scrollTarget = selectedCar * 64<<8;

				if( carDrawn==0 )
				{
					drawSideImages(g,1,1);

					for( int l=0; l<4; l++ )
					{
						if(l==selectedCar&&carScroll==scrollTarget)
							g.drawImage(menuIconsLit[carIconIds[l]],100,68+(64*l)-(carScroll>>8),0);
						else
							g.drawImage(menuIconsDim[carIconIds[l]],100,68+(64*l)-(carScroll>>8),0);
					}

					Graphics bufferG = backBuffer.getGraphics();
					bufferG.drawImage(backgroundImage,-30,-184,0);

					for( int l=0; l<4; l++ )
					{
						if(l==selectedCar&&carScroll==scrollTarget)
							bufferG.drawImage(menuIconsLit[carIconIds[l]],70,68+(64*l)-(carScroll>>8)-184,0);
						else
							bufferG.drawImage(menuIconsDim[carIconIds[l]],70,68+(64*l)-(carScroll>>8)-184,0);
					}

					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));

					for( int l=0; l<5; l++ )
					{
						g.setColor(0x404040);
						g.fillRect(8,82+(l*20),80,16);
						g.setColor(0xff6714);
						g.fillRect(8,82+(l*20),carStats[selectedCar][l]*4,16);
						Font f = g.getFont();
						drawText(g,texts[TEXT_CAR_STATS+l],8+((80-f.stringWidth(texts[TEXT_CAR_STATS+l]))/2),84+(l*20),0xffffff);
					}

					for( int l=0; l<4; l++ )
					{
						g.drawImage(carFrameImage,114,90+(l*64)-(carScroll>>8),0);
					}

					if(carScroll==scrollTarget) carDrawn = 1;
				}

				g.setFont( Font.getFont( Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL ));

				g.setClip(0,50,100,30);
				g.drawImage(backgroundImage,0,0,0);
				g.setClip(0,0,canvasWidth,canvasHeight);

				if(carScroll==scrollTarget)
					drawWavyText(g,carNames[selectedCar],66,0,-40);

				if( carScroll!=scrollTarget )
				{
					if( carScroll<scrollTarget ) carScroll+=((scrollTarget-carScroll)>>1);
					else                 carScroll+=((scrollTarget-carScroll)>>1);
					if( (scrollTarget-carScroll)<256 && (scrollTarget-carScroll)>-256 ) carScroll = scrollTarget;
				}
				else
				{
					g.drawImage(backBuffer,30,184,0);
					g.drawImage(menuIconsLit[carIconIds[selectedCar]],100,68,0);
					drawModel( g, carModels[0], carPalettes[selectedCar], 128, 96, 5000, 190, modelTurn, 0, 1 );

					if((selectedCar&1)==0)
						drawModel( g, carModels[2], carShadePalettes[selectedCar], 128, 96, 5000, 190, modelTurn, 0, 1 );
				}

				drawWavyText(g,texts[TEXT_SELECT_CAR],190,0,0);

				modelTurn += 10;
				// modelTurn steps 10 per frame and wraps within 0..359.
				if( modelTurn>=360 ) modelTurn -= 360;

				if ( inputLock==0 ) {

					// As used here, directionKeys 1 is left, 2 right, 4 up and 8 down.
					if ( (directionKeys & 4)==4 && selectedCar>0 ) {
						playSound(0);
						selectedCar--;
						inputLock = 1;
						carDrawn = 0;
					}

					if ( (directionKeys & 8)==8 && selectedCar<3 ) {
						playSound(0);
						selectedCar++;
						inputLock = 1;
						carDrawn = 0;
					}
				}

				for( int l=0; l<5; l++ ) {
					g.setColor(0x0);
					if(carScroll>scrollTarget) { g.setColor(0xffffff); }
					g.drawLine(90+l+34,64-l,99-l+34,64-l);
					g.setColor(0x0);
					if(carScroll<scrollTarget) { g.setColor(0xffffff); }
					g.drawLine(90+l+34,128+l,99-l+34,128+l);
				}

				if( inputLock==0 && (keyCode==KEY_NUM5||keyCode==-6||keyCode==-5) )
				{
					try {
						playerCarImages[0] = Image.createImage("/mcar"+selectedCar+".png" );
					}
					catch ( Exception e ) {}

					resetGame();
					if( stage==1 ) cash=0;
					setState(6);

					if(quitFlag)
						screenId=8;

					inputLock = 1;
				}

				if( keyCode==-7 && inputLock==0 )
					setState(30);
				break;
			}

			case 6: // route map before a stage
			{
				drawSideImages(g,1,1);

				int imageWidth = 128;
				int imageHeight = 80;

				if(cheatActivated)
				{
					if(keyCode==KEY_NUM0)allUnlocked=true;

					for(int l1=KEY_NUM1; l1<KEY_NUM7; l1++)
						if(keyCode==l1&&inputLock==0)
						{
							stage = (l1-KEY_NUM0);
							sceneIndex = ((stage-1)*3);
							roadsideSet = roadsideSets[sceneIndex];
							resetStage();
							inputLock=1;
						}
				}

				// The backdrop is captured into mapPixels[1] only once through DirectGraphics.
				// Later frames only resample it.
				if( mapCaptured==0 )
				{
					g.drawImage(backdropImage,0,0,0);
					directGraphics.getPixels(mapPixels[1],0,imageWidth,0,0,imageWidth,imageHeight,pixelFormat);
					mapCaptured = 1;
					drawSideImages(g,1,1);
				}

				// scaled copy of the map into the output buffer
				int yOffset = mapScrollY;

				for( int y=0; y<imageHeight; y++ ) {
					int xOffset = mapScrollX;
					for( int x3=0; x3<imageWidth; x3++ ) {
						mapPixels[0][x3+(y*imageWidth)] = mapPixels[1][(xOffset>>8)+((yOffset>>8)*imageWidth)];
						xOffset+=mapZoom;
					}
					yOffset+=mapZoom;
					if( (yOffset>>8)>=imageHeight ) break;
				}

				directGraphics.drawPixels(mapPixels[0],false,0,imageWidth,mapX,mapY,imageWidth,imageHeight,0,pixelFormat);

				g.setColor(0xfffff0);
				g.drawRect(mapX-1,mapY-1,130,82);
				g.setColor(0xc0c0c0);
				g.drawRect(mapX-2,mapY-2,132,84);

				// route line segments per stage
				int [][] routes = {
					{4,35,17,44}
					,{17,44,30,56}
					,{30,56,38,57,44,61,45,65,51,64,57,69}
					,{57,69,66,66}
					,{66,66,77,64}
					,{77,64,80,63,90,61,96,62,102,65,106,73}
					,{}
					,{}
				};

				if( (animTick&7)<4 && mapZoom>=256 )
					for( int l1=0; l1<routes[stage-1].length-2; l1+=2 )
					{
						g.setColor(0xff0000);
						g.drawLine(mapX+routes[stage-1][l1],mapY+routes[stage-1][l1+1],mapX+routes[stage-1][l1+2],mapY+routes[stage-1][l1+3]);
						g.setColor(0x0);
						g.drawLine(mapX+routes[stage-1][l1],mapY+routes[stage-1][l1+1]+1,mapX+routes[stage-1][l1+2],mapY+routes[stage-1][l1+3]+1);
					}

				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
				drawText(g,texts[TEXT_STAGE]+" "+stage,80,34,0xff6714);
				drawWavyText(g,cityNames[stage-1],160,0,2);
				drawWavyText(g,texts[TEXT_TO],160+14,0,0);
				// cityNames[stage] needs stage to be at most 6, as there are 7 cityNames.
				drawWavyText(g,cityNames[stage],160+28,0,4);

				int[] xOffs = { 0,80,220,400,500,600 };
				int[] yOffs = { 256,340,440,500,450,500 };

				if( mapZoom<256 )
				{
					mapZoom-=6;

					if( mapZoom>60 )
					{
						mapScrollY += yOffs[stage-1];
						mapScrollX += xOffs[stage-1];
						break;
					}

					updateCourse();
					updateRoad();
					if( stage==1 )
					{
						objectSpans[84]=3;
						objectSpans[85]=300;
						objectSpans[86]=0;
					}
					setState(3);
					playTrack(0);
					break;
				}

				if( (keyCode==-5||keyCode==-6) && inputLock==0 )
				{
					mapZoom = 252;
					break;
				}

				if( keyCode==-7 && inputLock==0 )
				{
					if(stage==1) { setState(5); break; }
					setState(30);
				}
				break;
			}

			case 7: // about and credits
			{
				int lineCount = (languageIndex>0) ? 18 : 24;
				drawSideImages(g,0,aboutSeen);
				drawText(g,texts[TEXT_SOFTKEY_NEXT],2,canvasHeight-14,0xff6714);
				int yPos = 0;

				if( tab<1 )
				{
					drawArrows(g,100,196,1,1,0xff6714);
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
					drawText(g,""+version,120,30,0);
					int linesShown = 0;
					for(int aboutLine=aboutScroll; aboutLine<lineCount; aboutLine++)
					{
						drawCenteredText(g,texts[TEXT_ABOUT+aboutLine],66+yPos,0);
						yPos += 14;
						linesShown++; if(linesShown==9)break;
					}
				}
				else
				{
					int fromPos = 0, toPos = 16;

					if( tab==2 ) { fromPos = 16; toPos = creditLines.length; yPos = 60; }

					for(int creditLine=fromPos; creditLine<toPos; creditLine++)
					{
						if((creditLine!=3&&creditLine!=6&&creditLine!=9&&creditLine!=12&&creditLine!=15)||tab!=1)
						{
							g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
							if(creditLine<4)drawText(g,creditLines[creditLine],84,6+yPos,0);
							else drawCenteredText(g,creditLines[creditLine],10+yPos,0);
						}
						else
						{
							g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
							if(creditLine<4)drawText(g,creditLines[creditLine],84,6+yPos,0xff6714);
							else drawCenteredText(g,creditLines[creditLine],10+yPos,0xff6714);
						}
						if(creditLines[creditLine] == "")
							yPos += 4;
						else
							yPos += 13;
					}
				}

				if ( inputLock == 0 ) {

					// Scrolling moves one line per press and stops at 0 and at lineCount-6.
					if ( (keyCode==-1 || keyCode==KEY_NUM2) && aboutScroll>0 )                   {aboutScroll--;inputLock=1;}
					if ( (keyCode==-2 || keyCode==KEY_NUM8) && aboutScroll<lineCount-6 )         {aboutScroll++;inputLock=1;}
					if ( (keyCode==-7 || keyCode==KEY_NUM5) && aboutSeen==1 )
					{
						setState(30);
						inputLock=1;
					}

					if ( keyCode==-6 || keyCode==-5 )
					{
						tab++;
						if(tab>2)tab=0;
						aboutSeen=1;
						aboutScroll=0;
						inputLock=1;
					}
				}

				break;
			}

			case 15: // message box
				g.setColor(0x0);g.fillRect(0,0,canvasWidth,canvasHeight);
				drawShadowedText(g,message,20,0xffffff);

				if(inputLock==0 && (keyCode==KEY_NUM5 || keyCode==-6))
				{
					setState(20);
					blinkTimer = 0;
					inputLock=1;
				}
				drawText(g,"OK",6,canvasHeight-12,0xffffff);
				break;

			case 20:
				setState(30);
				break;

			case 30: // main menu
				if( menuChoice>=0 ) drawMenuIcons( g ,TEXT_MAIN_MENU, 1, mainMenuIndex, menuOrder, menuXs, menuYs, menuSlots );
				else drawMenuIcons( g ,TEXT_MAIN_MENU, 0, mainMenuIndex, menuOrder, menuXs, menuYs, menuSlots );
				mainMenuIndex = handleKeyInput( mainMenuIndex );

				if ( inputLock==0 && keyCode==-7 ) { inputLock = 1; setState(1); }
				break;

			case 31: // stage results and bonus tally
			{
				drawSideImages(g,tallyRow>>3,0);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
				if(gameOverTime>0)drawWavyText(g,texts[TEXT_FINAL],20,0,40);
				else
					drawWavyText(g,texts[TEXT_STAGE]+" "+stage,20,0,40);
				drawWavyText(g,texts[TEXT_RESULTS],40,2,39);
				drawText(g,""+position+ordinalSuffix[position+(languageIndex*10)]+" "+texts[TEXT_PLACE],26,70,0xff6714);

				int rowsShown = 0;
				int firstRow = tallyRow;

				// At most four rows are shown, starting at tallyRow clamped to 0..5, so the last
				// view is rows 5..8.
				if( firstRow>=6 ) firstRow = 5;
				if( firstRow<0 ) firstRow = 0;

				for( int bonusRow=firstRow; bonusRow<9; bonusRow++ )
				{
					g.setColor( rowColors[bonusRow] );
					g.fillRect( 26,90+(bonusRow*20)-(firstRow*20),20,6 );

					g.setColor(0x0);
					g.drawLine( 26,90+(bonusRow*20)-(firstRow*20),26,104+(bonusRow*20)-(firstRow*20));
					g.drawLine( 46,90+(bonusRow*20)-(firstRow*20),46,104+(bonusRow*20)-(firstRow*20));

					drawText(g,"x",60,92+(bonusRow*20)-(firstRow*20),0x0);
					drawText(g,""+bonusCounts[bonusRow],74,92+(bonusRow*20)-(firstRow*20),0xff0000);

					int rowShift = (""+bonusCounts[bonusRow]*prizeValues[bonusRow]).length()*7;

					drawText(g,""+bonusCounts[bonusRow]*prizeValues[bonusRow],150-rowShift,92+(bonusRow*20)-(firstRow*20),0x0);

					rowsShown++;
					if(rowsShown==4)break;
				}

				drawText(g,texts[TEXT_TOTAL],26,176,0xff6714);

				int shift = (""+timeBonus).length()*7;
				drawText(g,""+timeBonus,150-shift,70,0x0);
				g.fillRect(10,170,156,2);
				shift = (""+cash).length()*7;
				drawText(g,""+cash,150-shift,176,0x0);
				g.fillRect(10,190,156,2);

				// add the time bonus first, then each bonus row, one step every 100 ms
				if(nextTallyTime<gameTime)
				{
					if( timeBonus > 0 ) {
						cash+=timeBonus;
						timeBonus=0;
					} else if( bonusCounts[tallyRow]>0 ) {
						bonusCounts[tallyRow]--;
						cash+=prizeValues[tallyRow];
					}
					else if( bonusCounts[tallyRow] == 0 && tallyRow < 9 )
						tallyRow++;
					nextTallyTime = gameTime+100;
				}

				// Continue is accepted only once tallyRow reaches 9, that is, after every row has
				// been tallied.
				if( (keyCode!=-6 && keyCode!=-5) || tallyRow!=9 ) break;

				if( gameOverTime<=0 && stage!=6 )
				{
					stage++;
					resetGame();
					bonusIndex = 0;
					setState(6);
					break;
				}

				bonusIndex = 0;
				gameOverTime = 0;
				stage = 1;
				if( loader.qualifiesForHighScore( cash ) )
				{
					setState(32);
					break;
				}
				setState(4);
				cash = 0;
				break;
			}

			case 32: // enter name
			{
				int langAlphabetLimit = 27;
				if( languageIndex==4 ) { alphabet[28] = "\u00d1"; langAlphabetLimit = 28; }
				drawSideImages(g,1,0);
				int caret = cursorPos;

				drawText( g,texts[TEXT_ENTER_NAME],80,32,0 );
				drawText( g,texts[TEXT_SOFTKEY],136,canvasHeight-14,0 );

				for( int y=0; y<4; y++ )
					for( int x=0; x<8; x++ )
					{
						g.setColor(0);
						g.fillArc( 14+(x*18), 72+(y*20), 16, 16, 0, 360 );

						if(cursorIndex==(x+(y<<3))) g.setColor(0xff6714-((animTick&1)*0x808080) );
						else                        g.setColor(0xff6714);

						g.fillArc( 14+(x*18)+1, 73+(y*20), 14, 14, 0, 360 );

						drawText( g, alphabet[x+(y<<3)], 19+(x*18), 75+(y*20)-letterOffsetY, 0xffffff );
					}

				drawText( g,String.valueOf(nameBuffer), 20, 160, 0xff0000 );

				if(inputLock==0)
				{
					if (keyCode==-5 || keyCode==-7) {

						inputLock = 1;

						if( cursorIndex==26 )
						{
							// add space
							if(caret<10)
							{
								nameBuffer[caret]=' ';
								caret++;
							}
						}
						else if(cursorIndex==27)
						{
							// remove last char
							if(caret>0)caret--;
							nameBuffer[caret]=' ';
						}
						else
						{
							char[] c = alphabet[cursorIndex].toCharArray();

							if(caret<10)
								nameBuffer[caret]=c[0];
							if(caret<10)
								caret++;
						}
					}

					if( (directionKeys&2)==2 ) { if(cursorIndex<langAlphabetLimit) cursorIndex++; inputLock = 1; }
					if( (directionKeys&1)==1 ) { if(cursorIndex>0) cursorIndex--; inputLock = 1; }
					if( (directionKeys&8)==8 ) { if(cursorIndex<32) cursorIndex += 8; if(cursorIndex>langAlphabetLimit) cursorIndex = langAlphabetLimit; inputLock = 1; }
					if( (directionKeys&4)==4 ) { if(cursorIndex>=8) cursorIndex -= 8; inputLock = 1; }
				}

				// blinking cursor
				if( (gameTime&511)<256 ) drawText( g,"_",20+g.getFont().stringWidth(String.valueOf(nameBuffer).substring(0,caret)),160,0x0 );

				cursorPos = caret;
				if( keyCode==-6 && inputLock==0 ) { loader.insertScore(this,cash); setState(4); cash=0; loader.syncScores(this,1); }
				break;
			}

			case 33: // options menu
				drawSideImages(g,0,1);
				if( menuChoice>=3 ) drawMenuIcons( g ,TEXT_OPTIONS_MENU, 1, optionsMenuIndex, menuIndexes, menuXsAlt, menuYsAlt, menuSlotsAlt );
				else drawMenuIcons( g ,TEXT_OPTIONS_MENU, 0, optionsMenuIndex, menuIndexes, menuXsAlt, menuYsAlt, menuSlotsAlt );

				optionsMenuIndex = handleKeyInput( optionsMenuIndex );

				if ( inputLock==0 && (keyCode==-7||keyCode==KEY_NUM5) ) { setState(30); }
				if ( inputLock==0 && (keyCode==-6||keyCode==-5) ) {
					inputLock = 1;
					switch(optionsMenuIndex)
					{
						case 1:
							soundOn = 1 - soundOn;

							if(soundOn==0)
							{
								soundOn=1;
								stopTrack(0);
								stopTrack(1);
								stopTrack(2);
								soundOn = 0;
							}

							loader.syncScores(this,1);
							break;
						case 2: pauseChoice=1;returnToOptions=1;menuChoice=6; break;
						case 3: menuChoice=3; break;
						case 4: menuChoice=5; break;
						default: break;
					}
				}
				break;

			case 34: // quit confirmation
				drawSideImages(g,1,0);
				g.setColor(0xffffff);
				g.fillRoundRect(20,70,canvasWidth-40,80,8,8);
				g.setColor(0xff6714);
				g.fillRoundRect(22,72,canvasWidth-44,76,8,8);

				drawMenu(g,texts[TEXT_CONFIRM_QUIT],30);

				if( inputLock==0 ) {

					if ( (directionKeys & 8)==8 ) { pauseChoice=1; }
					if ( (directionKeys & 4)==4 ) { pauseChoice=2; }
					if( keyCode==-6 )
					{
						if( pauseChoice==2 )
						{
							keyCode=0; inputLock = 1; screenId=38;
							break;
						}
						setState(30);
					}
				}
				break;

			case 35: // reset high scores confirmation
				drawSideImages(g,1,0);
				g.setColor(0xffffff);
				g.fillRoundRect(20,70,canvasWidth-40,80,8,8);
				g.setColor(0xff6714);
				g.fillRoundRect(22,72,canvasWidth-44,76,8,8);
				drawMenu( g,texts[TEXT_CONFIRM_RESET],30);

				if(inputLock==0)
				{
					if((directionKeys&8)==8) { pauseChoice=1; }
					if((directionKeys&4)==4) { pauseChoice=2; }
					if( keyCode==-6 ) {

						if( pauseChoice==2 )
						{
							for ( int i=0; i<loader.names.length; i++) {
								loader.names[i] = loader.defaultNames[i];
								loader.scores[i] = loader.defaultScores[i];
							}

							stage=1;
							cash = 0;

							loader.syncScores(this,1);
							setState(33);
							break;
						}
						setState(33);
					}
				}
				break;

			case 36: // language selection
			{
				String[] langNames = {"English", "Fran\u00e7ais", "Deutsch", "Italiano", "Espa\u00f1ol"};
				String[] select = {"Select", "S\u00e9lect.", "Ausw.", "Sel.", "Selec."};
				String[] exit   = {"Exit", "Quitter", "Beenden", "Esci", "Salir"};

				String[] langFiles = {"en_lang_utf.txt","fr_lang_utf.txt","de_lang_utf.txt","it_lang_utf.txt","es_lang_utf.txt"};

				g.setColor(0xff6714);
				g.fillRect(0, 0, canvasWidth, canvasHeight);

				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

				for( int t=0 ; t<5; t++)
				{
					if ( languageIndex == t) {
						g.setColor(0xffffff);
						g.drawRect( 16,47+(20*t),144,16);
						g.setColor(0xe0d0c0);
						g.drawRect( 15,46+(20*t),146,18);
						drawCenteredText(g, langNames[t], 50+(20*t),0xffffff);

					} else {
						drawCenteredText(g, langNames[t], 50+(20*t), 0);
					}
				}

				if ( inputLock==0 ) {
					if((directionKeys&8)==8)
					{
						inputLock=1;
						if(languageIndex<4)
							languageIndex++;
					}

					if((directionKeys&4)==4)
					{
						inputLock=1;
						if(languageIndex>0)
							languageIndex--;
					}
				}

				if ( keyCode==0 ) inputLock=0;

				if ( inputLock==0 && (keyCode==-6 || keyCode==KEY_NUM5 || keyCode==-5) )
				{
					loader.syncLanguage(this,1);
					loadStrings(langFiles[languageIndex]);

					inputLock = 1;
					screenId = 0;
				}
				else if ( inputLock==0 && keyCode==-7 )
				{
					GumballRally.running = false;
				}

				drawText( g, select[languageIndex],2,canvasHeight-14,0xffffff );
				Font f3 = g.getFont();
				drawText( g, exit[languageIndex], canvasWidth - f3.stringWidth(exit[languageIndex])-4,canvasHeight-14,0xffffff );

				break;
			}

			case 37: // logo on start
			case 38: // logo on exit
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));

				g.setColor(0x0);g.fillRect( 0,0,canvasWidth,canvasHeight );
				g.drawImage(logoBackImage,28,46,0);

				if(screenId==38)
				{
					drawCenteredText( g,"\u00a92004 Example Publisher", 10, 0xffffff );
					drawCenteredText( g,"publisher.example/rally", canvasHeight - 14, 0xffffff );
				}

				// logoSlideX starts at the canvas width and slides the logo in by 6 pixels a
				// frame until it reaches 0.
				g.setClip(logoSlideX+37,87,canvasWidth,32);
				g.drawImage(formImage,0,87,0);

				if(logoSlideX>0)
				{
					g.setColor(0x0);
					g.fillRect(canvasWidth-9,87,9,8);
				}

				g.setClip(logoSlideX,87,37,33);

				g.drawImage(formImage,logoSlideX,87,0);

				if(logoSlideX>0)
				{
					logoSlideX -= 6;

					if(logoSlideX<0)
						logoSlideX = 0;
				}
				else
				{
					// After that the clip opens from the centre by 4 pixels a side per frame. On a
					// 176-wide canvas, logoClipX 48 gives x 48..127.
					g.setClip(logoClipX,87,((canvasWidth>>1)-logoClipX)*2,canvasHeight);
					g.drawImage(formImage,0,87,0);
					g.setColor(0xffffff);
					g.fillRect(logoClipX,122,1,8);
					g.fillRect(canvasWidth-logoClipX-1,122,1,8);
					logoClipX-=4;

					// A key press skips ahead. Otherwise the start logo ends when logoClipX
					// drops below -180, and the exit logo when it drops below -430.
					if ( (logoClipX<-180 || (keyCode!=0 && inputLock==0)) && screenId==37 )
					{
						if(showLanguageMenu)
							setState(36);
						else
							screenId=0;
					}
					else if ( (logoClipX<-430 || (keyCode!=0 && inputLock==0)) && screenId==38 )
						GumballRally.running = false;
				}

				if(keyCode==0)inputLock=0;

				g.setClip(0,0,canvasWidth,canvasHeight);

				break;

			default:
				break;
		}

		drawOverlay(g);

		if ( keyCode==0 ) inputLock=0;
	}
// Road curve updates, model projection, scanline polygon filling,
// MIDI playback and track event scheduling.


    int vertexX, vertexY;

    private void updateRoad() {
    int scale = hillScale;
    int prevRow = -999;
    int seedAngle = -1;

    if (hillScale > 0) {
      int v;
      for (v = 0; v < 110; v++) {
        roadHeights[v] = 0;
      }

      int spd = carSpeed[0] >> 6;
      if (spd == 0 && carSpeed[0] > 0) spd = 1;

      heightOffset = 0;
      hillAngle -= spd;
      if (hillAngle < 0) hillAngle += 360;

      hillDistance -= spd;

      // Past -270 the curve is over, and hillScale 0 also turns off the height pass.
      if (hillDistance < -270) {
        hillScale = 0;
      }

      hillPos = hillDistance;
      int angle = hillAngle;

      for (int s = 230; s < 470; s++) {
        if (depthToRow[s] != prevRow) {
          int rd = angle - 90;
          if (rd < 0) rd += 360;
          if (rd >= 360) rd -= 360;
          if (rd >= 360) rd -= 360;
          int pos = depthToRow[s] + heightOffset;
          if (pos >= 510) pos -= 510;

          if (pos < 110) {
            if (hillPos > 330 || hillPos < 0) {
              roadHeights[pos] = 0;
              roadHeights[pos + 1] = 0;
              roadHeights[pos + 2] = 0;
            } else {
              // scale is hillScale, positive here, so the division is defined. With scale 200 and a
              // table value of 0 the height is -128.
              roadHeights[pos] = (-sinTable[rd] * 100) / scale - (25600 / scale);
              roadHeights[pos + 1] = (-sinTable[rd] * 100) / scale - (25600 / scale);
              roadHeights[pos + 2] = (-sinTable[rd] * 100) / scale - (25600 / scale);

              if (pos == 3) {
                seedAngle = angle;
              }
            }
          }

          prevRow = depthToRow[s];
        }

        angle++;
        hillPos++;
      }

      if (seedAngle != -1) {
        for (v = 2; v >= 0; v--) {
          seedAngle -= 5;
          int rd = seedAngle - 90;
          if (rd < 0) rd += 360;
          if (rd >= 360) rd -= 360;
          if (rd >= 360) rd -= 360;
          roadHeights[v] = (-sinTable[rd] * 100) / scale - (25600 / scale);
        }
      }
    }

    crestY = baseY;
    crestRow = 0;
    // crestRow becomes the row whose screen position, baseY plus height plus row, is smallest.
    if (hillScale > 0) {
      crestY = 1000;
      for (int v = 0; v < 110; v++) {
        if ((baseY + roadHeights[v]) + v < crestY) {
          crestY = baseY + roadHeights[v] + v;
          crestRow = v;
        }
      }
    }

    for (int deg = 0; deg < 90; deg++) {
      int sinOffset = (sinTable[deg] * amplitude) / 256;
      int cosOffset = (cosTable[deg] * curveProgress) / 256;
      // Two entries are written, so curveProgress - cosOffset must stay below 719.
      horizonX[curveProgress - cosOffset] = sinOffset - amplitude;
      horizonX[(curveProgress - cosOffset) + 1] = sinOffset - amplitude;
    }
  }

  // Eenvoudige 3D-naar-2D projectie van driehoeken
  public void drawModel(Graphics g, short[] model, int[] colors, int x, int y,
    int z, int rotX, int rotY, int rotZ, int shaded) {
    int face = 0;
    int faceCount = model.length / 9;
    int colorShift = 0;
    int focal = 228;
    int[] arcWidths = new int[]{
      4, 5, 6, 7, 8, 9, 10, 11, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 3
    };

    int adjRot = rotY;
    // Folding into 0..179 keeps adjRot / 10 within the 19 arcWidths entries. rotY = 95 gives arcWidths[9] =
    // 11, so sphereWidth is 8 and innerArcWidth 6. rotY must be 0..359 for the tables.
    if (adjRot >= 180) {
      adjRot -= 180;
    }

    int sphereWidth = arcWidths[adjRot / 10] - arcWidths[adjRot / 10] / 3;
    int innerArcWidth = sphereWidth - (sphereWidth / 3);

    for (int im = 0; im < faceCount * 9; im += 9) {
      vertexX = (cosTable[rotY] * model[im] + sinTable[rotY] * model[im + 2]) >> 8;
      vertexZ = (-sinTable[rotY] * model[im] + cosTable[rotY] * model[im + 2]) >> 8;
      vertexY = model[im + 1];

      vertexY = (cosTable[rotX] * vertexY + -sinTable[rotX] * vertexZ) >> 8;
      vertexZ = (sinTable[rotX] * model[im + 1] + cosTable[rotX] * vertexZ) >> 8;

      int d = z + vertexZ;

      vertexX = vertexX << 10;
      vertexY = (vertexY + 10) << 10;

      polyX[0] = x + (((vertexX / d) * focal) >> 10);
      polyY[0] = y + (((vertexY / d) * focal) >> 10);

      vertexX = (cosTable[rotY] * model[im + 3] + sinTable[rotY] * model[im + 5]) >> 8;
      vertexZ = (-sinTable[rotY] * model[im + 3] + cosTable[rotY] * model[im + 5]) >> 8;
      vertexY = model[im + 4];

      vertexY = (cosTable[rotX] * vertexY + -sinTable[rotX] * vertexZ) >> 8;
      vertexZ = (sinTable[rotX] * model[im + 4] + cosTable[rotX] * vertexZ) >> 8;

      d = z + vertexZ;

      vertexX = vertexX << 10;
      vertexY = (vertexY + 10) << 10;

      polyX[1] = x + (((vertexX / d) * focal) >> 10);
      polyY[1] = y + (((vertexY / d) * focal) >> 10);

      vertexX = (cosTable[rotY] * model[im + 6] + sinTable[rotY] * model[im + 8]) >> 8;
      vertexZ = (-sinTable[rotY] * model[im + 6] + cosTable[rotY] * model[im + 8]) >> 8;
      vertexY = model[im + 7];

      vertexY = (cosTable[rotX] * vertexY + -sinTable[rotX] * vertexZ) >> 8;
      vertexZ = (sinTable[rotX] * model[im + 7] + cosTable[rotX] * vertexZ) >> 8;

      d = z + vertexZ;

      vertexX = vertexX << 10;
      vertexY = (vertexY + 10) << 10;

      polyX[2] = x + (((vertexX / d) * focal) >> 10);
      polyY[2] = y + (((vertexY / d) * focal) >> 10);

      if ((polyX[2] - polyX[1]) * (polyY[0] - polyY[1]) -
        (polyX[0] - polyX[1]) * (polyY[2] - polyY[1]) < 0) {
        int r = (colors[face] & 16711680) >> 16;
        int gr = (colors[face] & '\uff00') >> 8;
        int b = colors[face] & 255;

        int clampedR;
        int clampedG;
        int clampedB;

        if (shaded == 1) {
          clampedR = r + colorShift;
          if (clampedR > 255) clampedR = 255;
          else if (clampedR < 0) clampedR = 0;

          clampedG = gr + colorShift;
          if (clampedG > 255) clampedG = 255;
          else if (clampedG < 0) clampedG = 0;

          clampedB = b + colorShift;
          if (clampedB > 255) clampedB = 255;
          else if (clampedB < 0) clampedB = 0;
        } else {
          clampedR = 255;
          clampedG = 199;
          clampedB = 168;
        }

        int paint = (clampedR << 16) + (clampedG << 8) + clampedB;
        if (face < 142) {
          fillPolygon(g, -16777216 + paint, 3);
        } else {
          if (shaded == 0) {
            g.setColor(255, 199, 168);
          } else {
            g.setColor(0);
          }

          g.fillArc(polyX[0] - (sphereWidth >> 1), polyY[0] - 3, sphereWidth, 6, 0, 360);
          if (shaded == 0) {
            g.setColor(255, 199, 168);
          } else {
            g.setColor(0x808060);
          }

          g.fillArc(polyX[0] - (innerArcWidth >> 1), polyY[0] - 1, innerArcWidth, 3, 0, 360);
        }
      }

      ++face;
    }
  }

    public void playTrack(int songIndex) {
    // Slot 2 never plays, and a musicOn of 0 also blocks tracks 0 and 1.
    if (songIndex == 2) {
      return;
    }

    if (soundOn != 0 && (songIndex >= 2 || musicOn != 0)) {
      try {
        if (players[songIndex] != null) {
          stopTrack(songIndex);
        }

        InputStream inputstream =
            songIndex == 0
                ? getClass().getResourceAsStream("/gumball.mid")
                : (songIndex == 1
                    ? getClass().getResourceAsStream("/hoola.mid")
                    : getClass().getResourceAsStream("/key.mid"));

        players[songIndex] =
            Manager.createPlayer(inputstream, "audio/midi");
        try {
          Thread.sleep(750L);
        } catch (Exception exception3) {
        }

        if (songIndex == 0) {
          players[songIndex].setLoopCount(-1);
        } else {
          players[songIndex].setLoopCount(1);
        }

        players[songIndex].start();

        try {
          Thread.sleep(250L);
        } catch (Exception exception2) {
        }
      }
      catch (IOException ioexception1) {
      }
      catch (MediaException mediaexception1) {
      }
    }
  }

    public void stopTrack(int trackIndex) {
    if (soundOn != 0) {
      if (players[trackIndex] == null) {
        return;
      }

      try {
        players[trackIndex].stop();

        try {
          Thread.sleep(250L);
        } catch (Exception exception1) {
        }

        players[trackIndex].deallocate();
        players[trackIndex].close();
        players[trackIndex] = null;
        System.gc();

        try {
          Thread.sleep(250L);
        } catch (Exception exception) {
        }
      }
      catch (MediaException mediaexception) {
      }
    }
  }

    private void clearEdges() {
        for (int i = 0; i < canvasHeight; i++) {
            edgeCount[i] = 0;
        }
    }

    void addEdge(int yFrom, int yTo, int xFrom, int xTo) {
        int dxAbs = 0, dyAbs = 1, sx = 1, sy = 1, p = 0, rowPending = 1;
        int yMin = yFrom < yTo ? yFrom : yTo;
        int yMax = yFrom < yTo ? yTo : yFrom;
        if (yMin < polyTop) polyTop = yMin;
        if (yMin > canvasHeight - 1 || yMax < 0) return;
        dxAbs = xTo - xFrom;
        dyAbs = yTo - yFrom;
        if (dyAbs < 0) {
            dyAbs = -dyAbs;
            sy = -1;
        }
        if (dxAbs < 0) {
            dxAbs = -dxAbs;
            sx = -1;
        } else if (dxAbs == 0) {
            dxAbs = dyAbs;
            sx = 0;
        }
        int y = yFrom, x = xFrom;
        if (dxAbs > dyAbs) {
            for (int k = 0; k <= dxAbs; k++) {
                if (y >= 0 && y < polyBottom) {
                    // The end row yMax is not recorded, so a vertex shared by two edges counts
                    // once on its row. rowPending keeps a shallow edge to one x per scanline, taken just
                    // after y changes.
                    if (rowPending == 1 && y != yMax) {
                        if (edgeCount[y] < 2)
                            edgeX[edgeCount[y]][y] = x;
                        edgeCount[y]++;
                        rowPending = 0;
                    }
                }
                x += sx;
                p += dyAbs;
                if (p >= dxAbs) {
                    p -= dxAbs;
                    y += sy;
                    rowPending = 1;
                }
            }
        } else {
            for (int k = 0; k <= dyAbs; k++) {
                if (y >= 0 && y < polyBottom) {
                    if (y != yMax) {
                        if (edgeCount[y] < 2)
                            edgeX[edgeCount[y]][y] = x;
                        edgeCount[y]++;
                    }
                }
                y += sy;
                p += dxAbs;
                if (p >= dyAbs) {
                    p -= dyAbs;
                    x += sx;
                }
            }
        }
    }


    void fillScanlines(Graphics g, int fillColor) {
        g.setColor(fillColor);
        int y = polyTop;
        if (y < 0) y = 0;
        if (y < 0) y = 0;
        if (y > 207) y = 207;

        while (edgeCount[y] == 2 && y < polyBottom) {
            int xa = edgeX[0][y];
            int xb = edgeX[1][y];
            int width = Math.abs(xb - xa) + 1;
            int startX = xa < xb ? xa : xb;

            if (!((startX + width < 0) || (startX >= canvasWidth))) {
                if (startX < 0) {
                    width += (startX - 0);
                    startX = 0;
                }
                if ((startX + width) > (canvasWidth - 1))
                    width = canvasWidth - startX;
                if (!(width <= 0)) {
                    g.drawLine(startX, y, startX + width, y);
                }
            }
            edgeCount[y] = 0;
            y++;
        }
    }


    /**
     * When lowRes is false, DirectGraphics fills from polyX as x and polyY as y. Otherwise
     * the polygon is scan-converted here, and horizontal edges are skipped since they add no
     * crossings.
     */
    void fillPolygon(Graphics g, int col, int vertexCount) {
        if (!lowRes) {
            directGraphics.fillPolygon(polyX, 0, polyY, 0, vertexCount, 0xFF000000 + col);
            return;
        }
        int xa = 0, ya = 0;
        int endY, endX, xStart = 0, yStart = 0;
        // polyTop starts at the bottom so addEdge can lower it to the topmost row.
        polyTop = polyBottom;
        xStart = polyX[0];
        yStart = polyY[0];
        for (int i = 0; i < vertexCount - 1; i++) {
            xa = polyX[i + 1];
            ya = polyY[i + 1];
            if (yStart == ya) {
                xStart = xa;
                yStart = ya;
            } else {
                addEdge(yStart, ya, xStart, xa);
                xStart = xa;
                yStart = ya;
            }
        }
        endX = xa;
        endY = ya;
        xStart = endX;
        yStart = endY;
        endX = polyX[0];
        endY = polyY[0];

        // closing edge from the last vertex back to the first
        if (yStart != endY) {
            addEdge(yStart, endY, xStart, endX);
        }
        fillScanlines(g, col);
    }


    private void updateCourse() {
        int speed = carSpeed[0];
        spawnBase = 300 + (carDist[0] >> 4);
        curveDistance += speed;
        for (int p = 0; p < 16; p++) {
            channelPhase[p] += speed;
            if ((channelPhase[p] >> 4) < beatLength) continue;
            channelPhase[p] -= (beatLength << 4);
            if (p == 0) {

                courseStep++;
                if (courseStep >= courseData[stage - 1].length) courseStep = 0;

                if (courseStep < courseData[stage - 1].length) {
                    if (courseData[stage - 1][courseStep] >= 0x8000) {
                        int wx = courseData[stage - 1][courseStep] - 0x8000;
                        // Addition binds tighter than the shift, so this is (200 + spawnBase) <<
                        // 4. The same holds for the levelData offset below.
                        spawnSprite(69 + wx, 200 + spawnBase << 4, -120 + (animTick & 0xff));
                        courseStep++;
                    } else if (courseData[stage - 1][courseStep] >= 200) {
                        hillDistance = 280;
                        hillAngle = 290;
                        hillScale = courseData[stage - 1][courseStep];
                        courseStep++;
                    } else if (courseData[stage - 1][courseStep] < 50 && courseData[stage - 1][courseStep] >= 0) {
                        if (courseData[stage - 1][courseStep] == 0) {
                            effectActive = 0;
                            courseStep++;
                        }
                    } else {
                        effectActive = 1;
                        amplitude = courseData[stage - 1][courseStep];
                        curveProgress = 0;
                        curveDistance = 0;
                        dashY = 100;
                        dashFrame = 270;
                        courseStep++;
                    }

                    if (courseData[stage - 1][courseStep] != 0 && courseData[stage - 1][courseStep] < 50) {
                        for (int i = 0; i < levelData[courseData[stage - 1][courseStep]].length; i += 3) {
                            spawnSprite(levelData[courseData[stage - 1][courseStep]][i],
                                    spawnBase + levelData[courseData[stage - 1][courseStep]][i + 1] << 4,
                                    levelData[courseData[stage - 1][courseStep]][i + 2]);
                        }
                    }
                }
            }
        }
    }

    int overtakeState = 0;
    static int carScreenX[] = new int[carCount];
    int bufA[] = new int[carCount];
    int rivalNear = 0;
    int turnDirection = 0;
    int endBoardPassed = 0;
    int curveStrength = 0;
    int speedLimit = 0;
    int tiltShakeY = 0;
    int bonusMultiplier = 1;

    private void updateSprites(Graphics g) {
        int depthRow = 0;
        for (int carId = 0; carId < carCount; carId++) {
            if (carState[carId] != -1) {
                int i;
                switch (carState[carId]) {
                    case 1:
                    case 44:
                    case 47:
                    case 48:
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        depthRow = 0;
                        // Near-ticks count up to 30 while close and timers[3] runs, and decay one
                        // per tick otherwise.
                        if (carGap[carId] < 150 && carGap[carId] > -150 && timers[3] > gameTime) {
                            if (carNearTicks[carId] < 30) {
                                carNearTicks[carId]++;
                            }
                            carSpeed[carId] = carSpeed[0] - (carSpeed[0] >> 1);
                        } else if (carNearTicks[carId] > 0) {
                            carNearTicks[carId]--;
                        }
                        if (carState[carId] == 47) {
                            if ((carGap[carId] < 0) && (carSpeed[0] > carSetup[selectedCar][4]) && (carSpeed[carId] == 0) && (timers[1] < gameTime)) {
                                boostUntil = gameTime + 20000L;
                                carSpeed[carId] = 10;
                            }
                            if (boostUntil > gameTime) {
                                if ((carGap[carId] < 20) && (carSpeed[carId] < carSetup[selectedCar][0] - 40)) {
                                    carSpeed[carId] += 20;
                                } else if (carGap[carId] >= 20) {
                                    carSpeed[carId] += (carSpeed[0] - 4 - carSpeed[carId]) >> 2;
                                }
                                if (carSpeed[carId] < 0) {
                                    carSpeed[carId] = 0;
                                }
                                carDist[carId] += carSpeed[carId];
                                carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                                if (carGap[carId] < 20) {
                                    rivalNear = 1;
                                } else {
                                    rivalNear = 0;
                                }
                                if (carSpeed[carId] > 150) {
                                    if (carLane[carId] < -200) {
                                        carLane[carId] += 5;
                                    }
                                    if ((carGap[carId] > 20) && (carGap[carId] < 40)) {
                                        if (carLane[carId] > carLane[0] + 60) {
                                            carLane[carId] -= 5;
                                        }
                                        if (carLane[carId] < carLane[0] - 60) {
                                            carLane[carId] += 5;
                                        }
                                    }
                                }
                            } else {
                                if (carGap[carId] < 0) {
                                    carState[carId] = -1;
                                }
                            }
                        }
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        i = carGap[carId];
                        if (i < 0) {
                            i = 0;
                        } else if (i > 300) {
                            i = 300;
                        }
                        // Gap is clamped to 0..300, so the index stays within 169..469 of the
                        // 500-entry depthToRow.
                        depthRow = depthToRow[469 - i];
                        int laneX = 175 + (depthRow * carLane[carId]) / 100 + (carLane[carId] >> 5);
                        carScreenX[carId] = laneX + roadShifts[depthRow] + roadOffsetX;
                        if ((carState[carId] == 48) && (carGap[carId] < 0)) {
                            carState[carId] = -1;
                        }
                        if ((carGap[carId] > 0) && (carGap[carId] < 80) && (aiOff == 0) && (carSpeed[carId] > 0) && (timers[1] > gameTime)) {
                            if (carLane[carId] < carLane[0] && (carLane[0] - carLane[carId] < 80)) {
                                carLane[carId] -= 10;
                            } else if (carLane[carId] > carLane[0] && (carLane[0] - carLane[carId] > -80)) {
                                carLane[carId] += 10;
                            }
                        }
                        if ((carGap[carId] > 0) && (carGap[carId] < 40) && (aiOff == 0) && (carNearTicks[carId] < 10) && (carLane[carId] - carLane[0] < 60 && carLane[carId] - carLane[0] > -60)) {
                            overtakeState = 0;
                            if (carGap[carId] < 20) {
                                overtakeState = 1;
                                if (carLane[0] < 0) {
                                    carLane[carId] = carLane[0] + 80;
                                } else {
                                    carLane[carId] = carLane[0] - 80;
                                }
                            } else if (!replayMode && (carSpeed[0] > carSpeed[carId])) {
                                if (timers[6] <= gameTime && timers[7] <= gameTime) {
                                    if (carLane[carId] - carLane[0] < 30 && (carLane[carId] - carLane[0] > -30)) {
                                        if (carState[carId] == 47) {
                                            showEvent(25, carId);
                                        }
                                        carSpeed[0] = carSpeed[carId] - 16;
                                    }
                                    if (carSpeed[0] < 0) {
                                        carSpeed[0] = 0;
                                    }
                                    carDist[0] = carDist[carId] - 600;
                                }
                                int push = 10;
                                if (timers[6] > gameTime) {
                                    push = 60;
                                }
                                if (carLane[carId] - carLane[0] > 0) {
                                    carLane[carId] += push;
                                } else {
                                    carLane[carId] -= push;
                                }
                                if (timers[6] <= gameTime && timers[7] <= gameTime) {
                                    showEvent(5, carId);
                                }
                            }
                        }
                        if (carState[carId] == 44) {
                            if (carStun[carId] >= 4096) {
                                carSpeed[carId] -= 10;
                                if (carSpeed[carId] < 0) {
                                    carSpeed[carId] = 0;
                                }
                            } else if (carSpeed[carId] < 140) {
                                carSpeed[carId] += 10;
                            }
                            carDist[carId] += carSpeed[carId];
                            if (carGap[carId] < 0) {
                                carState[carId] = -1;
                            }
                            for (i = 8; i < carCount; i++) {
                                if (carState[i] != 42 && carState[i] != 43 || carGap[i] - carGap[carId] >= 60 || carGap[i] - carGap[carId] <= 0) {
                                    if ((carState[i] == 45 || carState[i] == 46) && carGap[i] - carGap[carId] < 60 && carGap[i] - carGap[carId] > 0) {
                                        int diff = carLane[i] - carLane[carId];
                                        if (diff < 100 && diff > -100) {
                                            carSpeed[carId] = 0;
                                        }
                                    }
                                } else {
                                    int diff = carLane[i] - carLane[carId];
                                    if (diff < 100 && diff > -100) {
                                        if (carLane[i] >= 0) {
                                            carLane[carId] += (carLane[i] - 100 - carLane[carId]) >> 2;
                                        }
                                        if (carLane[i] < 0) {
                                            carLane[carId] += (carLane[i] + 100 - carLane[carId]) >> 2;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        if (carState[carId] != 1 && carState[carId] != 47) {
                            break;
                        }
                        // steer around obstacles and slower traffic ahead
                        for (i = 1; i < carCount; i++) {
                            if (carState[i] != 42 && carState[i] != 43 || carGap[i] - carGap[carId] >= 60 || carGap[i] - carGap[carId] <= 0) {
                                if (carState[i] == 45 || carState[i] == 46) {
                                    if (carGap[i] - carGap[carId] < 60 && carGap[i] - carGap[carId] > 0) {
                                        int diff = carLane[i] - carLane[carId];
                                        if (diff < 100 && diff > -100) {
                                            carSpeed[carId] = 0;
                                        }
                                    }
                                } else if ((carState[i] == 44 || carState[i] == 1 && carId != i || carState[i] == 47 && carId != i) && carGap[i] - carGap[carId] < 60 && carGap[i] - carGap[carId] > 0 && turnDirection == 0) {
                                    int diff = carLane[i] - carLane[carId];
                                    if (diff < 100 && diff > -100 && carSpeed[carId] > carSpeed[i]) {
                                        if (carLane[i] >= 0) {
                                            carLane[carId] += (carLane[i] - 100 - carLane[carId]) >> 2;
                                        } else if (carLane[i] < 0) {
                                            carLane[carId] += (carLane[i] + 100 - carLane[carId]) >> 2;
                                        }
                                    }
                                }
                            } else {
                                int diff = carLane[i] - carLane[carId];
                                if (diff < 100 && diff > -100) {
                                    if (carLane[i] >= 0) {
                                        carLane[carId] += (carLane[i] - 100 - carLane[carId]) >> 2;
                                    }
                                    if (carLane[i] < 0) {
                                        carLane[carId] += (carLane[i] + 100 - carLane[carId]) >> 2;
                                    }
                                }
                            }
                        }
                        avoidCollision(carId);
                        // replay mode: follow the recorded distance and lane
                        if (replayMode && (replayDist[carId - 1] > 0 || gameTime - raceStartTime > 5000L)) {
                            if (replayDist[carId - 1] > carDist[carId]) {
                                if ((replayDist[carId - 1] * (gameTime - raceStartTime)) / (replayTime[carId - 1] + 1L) > carDist[carId]) {
                                    if (carSpeed[carId] < 300) {
                                        carSpeed[carId] += 10;
                                    }
                                } else {
                                    carSpeed[carId] = (carSpeed[carId] * 9) / 10;
                                }
                                carDist[carId] += carSpeed[carId];
                            }
                            if (replayLane[carId - 1] > carLane[carId]) {
                                carLane[carId]++;
                            } else {
                                carLane[carId]--;
                            }
                        } else {
                            if (carState[carId] != 47) {
                                carDist[carId] += carSpeed[carId];
                            }
                            if (carStun[carId] >= 4096) {
                                carStun[carId]--;
                                carSpeed[carId] -= 10;
                                if (carSpeed[carId] < 0) {
                                    carSpeed[carId] = 0;
                                }
                                if (carStun[carId] == 4096) {
                                    carStun[carId] = 0;
                                }

                            } else {
                                // Target speed rises 10 per slot and drops 50 far ahead. Curves
                                // subtract |amplitude|/4 with a floor of 150. Car 3 with amplitude
                                // -80 gives 230-20 = 210.
                                i = 200 + (carId * 10);
                                if (carGap[carId] > 1000) {
                                    i = 150 + (carId * 10);
                                }
                                if (curveStrength > 0) {
                                    if (amplitude < 0) {
                                        depthRow = -amplitude;
                                    } else {
                                        depthRow = amplitude;
                                    }
                                    i -= depthRow / 4;
                                    if (i < 150) {
                                        i = 150;
                                    }
                                }
                                // A non-zero aiOff freezes AI speed. Fast acceleration below 150
                                // can overshoot the target, after which the car sheds 5 per tick.
                                if (aiOff == 0 && carState[carId] != 47) {
                                    if (carSpeed[carId] < i) {
                                        if (carSpeed[carId] < 150) {
                                            carSpeed[carId] += 50;
                                        } else {
                                            carSpeed[carId] += 10;
                                        }
                                    } else {
                                        carSpeed[carId] -= 5;
                                    }
                                }
                            }
                            if (carLane[carId] > 200) {
                                carLane[carId] = 200;
                            }
                            if (carLane[carId] < -200) {
                                carLane[carId] = -200;
                            }
                            carLaneSaved[carId] = carLane[carId];
                        }
                        break;

                    case 0:
                        carDist[carId] += carSpeed[carId];
                        carFrame[0] = (playerLean + 28) / 4;
                        carOffset[0] += carSpeed[0];
                        if (carScreenX[0] > 250) {
                            carScreenX[0] = 250;
                        }
                        if (carScreenX[0] < -250) {
                            carScreenX[0] = -250;
                        }
                        if (amplitude != 0) {
                            // Curve drift is amplitude*curveStrength/110 scaled by speed/600,
                            // truncating toward zero. amplitude 55, strength 20 and speed 300 give
                            // +5. It is skipped while timers[7] runs.
                            int c = (amplitude * curveStrength) / 110;
                            depthRow = 600;
                            if (timers[7] > gameTime) {
                                break;
                            }
                            carLane[0] += (c * carSpeed[0]) / depthRow;
                        }
                        break;
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        if (carGap[carId] < 0) {
                            carState[carId] = -1;
                            // Clearing the slot's first timer goes with freeing the slot.
                            // objectSpans holds 3 per car at carId*3.
                            objectSpans[(carId * 3) + 0] = 0;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 45:
                    case 46:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        if (carGap[carId] < 0) {
                            // States 55 to 58 score when passed within 60 lanes. A miss shows
                            // message 19 and resets the streak. bannerStreak runs 0 to 9, inside the
                            // 12 bonusCounts entries, and the tenth hit starts timers[7] for 15
                            // s.
                            if (carState[carId] >= 55 && carState[carId] <= 58) {
                                if (carLane[0] - carLane[carId] <= -60 || carLane[0] - carLane[carId] >= 60) {
                                    addMessage(19);
                                    bannerStreak = 0;
                                } else {
                                    addMessage(9 + bannerStreak);
                                    bonusCounts[bannerStreak]++;
                                    if (bannerStreak < 9) {
                                        bannerStreak++;
                                    } else {
                                        bannerStreak = 0;
                                        timers[7] = gameTime + 15000L;
                                    }
                                }
                            } else {
                                if (carState[carId] == 37) {
                                    // roadsideSets has 19 entries, so sceneIndex must stay below 19.
                                    sceneIndex++;
                                    roadsideSet = roadsideSets[sceneIndex];
                                } else if (carState[carId] == 41) {
                                    raceEndTime = gameTime + 5000L;
                                    position = racePlace;
                                    if (position == 1) {
                                        cash += 10000;

                                    }
                                    if (replayMode)
                                    {
                                    try
                                    {
                                    lapTime = gameTime - raceStartTime;
                                    } catch (Exception e) {}
                                    }
                                } else if (carState[carId] == 50) {
                                    endBoardPassed = 1;
                                    position = racePlace;
                                }
                            }
                            carState[carId] = -1;
                            objectSpans[(carId * 3) + 0] = 0;
                        }
                        if (carState[carId] == 45) {
                            if (carStun[carId] <= 0 || carLane[carId] <= carLane[0] + 110) {
                                carLane[carId] -= 16;
                            }
                            if (carLane[carId] < -500) {
                                carLane[carId] = 500;
                            }
                            checkCollision(g, carId, 30, 110, 10);
                        } else if (carState[carId] == 46) {
                            if (carStun[carId] <= 0 || carLane[carId] >= carLane[0] - 110) {
                                carLane[carId] += 16;
                            }
                            if (carLane[carId] > 500) {
                                carLane[carId] = -500;
                            }
                            checkCollision(g, carId, 30, 110, 10);
                        }
                        break;
                    case 22:
                    case 23:
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        carDist[carId] += 50;
                        break;
                    case 7:
                    case 8:
                    case 12:
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        if (carGap[carId] < 0) {
                            carState[carId] = -1;
                        }
                        break;
                    case 49:
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        for (i = 1; i < carCount; i++) {
                            if ((carState[i] == 1 || carState[i] == 44 || carState[i] == 47) && carDist[carId] - carDist[i] > 0 && carDist[carId] - carDist[i] < 500 && i != carId && carLane[carId] - carLane[i] > -70 && carLane[carId] - carLane[i] < 70) {
                                carStun[i] = 4224;
                                carStun[carId] = 4096;
                                break;
                            }
                        }
                        if (carGap[carId] < 0 || carGap[carId] > 200) {
                            carState[carId] = -1;
                            objectSpans[(carId * 3) + 0] = 0;
                        }
                        int obsSpeed = carSpeed[0] + 100;
                        carDist[carId] += obsSpeed;
                        break;
                    default:
                        break;
                }
            }
        }
        carLaneSaved[0] = carLane[0];
        for (int i = 0; i < carCount; i++) {
            rankOrder[i] = i;
        }
        // order cars from farthest to nearest
        for (int i = 0; i < carCount; i++) {
            for (int j = 0; j < carCount - 1; j++) {
                if (carGap[rankOrder[j]] <= carGap[rankOrder[j + 1]]) {
                    int t = rankOrder[j];
                    rankOrder[j] = rankOrder[j + 1];
                    rankOrder[j + 1] = t;
                }
            }
        }
    }

    // Pushes the player aside when a car alongside is too close.
    private void avoidCollision(int carIndex) {
        if (timers[7] > gameTime) {
            return;
        }
        if (carLane[carIndex] - carLane[0] < 60 && carLane[carIndex] - carLane[0] > -60
                && carGap[carIndex] >= 20 && carGap[carIndex] < 40) {
            int moveBy = 8;
            if (carState[carIndex] == 47) {
                moveBy = 20;
            }
            // The push equals the player's own lateral move since the last frame. If the player
            // did not steer, only playerLean changes.
            int shift = carLaneSaved[0] - carLane[0];
            if (shift < 0) {
                shift = -shift;
            }
            if (carLane[carIndex] - carLane[0] >= 0) {
                carLane[0] -= shift;
                playerLean = -moveBy;
                showEvent(2, carIndex);
            } else {
                carLane[0] += shift;
                playerLean = moveBy;
                showEvent(2, carIndex);
            }
        }
    }

    private void showEvent(int hitDamage, int carIndex) {
        int laneOffset = (carLane[0] - carLane[carIndex]) >> 2;
        if (allUnlocked) {
            return;
        }
        if (carSpeed[0] == 0) {
            return;
        }
        // Points are hitDamage plus multiplier minus 1: hitDamage 5 with multiplier 3 gives 7. The
        // meter only grows while below 100, so it overshoots by at most pts-1.
        int pts = hitDamage + (bonusMultiplier - 1);
        if (damageMeter[0] < 100) {
            damageMeter[0] += pts;
        }
        spawnSpark(88 - laneOffset, baseY + 38 + roadHeights[80], 4);
        // a full meter stops the player for five seconds
        if (damageMeter[0] >= 100 && wreckUntil == 0L) {
            spawnSpark(88 - laneOffset, baseY + 38 + roadHeights[80], 16);
            spawnSmoke(88, baseY + 38 + roadHeights[80], 8);
            carSpeed[0] = 0;
            wreckUntil = gameTime + 5000L;
        }
    }
// Game canvas: road, roadside objects, smoke and spark drawing and spawning.

  int[] carData = new int[carCount];
  int trackOffset = 0;
  int straightProgress = 0;
  int auxValue = 0;
  int roadFlag = 0;
  Image smokeImage;

  private void drawRoad(Graphics g) {
    int offset = 0;
    int curColor = stripeColors[0];
    int gradCol = grassColors[0];
    int[] stripeColorAtRow = new int[210];
    int[] grassColorAtRow = new int[210];

    currentY = roadHeights[0 + offset];

    int bandShade = 0;
    int crestHits = 0;
    int count = 0;

    int lastColor = 0;
    int[] lastPostX = {0, 0};
    int[] lastPostY = {0, 0};

    // Mark the rows at which the track and light colours change
    for (int countC = 0; countC < 16; countC++) {
      stripeColorAtRow[depthToRow[channelPhase[countC] >> 4]] =
          stripeColors[countC & 1];

      grassColorAtRow[depthToRow[channelPhase[countC] >> 4]] =
          grassColors[countC & 1];

      if (countC == 0) {
        count = 0;
      }
    }

    for (int z = 0; z < 110 && baseY + z + currentY < 192; z++) {

      if (baseY + z + roadHeights[z + offset] == crestY) {
        bandShade = 0;
        // Fill the ground below the horizon with shaded bands, only once
        if (crestHits == 0) {
          // Bands are 10 px tall and each is 0x080808 lighter; the third starts at 0x92786C. From
          // the second band on, a 1 px line in the new shade goes 2 px above it, inside the
          // previous band. crestHits limits the fill to the first row that meets crestY.
          for (int k2 = crestY; k2 < canvasHeight; k2 += 10) {
            g.setColor(0x82685C + bandShade);
            g.fillRect(0, k2, canvasWidth, 10);
            if (k2 > crestY) {
              g.fillRect(0, k2 - 2, canvasWidth, 1);
            }
            bandShade += 0x080808;
          }
        }
        crestHits++;
      }

      if (stripeColorAtRow[z] != 0) {
        curColor = stripeColorAtRow[z];
      }

      if (grassColorAtRow[z] != 0) {
        gradCol = grassColorAtRow[z];
      }

      renderY[z] = currentY;

      boolean rowDone = false;
      int slope0 = 0;
      int shift0 = 0;
      int slope3 = 0;
      int shift3 = 0;
      int slope1 = 0;
      int shift1 = 0;
      int slope2 = 0;
      int shift2 = 0;

      // Horizontal step per pixel of vertical change (8.8 fixed point)
      if (currentY - roadHeights[z + offset] != 0) {
        slope0 = (((bounds[0][z] + roadShifts[z]) - ((bounds[0][z + 1] + roadShifts[z + 1])))
            << 8) / (currentY - roadHeights[z + offset]);
        slope3 = (((bounds[3][z] + roadShifts[z]) - (bounds[3][z + 1] + roadShifts[z + 1])) <<
            8) / (currentY - roadHeights[z + offset]);

        slope1 = (((bounds[1][z] + roadShifts[z]) - (bounds[1][z + 1] + roadShifts[z + 1])) << 8)
            / (currentY - roadHeights[z + offset]);
        slope2 = (((bounds[2][z] + roadShifts[z]) - (bounds[2][z + 1] + roadShifts[z + 1])) << 8)
            / (currentY - roadHeights[z + offset]);
      }

      if (z > 0 && z >= crestRow) {
        // Draw the row, stepping currentY toward the track curve one pixel at a time
        while (!rowDone) {
          int frame = roadsideSet;
          boolean objectOnRow = false;

          // Roadside objects covering this row
          int carDrawIndex = 8;
          do {
            if (carDrawIndex >= carCount) {
              break;
            }
            // Each object slot owns three objectSpans entries: type, last row and first row. The
            // slot covers row z only while its type is positive and first <= z <= last. Slots 0 to
            // 7 are never drawn here.
            if (objectSpans[carDrawIndex * 3] > 0 &&
                z <= objectSpans[carDrawIndex * 3 + 1] &&
                z >= objectSpans[carDrawIndex * 3 + 2]) {
              objectOnRow = true;

              if (objectSpans[carDrawIndex * 3] == 3) {
                if ((bounds[2][z] + roadShifts[z]) + roadOffsetX + (shift2 >> 8) < 176) {
                  g.drawImage(
                      tunnelImages[objectSpans[carDrawIndex * 3] - 1],
                      bounds[2][z] + roadShifts[z] + roadOffsetX + (shift2 >> 8),
                      baseY + z + currentY, 0);
                }
                if ((bounds[1][z] + roadShifts[z]) + roadOffsetX + (shift1 >> 8) >= 0) {
                  g.drawImage(
                      tunnelImages[objectSpans[carDrawIndex * 3] - 1],
                      (bounds[1][z] + roadShifts[z]) + roadOffsetX + (shift1 >> 8) -
                          176,
                      baseY + z + currentY, 0);
                }

                // Posts appear only where curColor changed since the last post, so they follow the
                // stripes. lastPostX[0] > 0 means an earlier post exists to join with a line.
                // At z = 40 a post is 6 px wide and 24 px tall.
                if (lastColor != curColor) {
                  g.setColor(0xFF0000);
                  if (lastPostX[0] > 0) {
                    g.drawLine(lastPostX[0], lastPostY[0],
                        bounds[2][z] + roadShifts[z] + roadOffsetX + (shift2 >> 8),
                        baseY + z + currentY - (z >> 1) - 4);
                    g.drawLine(lastPostX[1], lastPostY[0],
                        (bounds[1][z] + roadShifts[z]) + roadOffsetX + (shift1 >> 8),
                        baseY + z + currentY - (z >> 1) - 4);
                  }
                  g.fillRect(bounds[2][z] + roadShifts[z] + roadOffsetX + (shift2 >> 8),
                      baseY + z + currentY - (z >> 1) - 4, (z >> 3) + 1, (z >> 1) + 4);
                  g.fillRect(
                      (bounds[1][z] + roadShifts[z]) + roadOffsetX + (shift1 >> 8),
                      baseY + z + currentY - (z >> 1) - 4, (z >> 3) + 1, (z >> 1) + 4);
                  lastColor = curColor;
                  lastPostX[0] = (bounds[2][z] + roadShifts[z]) + roadOffsetX
                      + (shift2 >> 8);
                  lastPostX[1] = (bounds[1][z] + roadShifts[z]) + roadOffsetX
                      + (shift1 >> 8);
                  lastPostY[0] = baseY + z + currentY - (z >> 1) - 4;
                }
              } else {
                if (objectSpans[carDrawIndex * 3] < 3) {
                  g.drawImage(
                      tunnelImages[objectSpans[carDrawIndex * 3] - 1],
                      (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8),
                      baseY + z + currentY, 0);

                  g.drawImage(
                      tunnelImages[objectSpans[carDrawIndex * 3] - 1],
                      (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) -
                          176,
                      baseY + z + currentY, 0);
                } else {
                  if (z == objectSpans[carDrawIndex * 3 + 1] ||
                      z == objectSpans[carDrawIndex * 3 + 2]) {
                    g.setColor(0xffff00);

                    int y;
                    for (int k = 0; k < (z >> 5) + 1; k++) {
                      y = baseY + z + currentY + k;
                      if (objectSpans[carDrawIndex * 3] == 5) {
                        g.drawLine(0, y, 176, y);
                        g.drawLine(0, y + (z >> 3), 176, y + (z >> 3));
                      } else if (objectSpans[carDrawIndex * 3] == 7) {
                        g.drawLine((bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8), y,
                            176, y);
                      } else {
                        g.drawLine(
                            (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8),
                            y, 0, y);
                      }
                    }
                  }

                  g.drawLine(
                      (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8),
                      baseY + z + currentY,
                      (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8) +
                          (z >> 3),
                      baseY + z + currentY);
                  g.drawLine((bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) -
                          (z >> 3),
                      baseY + z + currentY,
                      (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8),
                      baseY + z + currentY);
                }
              }

              // Types 6 and 7 also draw the ordinary edge image on one side (6 right, 7 left),
              // because objectOnRow suppresses the plain edges below.
              if (objectSpans[carDrawIndex * 3] == 6 || objectSpans[carDrawIndex * 3] == 7) {
                if (curColor == 0xFF) {
                  if (objectSpans[carDrawIndex * 3] == 6) {
                    if ((bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8) <
                        176) {
                      g.drawImage(
                          rightEdgeImages[frame],
                          (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8),
                          baseY + z + currentY, 0);
                    }
                  } else {
                    if ((bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) >=
                        0) {
                      g.drawImage(
                          leftEdgeImages[frame],
                          (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) -
                              176,
                          baseY + z + currentY, 0);
                    }
                  }
                } else {
                  if (objectSpans[carDrawIndex * 3] == 6) {
                    if ((bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8) <
                        176) {
                      g.drawImage(
                          rightEdgeImagesAlt[frame],
                          (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8),
                          baseY + z + currentY, 0);
                    }
                  } else {
                    if ((bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) >=
                        0) {

                      g.drawImage(
                          leftEdgeImagesAlt[frame],
                          (bounds[0][z] + roadShifts[z]) + roadOffsetX
                              + (shift0 >> 8)
                              - 176, baseY + z + currentY, 0);
                    }

                  }

                }
              }
            }
            carDrawIndex++;
          }
          while (true);

          // No object on this row: draw the plain road edges
          if (!objectOnRow) {
            if (curColor == 0xFF) {
              if ((bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8)
                  < 176) {
                g.drawImage(
                    rightEdgeImages[frame],
                    (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8),
                    baseY + z + currentY, 0);
                // When roadsideSet is 1, a 1 px kerb strip of (z >> 2) + 4 px is added 10 px outside
                // the edge; z = 40 gives 14 px.
                if (frame == 1) {
                  g.setColor(0xefe7d0);
                  g.fillRect(
                      (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8) + 10,
                      baseY + z + currentY, (z >> 2) + 4, 1);
                }
              }

              if ((bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) >= 0) {
                g.drawImage(
                    leftEdgeImages[frame],
                    (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) -
                        176,
                    baseY + z + currentY, 0);

                if (frame == 1) {
                  g.setColor(0xefe7d0);
                  g.fillRect(
                      (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) -
                          10 - ((z >> 2) + 4),
                      baseY + z + currentY, (z >> 2) + 4, 1);
                }
              }
            } else {
              if ((bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) >= 0) {

                g.drawImage(
                    leftEdgeImagesAlt[frame],
                    (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8)
                        - 176, baseY + z + currentY, 0);
                if (frame == 1) {
                  g.setColor(0xFCF8EE);
                  g
                      .fillRect(
                          (bounds[0][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8)
                              - 10 - ((z >> 2) + 4),
                          baseY + z + currentY, (z >> 2) + 4, 1);
                }
              }

              if ((bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8)
                  < 176) {
                g.drawImage(
                    rightEdgeImagesAlt[frame],
                    (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8),
                    baseY + z + currentY, 0);

                if (frame == 1) {
                  g.setColor(0xFCF8EE);
                  g.fillRect(
                      (bounds[3][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8) + 10,
                      baseY + z + currentY, (z >> 2) + 4, 1);
                }
              }
            }
          }

          if (currentY - roadHeights[z + offset] == 0) {
            rowDone = true;
            continue;
          }
          if (currentY < roadHeights[z + offset]) {
            currentY++;
          } else if (currentY > roadHeights[z + offset]) {
            currentY--;
          }

          shift0 += slope0;
          shift3 += slope3;
          shift1 += slope1;
          shift2 += slope2;
        }
      }

      // currentY is set even for skipped rows (z = 0 or before crestRow), so the next row's
      // travel starts from this row's curve.
      currentY = roadHeights[z + offset];

      // Yellow lane markings where the track colour changes
      if (stripeColorAtRow[z] != 0) {
        if (z > 1) {
          if (z < 80) {
            count = z >> 2;

            g.setColor(0xFFFF00);

            for (int w1 = 0; w1 < (z >> 3) + 1; w1++) {
              g.drawLine(
                  (bounds[4][z] + roadShifts[z]) + roadOffsetX + (shift0 >> 8) + w1
                      - (w1 >> 1),

                  baseY + z + currentY,
                  (bounds[4][z + count] + roadShifts[z + count]) + roadOffsetX +
                      (shift0 >> 8) + w1 -
                      (w1 >> 1),
                  baseY + z + count
                      + roadHeights[z + offset + count]);

              g.drawLine(
                  (bounds[6][z] + roadShifts[z]) + roadOffsetX + (shift3 >> 8) + w1
                      - (w1 >> 1),

                  baseY + z + currentY,
                  (bounds[6][z + count] + roadShifts[z + count]) + roadOffsetX +
                      (shift3 >> 8) + w1 -
                      (w1 >> 1),
                  baseY + z + count
                      + roadHeights[z + offset + count]);

            }
          }
        }
      }
    }

    int j = carSpeed[0] >> 4;

    if (carSpeed[0] > 0) {
      if (j == 0) {
        j = 1;
      }
    }

    if (amplitude != 0) {
      // With the effect on, curveProgress climbs to 460 and is then held at 0x1D6 (470). With it
      // off, straightProgress climbs to 460 and then both restart from 0.
      if (curveProgress < 460) {
        curveProgress += j;
      } else {
        curveProgress = 0x1D6;
      }
    } else {
      if (straightProgress < 460) {
        straightProgress += j;
      } else {
        curveProgress = 0;
        straightProgress = 0;
      }
    }

    if (effectActive == 1 && curveStrength < 90) {
      curveStrength = depthToRow[curveDistance >> 4];

      if ((curveDistance >> 4) >= 440) {
        curveStrength = 110;
      }
    } else if (effectActive == 0) {
      // Let the effect decay toward zero with the player's speed
      if (amplitude > 0) {
        amplitude -= carSpeed[0] >> 4;

        if (amplitude < 0) {
          amplitude = 0;
        }
      } else if (amplitude < 0) {
        amplitude += carSpeed[0] >> 4;

        if (amplitude > 0) {
          amplitude = 0;
        }
      }
    }

    roadFlag = 0;
  }

  private void spawnSprite(int type, int dist, int lane) {
    for (int i = 8; i < carCount; i++) {
      if (carState[i] == -1) {
        // Only one type 44 object within 1000 units of another
        if (type == 44) {
          for (int j = 8; j < carCount; j++) {
            if (carState[j] == 44
                && carDist[j] - dist < 1000
                && carDist[j] - dist > -1000) {
              return;
            }
          }
        }
        carState[i] = type;
        carDist[i] = dist;
        if (sceneIndex == 16) {
          if (lane > 230) {
            lane = 230;
          }
        }
        carLane[i] = lane;

        if ((type >= 29) && (type <= 35)) {
          carLane[i] = -130 + (random.nextInt() & 255);
        }
        carStun[i] = 0;
        hitTimer[i] = 0;
        carSpeed[i] = 0;
        carNearTicks[i] = 0;
        return;
      }
    }
  }

  private void spawnSmoke(int x, int y, int count) {
    for (int i = 0; i < 8; i++) {
      if (smokeFrame[i] == 0) {
        smokeFrame[i] = 1;
        smokeX[i] = x;
        smokeY[i] = y;
        smokeDir[i] = random.nextInt() & 255;
        if (--count == 0) {
          return;
        }
      }
    }
  }

  private void drawSmoke(Graphics g) {
    for (int i = 0; i < 8; i++) {
      if (smokeFrame[i] > 0) {
        // Clip to one 20x19 frame of the strip and shift the strip to the current frame
        int frameX = smokeX[i] - (smokeFrame[i] - 1) * 20;
        g.setClip(smokeX[i], smokeY[i], 20, 19);

        // When damageMeter[0] is 100 or more, the puffs use wreckSmokeImage.
        if (damageMeter[0] >= 100) {
          g.drawImage(wreckSmokeImage, frameX, smokeY[i], 0);
        } else {
          g.drawImage(smokeImage, frameX, smokeY[i], 0);
        }
        smokeX[i] += cosTable[smokeDir[i]] >> 6;
        smokeY[i] += sinTable[smokeDir[i]] >> 6;
        smokeFrame[i]++;
        if (smokeFrame[i] >= 7) {
          smokeFrame[i] = 0;
        }
      }
    }
    g.setClip(0, 0, canvasWidth, canvasHeight);
  }

  private void spawnSpark(int x, int y, int count) {
    for (int i = 0; i < 16; i++) {
      if (sparkFrame[i] == 0) {
        sparkFrame[i] = 1;
        sparkX[i] = x;
        sparkY[i] = y;
        sparkDy[i] = -8;
        sparkDir[i] = random.nextInt() & 255;
        if (--count == 0) {
          return;
        }
      }
    }
  }

  private void drawSparks(Graphics g) {
    int[] sparkColors = {0xFFFF00, 0xFFFFFF, 0xFFA000, 0};
    int[] widths = {4, 2};
    int[] heights = {2, 4};
    for (int i = 0; i < 16; i++) {
      if (sparkFrame[i] > 0) {
        g.setColor(sparkColors[i & 3]);
        g.fillRect(sparkX[i], sparkY[i], widths[sparkFrame[i] & 1],
            heights[sparkFrame[i] & 1]);
        sparkX[i] += cosTable[sparkDir[i]] >> 6;
        sparkY[i] += sinTable[sparkDir[i]] >> 6;
        // Vertical speed grows each frame (gravity)
        sparkY[i] += sparkDy[i];
        sparkDy[i]++;
        sparkFrame[i]++;
        if (sparkFrame[i] >= 15) {
          sparkFrame[i] = 0;
        }
      }
    }
  }


    int[] carSteer = new int[carCount];

    // Draws every track object in depth order; objects only record their trigger data in objectSpans.
    private void drawSlots(Graphics graphics, int i, int j) {
        for (int rank = 0; rank < carCount; rank++) {
            int car = rankOrder[rank];
            if (carState[car] == -1) {
                continue;
            }
            int k1 = carGap[car];
            int scale = -1;

            if (car != 0) {
                if (car < 8) {
                    if (k1 >= 20 && k1 < 300) {
                        scale = depthToRow[469 - k1];
                    }
                } else if (k1 >= 20 && k1 < 300) {
                    scale = depthToRow[469 - k1];
                }

                if (scale == -1) {
                    continue;
                }
                j = renderY[scale];
            }

            switch (carState[car]) {
                case 0: {
                    int[] flashColors = {
                        0xf0f0,
                        0xd0d0,
                        0xb0b0,
                        0x9090,
                        0x7070,
                        0x9090,
                        0xb0b0,
                        0xd0d0
                    };
                    // leanShift shifts the flash bars opposite to playerLean. It is 0
                    // while playerLean stays between -7 and 7.
                    int leanShift = 0;
                    if (playerLean <= -16) {
                        leanShift = 10;
                    }
                    else if (playerLean <= -8) {
                        leanShift = 5;
                    }
                    if (playerLean >= 16) {
                        leanShift = -10;
                    }
                    else if (playerLean >= 8) {
                        leanShift = -5;
                    }

                    drawSparks(graphics);

                    // A full bonus meter replaces the car sprite with crashImage and emits smoke
                    // every frame.
                    if (damageMeter[0] >= 100) {
                        graphics.drawImage(crashImage,
                            playerScreenX - 2,
                            baseY + 38 + roadHeights[80] + bounceOffset,
                            0
                        );
                        spawnSmoke(60 + (random.nextInt() & 31),
                            baseY + 30 + roadHeights[80] + (random.nextInt() & 31),
                            1
                        );
                    } else {
                        // timers[6] and timers[7] hold end times. While either is ahead of
                        // gameTime, the bar flashes through the eight flashColors entries,
                        // indexed by animTick & 7. timers[6] is set by collecting pickup state 75
                        // further down.
                        if (timers[6] > gameTime || timers[7] > gameTime) {
                            graphics.setColor(flashColors[animTick & 7]);
                            graphics.fillRect(playerScreenX - leanShift + 2,
                                baseY + 39 + roadHeights[80] + bounceOffset + 6,
                                41,
                                6
                            );
                            graphics.fillRect(playerScreenX - leanShift + 2 - 1,
                                baseY + 39 + roadHeights[80] + bounceOffset + 6 + 1,
                                44,
                                6
                            );
                        }

                        // From here on k1 is reused as a sideways shift for the lights, from -6 at
                        // playerLean <= -16 to 6 at playerLean >= 16.
                        k1 = 0;
                        // playerCarImages[0] is a strip of five lean frames. Each branch clips to one
                        // frame and shifts the image left by that frame's start: 0, 53, 101, 148
                        // or 196 pixels. The centred frame is used while playerLean is between -7 and
                        // 7.
                        if (playerLean <= -16) {
                            graphics.setClip(playerScreenX - 3, baseY + 39 + roadHeights[80], 53, 38);
                            graphics.drawImage(playerCarImages[0],
                                playerScreenX - 3,
                                baseY + 39 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = -6;
                        } else if (playerLean <= -8) {
                            graphics.setClip(playerScreenX - 1, baseY + 38 + roadHeights[80], 48, 38);
                            graphics.drawImage(playerCarImages[0],
                                playerScreenX - 1 - 53,
                                baseY + 38 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = -3;
                        } else if (playerLean >= 16) {
                            graphics.setClip(playerScreenX - 9, baseY + 39 + roadHeights[80], 53, 38);
                            graphics.drawImage(playerCarImages[0],
                                playerScreenX - 9 - 196,
                                baseY + 39 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = 6;
                        } else if (playerLean >= 8) {
                            graphics.setClip(playerScreenX - 6, baseY + 38 + roadHeights[80], 48, 38);
                            graphics.drawImage(playerCarImages[0],
                                playerScreenX - 6 - 148,
                                baseY + 38 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = 2;
                        } else {
                            graphics.setClip(playerScreenX - 2, baseY + 38 + roadHeights[80] - 0, 47, 38);
                            graphics.drawImage(playerCarImages[0],
                                playerScreenX - 2 - 101,
                                baseY + 38 + roadHeights[80] + bounceOffset - 0,
                                0
                            );
                        }

                        // The lights stay lit while aiOff is positive; otherwise they show for 8
                        // ticks out of every 16 of animTick.
                        if (aiOff > 0 || (animTick & 8) == 8) {
                            graphics.setColor(0xff8080);
                            graphics.fillArc(
                                playerScreenX + 2 - k1,
                                baseY + 38 + roadHeights[80] + bounceOffset + 22 - (k1 >> 2),
                                4,
                                4,
                                0,
                                360
                            );
                            graphics.fillArc(
                                playerScreenX + 38 - k1,
                                baseY + 38 + roadHeights[80] + bounceOffset + 22 + (k1 >> 2),
                                4,
                                4,
                                0,
                                360
                            );
                        }

                        // Smoke needs a speed above 8 plus one of: speed under 100 on alternate
                        // 4-tick phases of animTick, a curve under way while steering, or
                        // carScreenX[0] beyond 210 on either side.
                        if (((carSpeed[0] < 100 && (animTick & 4) == 4) ||
                                (curveProgress > 0 && playerLean != 0) ||
                                carScreenX[0] > 210 ||
                                carScreenX[0] < -210)
                                && carSpeed[0] > 8) {
                            spawnSmoke(60 + (random.nextInt() & 31),
                                baseY + 38 + roadHeights[80] + 22,
                                1
                            );
                        }
                        graphics.setClip(0, 0, canvasWidth, canvasHeight);

                        if (timers[6] > gameTime) {
                            graphics.setColor(0xffffff);
                            graphics.fillRect(playerScreenX - 2 + leanShift,
                                baseY + 39 + roadHeights[80] + bounceOffset + 28 - 2,
                                45 + 4,
                                6
                            );
                            graphics.setColor(flashColors[animTick & 7]);
                            graphics.fillRect(playerScreenX + leanShift,
                                baseY + 39 + roadHeights[80] + bounceOffset + 28,
                                45,
                                6
                            );
                        }
                    }
                    break;
                }

                case 1:
                case 44:
                case 47: {
                    int frameWidth = 48;
                    int frameHeight = 36;
                    int frameIndex = car & 3;
                    // replayCarTypes is read at car - 1, so with replayMode set only slots 1 to 4 may
                    // take this branch.
                    if (replayMode) {
                        frameIndex = replayCarTypes[car - 1];
                    }
                    if (carState[car] == 44) {
                        frameIndex = 4;
                    }
                    if (carState[car] == 47) {
                        frameIndex = 7;
                    }
                    int halfFrameWidth = frameWidth >> 1;
                    int halfFrameHeight = frameHeight >> 1;
                    int height = 20 - (bounds[3][scale] - bounds[0][scale] + 10) / 10;
                    if (height < 0) {
                        height = 0;
                    }
                    int lift = carNearTicks[car] * scale >> 4;

                    int dist = (bounds[3][scale] - bounds[0][scale] - 50) / 10;
                    if (dist > 24) {
                        dist = 24;
                    } else if (dist < 0) {
                        break;
                    }

                    // per-quadrant sprite offsets for this distance
                    for (int in = 0; in < 4; in++) {
                        quadShiftX[in] = SpriteData.quadOffsets[dist][in];
                        quadShiftY[in] = SpriteData.quadOffsets[dist][in + 4];
                    }

                    int screenY = baseY + scale + j - (halfFrameHeight - height) - lift;
                    // carScreenX is used here as the slot's screen x.
                    int screenX = carScreenX[car];

                    if (carStun[car] >= 4096) {
                        graphics.setColor(0xffff00 - (animTick & 1) * 0xff00);
                        graphics.fillArc(screenX - (scale >> 1), screenY - (scale >> 1), scale, scale, 0, 360);
                    }

                    if (carNearTicks[car] > 0) {
                        // shadow
                        graphics.setColor(0x000000);
                        graphics.fillArc(screenX - (scale >> 1), screenY + lift, scale, scale >> 2, 0, 360);
                    }

                    graphics.setClip(screenX, screenY, halfFrameWidth, halfFrameHeight);
                    graphics.drawImage(vehicleImages[frameIndex],
                        screenX - halfFrameWidth - quadShiftX[3],
                        screenY - halfFrameHeight - quadShiftY[3],
                        0
                    );
                    graphics.setColor(0x800000);
                    graphics.fillRect(screenX + 14 - (quadShiftX[3] >> 1) - (quadShiftX[3] >> 2),
                        screenY + 4 - (quadShiftY[3] >> 1),
                        (scale >> 3) + 1,
                        (scale >> 4) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xc00000);
                    graphics.fillRect(screenX + 14 - (quadShiftX[3] >> 1) - (quadShiftX[3] >> 2),
                        screenY + 4 - (quadShiftY[3] >> 1),
                        (scale >> 4) + 1,
                        (scale >> 5) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xa0a0a0);
                    graphics.fillRect(screenX,
                        screenY + 14 - quadShiftY[3],
                        (scale >> 3) + 1,
                        (scale >> 4) + 1
                    );

                    graphics.setClip(screenX - halfFrameWidth, screenY, halfFrameWidth, halfFrameHeight);
                    graphics.drawImage(vehicleImages[frameIndex],
                        screenX - halfFrameWidth + quadShiftX[2],
                        screenY - halfFrameHeight - quadShiftY[2],
                        0
                    );
                    graphics.setColor(0x800000);
                    graphics.fillRect(screenX - halfFrameWidth + quadShiftX[2] + 2,
                        screenY + 4 - (quadShiftY[3] >> 1),
                        (scale >> 3) + 1,
                        (scale >> 4) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xc00000);
                    graphics.fillRect(screenX - halfFrameWidth + quadShiftX[2] + 2,
                        screenY + 4 - (quadShiftY[3] >> 1),
                        (scale >> 4) + 1,
                        (scale >> 5) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xa0a0a0);
                    graphics.fillRect(
                        screenX - ((scale >> 3) + 1),
                        screenY + 14 - quadShiftY[3],
                        (scale >> 3) + 1,
                        (scale >> 4) + 1
                    );

                    graphics.setClip(screenX, screenY - halfFrameHeight, halfFrameWidth, halfFrameHeight);
                    graphics.drawImage(vehicleImages[frameIndex],
                        screenX - halfFrameWidth - quadShiftX[1],
                        screenY - halfFrameHeight + quadShiftY[1],
                        0
                    );

                    graphics.setClip(screenX - halfFrameWidth, screenY - halfFrameHeight, halfFrameWidth, halfFrameHeight);
                    graphics.drawImage(vehicleImages[frameIndex],
                        screenX - halfFrameWidth + quadShiftX[0],
                        screenY - halfFrameHeight + quadShiftY[0],
                        0
                    );

                    graphics.setClip(0, 0, canvasWidth, canvasHeight);

                    if (carState[car] == 47) {
                        int lampSize = (scale >> 3) + 4;
                        if ((animTick & 0x0f) == 2 || (animTick & 0x0f) == 4) {
                            if ((animTick & 0x0f) == 4) {
                                graphics.setColor(0xffff);
                            } else {
                                graphics.setColor(0xff);
                            }
                            graphics.fillArc(screenX - (lampSize >> 1) - (dist >> 1),
                                screenY - halfFrameHeight + quadShiftY[0] + 1 - (lampSize >> 1),
                                lampSize,
                                lampSize,
                                0,
                                360
                            );
                        }
                        if ((animTick & 0x0f) == 10 || (animTick & 0x0f) == 12) {
                            if ((animTick & 0x0f) == 10) {
                                graphics.setColor(0xff0000);
                            } else {
                                graphics.setColor(0xff8080);
                            }
                            graphics.fillArc(screenX - (lampSize >> 1) + (dist >> 1),
                                screenY - halfFrameHeight + quadShiftY[0] + 1 - (lampSize >> 1),
                                lampSize,
                                lampSize,
                                0,
                                360
                            );
                        }
                    }
                    break;
                }

                case 2:
                case 3: {
                    // Projection shared by most branches: x = 175 + scale * lane / 100 + (lane >>
                    // 4), then plus roadShifts[scale] and roadOffsetX. For lane 100 at scale 50 that is
                    // 175 + 50 + 6 = 231 before the two offsets.
                    int poleX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                    // The foot of the pole is pinned to crestY when it would fall below that y
                    // for a row under crestRow.
                    int groundY = baseY + scale + roadHeights[scale + heightOffset];
                    if (groundY > crestY && scale < crestRow) {
                        groundY = crestY;
                    }

                    if (carState[car] == 2) {
                        for (int in = 0; in < scale / 10 + 1; in++) {
                            graphics.setColor(0xf0c080 - in * 0x101010);
                            graphics.drawLine(poleX + roadShifts[scale] + roadOffsetX + in,
                                groundY,
                                poleX + roadShifts[scale] + roadOffsetX + in,
                                baseY - scale - 16 + roadHeights[scale + heightOffset]
                            );
                            graphics.setColor(0);
                            graphics.drawLine(poleX + roadShifts[scale] + roadOffsetX + in + scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + heightOffset],
                                poleX + roadShifts[scale] + roadOffsetX + in - scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + heightOffset]
                            );
                        }
                        break;
                    }

                    graphics.setColor(0);
                    graphics.drawLine(poleX + roadShifts[scale] + roadOffsetX - 1,
                        groundY,
                        poleX + roadShifts[scale] + roadOffsetX - 1,
                        baseY - scale - 16 + roadHeights[scale + heightOffset]
                    );
                    graphics.drawLine(poleX + roadShifts[scale] + roadOffsetX - 1,
                        groundY,
                        poleX + roadShifts[scale] + roadOffsetX - 1 + (scale >> 1),
                        groundY
                    );

                    for (int in = 0; in < scale / 20 + 1; in++) {
                        graphics.setColor(0xffff00 - in * 0x101000);
                        if (carLane[car] > 0) {
                            graphics.drawLine(poleX + roadShifts[scale] + roadOffsetX + in - scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + heightOffset],
                                poleX + roadShifts[scale] + roadOffsetX + in,
                                baseY - scale - 16 + in + roadHeights[scale + heightOffset]
                            );
                        } else {
                            graphics.drawLine(poleX + roadShifts[scale] + roadOffsetX + in,
                                baseY - scale - 16 + in + roadHeights[scale + heightOffset],
                                poleX + roadShifts[scale] + roadOffsetX + in + scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + heightOffset]
                            );
                        }
                        graphics.setColor(0xf0f0f0 - in * 0x202020);
                        graphics.drawLine(poleX + roadShifts[scale] + roadOffsetX + in,
                            groundY,
                            poleX + roadShifts[scale] + roadOffsetX + in,
                            baseY - scale - 16 + roadHeights[scale + heightOffset]
                        );
                    }
                    break;
                }

                case 4:
                case 24:
                case 38:
                case 41:
                case 50:
                case 51:
                case 55:
                case 56:
                case 57:
                case 58: {
                    String[] bannerTexts = {
                        " ",
                        "LAS VEGAS",
                        " ",
                        "GUMBALL !"
                    };

                    String[] signWords = {
                        "SHOWGIRLS!",
                        "CASINO",
                        "CABARET",
                        "STARS"
                    };

                    String[] prizeTexts = {
                        "100",
                        "200",
                        "300",
                        "400",
                        "500",
                        "600",
                        "700",
                        "800",
                        "900",
                        ""
                    };

                    int[] signColors = {
                        0xff0000,
                        0xffc000,
                        0x8080ff,
                        0x80ff80
                    };

                    int roadHalfSpan = 300;
                    int leftX;
                    int rightX;

                    if (carState[car] >= 55 && carState[car] <= 58) {
                        int gateHalfSpan = 80;
                        leftX = 175 + scale * (carLane[car] - gateHalfSpan) / 100 + (carLane[car] - gateHalfSpan >> 4);
                        rightX = 175 + scale * (carLane[car] + gateHalfSpan) / 100 + (carLane[car] + gateHalfSpan >> 4);
                    } else if (carState[car] == 38) {
                        leftX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                        rightX = 175 + scale * (carLane[car] + 250) / 100 + (carLane[car] + 150 >> 4);
                    } else {
                        leftX = 175 + scale * -roadHalfSpan / 100 + (-roadHalfSpan >> 4);
                        rightX = 175 + scale * roadHalfSpan / 100 + (roadHalfSpan >> 4);
                    }

                    if (carState[car] == 51) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                            baseY + scale + j,
                            rightX - leftX + 2 + (scale >> 4),
                            scale >> 3
                        );
                        break;
                    }

                    if (carState[car] != 38) {
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            graphics.setColor(0x804000);
                            graphics.fillRect(leftX + roadOffsetX + roadShifts[scale] + (scale >> 4),
                                baseY + scale + j - scale - 10,
                                2 + (scale >> 4),
                                scale + 10
                            );
                            graphics.fillRect(rightX + roadOffsetX + roadShifts[scale] - (scale >> 4),
                                baseY + scale + j - scale - 10,
                                2 + (scale >> 4),
                                scale + 10
                            );
                        } else {
                            graphics.setColor(0);
                            if (carState[car] != 24 && carState[car] != 41 && carState[car] != 50) {
                                graphics.setColor(0x804000);
                            } else {
                                graphics.setColor(0x808080);
                            }
                            graphics.fillRect(leftX + roadOffsetX + roadShifts[scale] + (scale >> 4),
                                baseY + scale + j - (scale << 1) - 10,
                                2 + (scale >> 3),
                                (scale << 1) + 10
                            );
                            graphics.fillRect(rightX + roadOffsetX + roadShifts[scale] - (scale >> 4),
                                baseY + scale + j - (scale << 1) - 10,
                                2 + (scale >> 3),
                                (scale << 1) + 10
                            );
                        }
                    }

                    if (carState[car] != 24 && carState[car] != 41 && carState[car] != 50) {
                        graphics.setColor(0);
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                                baseY + scale + j - scale - 10 - (scale >> 1),
                                rightX - leftX + 2 + (scale >> 4),
                                (scale >> 1) + (scale >> 4) + 4
                            );
                        } else {
                            graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                                baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                rightX - leftX + 2 + (scale >> 4),
                                (scale >> 1) + (scale >> 4) + 4
                            );
                        }
                        if (carState[car] != 38) {
                            graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                                baseY + scale + j,
                                rightX - leftX + 2 + (scale >> 4),
                                scale >> 3
                            );
                        }
                        // bannerStreak picks both the fill from rowColors and the text from prizeTexts,
                        // so it must stay between 0 and 9 here. At 9 the fill is animTick *
                        // 0x102030 and the text is the last prizeTexts entry.
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            if (bannerStreak == 9) {
                                graphics.setColor(animTick * 0x102030);
                            } else {
                                graphics.setColor(rowColors[bannerStreak]);
                            }
                            graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                                baseY + scale + j - scale - 10 - (scale >> 1),
                                rightX - leftX + 2 + (scale >> 4),
                                (scale >> 1) + 4
                            );
                        } else {
                            graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                                baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                rightX - leftX + 2 + (scale >> 4),
                                scale + 4
                            );
                        }
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            drawBitmapText(graphics,
                                prizeTexts[bannerStreak],
                                leftX + roadOffsetX + roadShifts[scale],
                                baseY + scale + j - scale - (scale >> 1) - 10,
                                rightX - leftX + 2 + (scale >> 4),
                                (scale >> 1) + 4,
                                0xffff00,
                                0, 0
                            );
                            break;
                        }
                        if (carState[car] == 37) {
                            drawBitmapText(graphics,
                                texts[stageLabelIndex] + " " + (sceneIndex + 2),
                                leftX + roadOffsetX + roadShifts[scale],
                                baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                rightX - leftX + 2 + (scale >> 4),
                                scale + 4,
                                0xffff00,
                                0, 0
                            );
                            break;
                        }
                        if (carState[car] == 38) {
                            if ((animTick + car & 3) < 2) {
                                drawBitmapText(graphics,
                                    signWords[car & 3],
                                    leftX + roadOffsetX + roadShifts[scale],
                                    baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                    rightX - leftX + 2 + (scale >> 4),
                                    scale + 4,
                                    signColors[car & 3],
                                    0, 0
                                );
                            }
                            break;
                        }
                        // Only state 4 reaches this text. For it, carLane is the bannerTexts index, from
                        // 0 to 3, while the span above uses the fixed -300 to 300 width.
                        drawBitmapText(graphics,
                            bannerTexts[carLane[car]],
                            leftX + roadOffsetX + roadShifts[scale],
                            baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                            rightX - leftX + 2 + (scale >> 4),
                            scale + 4,
                            0xffff00,
                            0, 0
                        );
                        graphics.setColor(0xffc000);
                        graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                            baseY + scale + j - (scale << 1) - 10,
                            2 + (scale >> 4),
                            (scale << 1) + 10
                        );
                        graphics.fillRect(rightX + roadOffsetX + roadShifts[scale],
                            baseY + scale + j - (scale << 1) - 10,
                            2 + (scale >> 4),
                            (scale << 1) + 10
                        );
                        break;
                    }

                    graphics.setColor(0x000000);
                    graphics.fillRect(
                        leftX + roadOffsetX + roadShifts[scale] - 8,
                        baseY + scale + j - (scale << 1) - 10 - (scale >> 1) - (scale >> 1) - 4,
                        rightX - leftX + 2 + (scale >> 4) + 16,
                        scale + 8
                    );
                    graphics.setColor(0xffffff);
                    graphics.drawRect(
                        leftX + roadOffsetX + roadShifts[scale] - 8,
                        baseY + scale + j - (scale << 1) - 10 - (scale >> 1) - (scale >> 1) - 4,
                        rightX - leftX + 2 + (scale >> 4) + 16,
                        scale + 8
                    );
                    if (carState[car] == 41) {
                        drawBitmapText(graphics,
                            texts[finishLabelIndex],
                            leftX + roadOffsetX + roadShifts[scale],
                            baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                            rightX - leftX + 2 + (scale >> 4),
                            scale + 4,
                            0xffff00,
                            0, 0
                        );
                    } else if (carState[car] == 50) {
                        drawBitmapText(graphics,
                            texts[stageBoardLabelIndex] + " " + stage + " " + texts[clearLabelIndex],
                            leftX + roadOffsetX + roadShifts[scale],
                            baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                            rightX - leftX + 2 + (scale >> 4) + 16,
                            scale + 4,
                            0xffff00,
                            0, 0
                        );
                    } else if (aiOff > 0 || aiOff == 0 && (animTick & 3) < 2) {
                        // Other boards show their key label steadily while aiOff is positive, and
                        // on 2 ticks of every 4 otherwise. labelFlag selects texts[readyLabelIndex]
                        // or texts[goLabelIndex], and countdownY is passed on to drawBitmapText.
                        if (labelFlag > 0) {
                            drawBitmapText(graphics,
                                texts[readyLabelIndex],
                                leftX + roadOffsetX + roadShifts[scale] - 6,
                                baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                                rightX - leftX + 2 + (scale >> 4) + 12,
                                scale + 4,
                                0xffff00,
                                1,
                                countdownY
                            );
                        } else {
                            drawBitmapText(graphics,
                                texts[goLabelIndex],
                                leftX + roadOffsetX + roadShifts[scale] - 6,
                                baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                                rightX - leftX + 2 + (scale >> 4) + 12,
                                scale + 4,
                                0xffff00,
                                1,
                                countdownY
                            );
                        }
                    }

                    if (carState[car] != 24) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect(leftX + roadOffsetX + roadShifts[scale],
                            baseY + scale + j,
                            rightX - leftX + 2 + (scale >> 4),
                            scale >> 3
                        );
                    }
                    break;
                }

                case 5:
                case 6: {
                    // lastRow is the scale row for a gap 40 below this object's. The floor of 10
                    // keeps the depthToRow index at 459 or below.
                    int lastRow = k1 - 40;
                    if (lastRow < 10) {
                        lastRow = 10;
                    }
                    lastRow = depthToRow[469 - lastRow];

                    int groundY = baseY + scale + roadHeights[scale + heightOffset];
                    if (groundY > crestY && scale < crestRow) {
                        groundY = crestY;
                    }

                    // State 5 opens the structure and stores its top edge in clipTop. State 6
                    // fills from that clipTop down to its own top, so a 6 draws correctly only
                    // when a 5 was drawn earlier in the same pass. State 6 also takes its shade
                    // and spanType from carLane.
                    if (carState[car] == 5) {
                        graphics.setColor(0xc0c080);
                        spanType = 0;
                        clipTop = groundY - scale - scale - scale - 16;
                    } else {
                        if (carLane[car] == 0) {
                            graphics.setColor(0x404020);
                        } else {
                            graphics.setColor(0x606040);
                        }
                        spanType = carLane[car] + 1;
                    }

                    graphics.fillRect(
                        bounds[3][scale] + roadShifts[scale] + roadOffsetX,
                        groundY - scale - scale - 16,
                        176 - (bounds[3][scale] + roadShifts[scale] + roadOffsetX),
                        scale + scale + 16
                    );
                    graphics.fillRect(0,
                        groundY - scale - scale - 16,
                        bounds[0][scale] + roadShifts[scale] + roadOffsetX,
                        scale + scale + 16
                    );
                    graphics.fillRect(0,
                        groundY - scale - scale - scale - 16,
                        176,
                        scale
                    );

                    if (carState[car] == 5) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect(bounds[3][scale] + roadShifts[scale] + roadOffsetX,
                            groundY - scale - scale - 16,
                            scale >> 2,
                            scale + scale + 16
                        );
                        graphics.fillRect(bounds[0][scale] + roadShifts[scale] + roadOffsetX - (scale >> 2),
                            groundY - scale - scale - 16,
                            scale >> 2,
                            scale + scale + 16
                        );
                        graphics.fillRect(bounds[0][scale] + roadShifts[scale] + roadOffsetX - (scale >> 2),
                            groundY - scale - scale - 16,
                            bounds[3][scale] + roadShifts[scale] + roadOffsetX
                                - (bounds[0][scale] + roadShifts[scale] + roadOffsetX) + (scale >> 2),
                            scale >> 2
                        );
                    }

                    if (carState[car] == 6) {
                        graphics.fillRect(0,
                            clipTop,
                            176,
                            groundY - scale - scale - scale - 16 - clipTop
                        );

                        graphics.setColor(0xffff00);
                        graphics.fillRect(bounds[3][scale] + roadShifts[scale] + roadOffsetX - (scale >> 1),
                            groundY - scale - scale - 16,
                            scale >> 1,
                            scale >> 3
                        );
                        graphics.fillRect(bounds[0][scale] + roadShifts[scale] + roadOffsetX,
                            groundY - scale - scale - 16,
                            scale >> 1,
                            scale >> 3
                        );

                        spanFirstRow = scale;
                        spanLastRow = lastRow;
                    }

                    // The record is spanType, spanLastRow, spanFirstRow. State 5 does not update the
                    // last two, so it stores whatever the previous trigger object left in them.
                    objectSpans[car * 3] = spanType;
                    objectSpans[car * 3 + 1] = spanLastRow;
                    objectSpans[car * 3 + 2] = spanFirstRow;
                    break;
                }

                case 9:
                case 15:
                case 16: {
                    // These states store the same record without drawing: spanType 5 for state 15,
                    // 6 for 16 and 7 for 9, with the scale row for a gap 80 below this object's.
                    int lastRow = k1 - 80;
                    if (lastRow < 10) {
                        lastRow = 10;
                    }
                    lastRow = depthToRow[469 - lastRow];

                    if (carState[car] == 15) {
                        spanType = 5;
                    } else if (carState[car] == 16) {
                        spanType = 6;
                    } else {
                        spanType = 7;
                    }

                    spanLastRow = lastRow;
                    spanFirstRow = scale;

                    objectSpans[car * 3] = spanType;
                    objectSpans[car * 3 + 1] = spanLastRow;
                    objectSpans[car * 3 + 2] = spanFirstRow;
                    break;
                }

                case 13:
                case 14:
                case 26:
                    // All three write spanType 3. State 13 stores its scale as the second value;
                    // 26 stores a fixed 300; 14 stores a fixed 450 with its scale as the third.
                    if (carState[car] == 13) {
                        spanType = 3;
                        spanLastRow = scale;
                        spanFirstRow = 0;
                    } else if (carState[car] == 26) {
                        spanType = 3;
                        spanLastRow = 300;
                        spanFirstRow = 0;
                    } else {
                        spanType = 3;
                        spanFirstRow = scale;
                        spanLastRow = 450;
                    }

                    objectSpans[car * 3] = spanType;
                    objectSpans[car * 3 + 1] = spanLastRow;
                    objectSpans[car * 3 + 2] = spanFirstRow;
                    break;

                case 17:
                case 18:
                case 39:
                case 40:
                case 52:
                case 53: {
                    int postRise = scale >> 2;

                    int groundY = baseY + scale + roadHeights[scale + heightOffset];
                    if (groundY > crestY && scale < crestRow) {
                        groundY = crestY;
                    }

                    int sx;
                    if (carState[car] != 18 && carState[car] != 40 && carState[car] != 53) {
                        sx = bounds[0][scale] + roadShifts[scale] + roadOffsetX;
                    } else {
                        sx = bounds[3][scale] + roadShifts[scale] + roadOffsetX;
                    }

                    for (int in = 0; in < scale / 10 + 1; in++) {
                        graphics.setColor(0xf0f0f0 - in * 0x202020);
                        graphics.drawLine(sx + in,
                            groundY,
                            sx + in,
                            baseY - postRise - 8 + roadHeights[scale + heightOffset]
                        );
                    }

                    graphics.setColor(0x000000);
                    graphics.fillRect(sx - (scale >> 4),
                        baseY - postRise - 8 + roadHeights[scale + heightOffset] - (scale >> 1),
                        scale >> 2,
                        scale >> 1
                    );

                    int[] lampColors = {
                        0xff0000,
                        0x008000,
                        0x800000,
                        0x00ff00
                    };

                    // lampIndex 0 gives bright red over dim green; 2 gives dim red over bright green.
                    // The amber middle lamp is the same in both.
                    int lampIndex = 0;
                    if (carState[car] == 52 || carState[car] == 53) {
                        lampIndex = 2;
                    }

                    if (carState[car] != 17 && carState[car] != 18 &&
                            carState[car] != 52 && carState[car] != 53) {
                        break;
                    }

                    graphics.setColor(lampColors[lampIndex]);
                    graphics.fillArc(
                        sx,
                        baseY - postRise - 8 + roadHeights[scale + heightOffset] - (scale >> 1),
                        scale >> 3,
                        scale >> 3,
                        0,
                        360
                    );

                    graphics.setColor(0xc08000);
                    graphics.fillArc(
                        sx,
                        baseY - postRise - 8 + roadHeights[scale + heightOffset] - (scale >> 1) + (scale >> 3) + (scale >> 4),
                        scale >> 3,
                        scale >> 3,
                        0,
                        360
                    );

                    graphics.setColor(lampColors[lampIndex + 1]);
                    graphics.fillArc(
                        sx,
                        baseY - postRise - 8 + roadHeights[scale + heightOffset] - (scale >> 1) + (scale >> 2)
                            + (scale >> 4) + (scale >> 4),
                        scale >> 3,
                        scale >> 3,
                        0,
                        360
                    );
                    break;
                }

                case 19:
                case 20:
                case 54: {
                    int[] wallColors = {
                        0xffffff,
                        0xadc8d9,
                        0xe3e2da,
                        0xe3e2da,
                        0xadc8d9,
                        0xe3e2da,
                        0xadc8d9,
                        0xe3e2da
                    };
                    int[] endColors = {
                        0xe0e0e0,
                        0xe0e0c0,
                        0xe0e0e0,
                        0xe0e0e0,
                        0xe0a000,
                        0xe0e0e0,
                        0xe0e0e0,
                        0xe0e0e0
                    };
                    int[] slotDepths = { 50, 30, 40, 20 };
                    int[] lowDepths = { 30, 10, 20, 35 };
                    int[] scene13Depths = { 20, 10, 20, 15 };

                    // roadSide records the side from the lane sign and sets which side of each column
                    // the dark strip goes.
                    int roadSide = 1;
                    if (carLane[car] > 0) {
                        roadSide = 2;
                    }

                    int nearScale = scale;
                    if (nearScale < 1) {
                        nearScale = 1;
                    }

                    // n is the building depth in gap units: from slotDepths by slot, 50 for state 20,
                    // from lowDepths for state 54, and from scene13Depths whenever sceneIndex is 13. Every
                    // value is at least 10.
                    int n = slotDepths[car & 3];
                    if (carState[car] == 20) {
                        n = 50;
                    }
                    if (carState[car] == 54) {
                        n = lowDepths[car & 3];
                    }
                    if (sceneIndex == 13) {
                        n = scene13Depths[car & 3];
                    }

                    // Back face row: a gap of 140 with n of 30 reads depthToRow[359]. The floor
                    // of 10 and the minimum of 1 keep both the index and the scale positive.
                    int farGap = carGap[car] - n;
                    if (farGap < 10) {
                        farGap = 10;
                    }
                    int farScale = depthToRow[469 - farGap];
                    if (farScale < 1) {
                        farScale = 1;
                    }

                    int nearLaneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                    int farLaneX = 175 + farScale * carLane[car] / 100 + (carLane[car] >> 4);
                    int nearX = nearLaneX + roadShifts[nearScale] + roadOffsetX;

                    // The height factor is 2 to 5, or 2 to 9 when sceneIndex is 12. Front height is
                    // scale * factor + 16, so scale 40 with factor 3 gives 136.
                    int heightFactor;
                    if (sceneIndex == 12) {
                        heightFactor = (car & 7) + 2;
                    } else {
                        heightFactor = (car & 3) + 2;
                    }

                    int nearHeight = nearScale * heightFactor + 16;
                    int farHeight = farScale * heightFactor + 16;
                    if (carState[car] == 54) {
                        nearHeight = nearScale + 8 + (nearScale >> 1);
                        farHeight = farScale + 8 + (farScale >> 1);
                    }

                    // nearStepY and farStepY split each edge into eight steps for the stripes.
                    int nearStepY = nearHeight / 8;
                    int farStepY = farHeight / 8;
                    int py = baseY + nearScale + roadHeights[nearScale + heightOffset];
                    int farY = baseY + farScale + roadHeights[farScale + heightOffset];

                    // polyX and polyY are reused as the x and y vertex lists for fillPolygon,
                    // in the order near bottom, near top, far top, far bottom. Whatever they held
                    // before is overwritten.
                    polyX[0] = nearX;
                    polyX[1] = nearX;
                    polyX[2] = farLaneX + roadShifts[farScale] + roadOffsetX;
                    polyX[3] = polyX[2];
                    polyY[0] = py;
                    polyY[1] = py - nearHeight;
                    // This is set before polyY[2], which is derived from it.
                    polyY[3] = baseY + farScale + roadHeights[farScale + heightOffset];
                    polyY[2] = polyY[3] - farHeight;

                    if (carState[car] == 54) {
                        if (sceneIndex == 13) {
                            fillPolygon(graphics, 0x804020 + (car & 3) * 0x101010, 4);
                        } else {
                            fillPolygon(graphics, 0xc0c0c0 + (car & 3) * 0x101010, 4);
                        }
                    } else {
                        fillPolygon(graphics, wallColors[car & 7], 4);
                    }

                    if (sceneIndex == 13) {
                        graphics.setColor(0xa08040);
                    } else {
                        graphics.setColor(endColors[car & 7]);
                    }
                    // Shift binds looser than addition, so this is (farScale + 10) << 1, halved for
                    // odd slots; farScale of 30 gives 80, or 40 for an odd slot.
                    int endWidth = farScale + 10 << 1 >> (car & 1);
                    int endDx;
                    if (carLane[car] > 0) {
                        graphics.fillRect(polyX[2], farY - farHeight, endWidth, farHeight);
                        graphics.setColor(60, 60, 60);
                        graphics.fillRect(polyX[2], farY - (farHeight >> 2), endWidth, farHeight >> 2);
                        endDx = endWidth;
                        if (polyX[2] < nearX) {
                            break;
                        }
                    } else {
                        graphics.fillRect(polyX[2] - endWidth, farY - farHeight, endWidth, farHeight);
                        graphics.setColor((wallColors[car & 3] & 0xfcfcfc) >> 1);
                        graphics.fillRect(polyX[2] - endWidth, farY - (farHeight >> 2), endWidth, farHeight >> 2);
                        endDx = -endWidth;
                        if (polyX[2] > nearX) {
                            break;
                        }
                    }

                    if (carState[car] == 54) {
                        break;
                    }

                    // Slots with car & 3 of 2 or 3 get stripes across the side face. py steps by
                    // nearStepY while the far end steps by farStepY, so each line joins matching heights.
                    if ((car & 3) >= 2) {
                        graphics.setColor((wallColors[car & 3] & 0xfefefe) >> 1);
                        for (int stripeY = farY; stripeY > farY - farHeight; stripeY -= farStepY) {
                            graphics.drawLine(polyX[2] + endDx, stripeY, polyX[2], stripeY);
                            graphics.drawLine(polyX[2], stripeY, nearX, py);
                            py -= nearStepY;
                        }
                    }

                    if ((car & 3) < 3) {
                        for (int in2 = 0; in2 < n; in2 += n >> 2) {
                            int columnScale = carGap[car] - in2;
                            if (columnScale < 10) {
                                columnScale = 10;
                            }
                            columnScale = depthToRow[469 - columnScale];
                            if (columnScale < 1) {
                                columnScale = 1;
                            }

                            int columnX = 175 + columnScale * carLane[car] / 100 + (carLane[car] >> 4)
                                + roadShifts[columnScale] + roadOffsetX;
                            int columnWidth = columnScale >> 3;
                            if (columnWidth < 2) {
                                columnWidth = 2;
                            }
                            int columnHeight = columnScale * ((car & 3) + 2) + 16;
                            int columnY = baseY + columnScale + roadHeights[columnScale + heightOffset];

                            graphics.setColor(0x000000);
                            if (roadSide == 2) {
                                graphics.fillRect(columnX, columnY - columnHeight, columnWidth >> 1, columnHeight);
                            } else {
                                graphics.fillRect(columnX - (columnWidth >> 1), columnY - columnHeight, columnWidth >> 1, columnHeight);
                            }
                            if (carState[car] == 20) {
                                graphics.setColor(0xffff00 * ((animTick + car & 3) >> 1));
                                graphics.fillRect(columnX - columnWidth, columnY - (columnHeight >> 1), columnWidth, columnHeight >> 1);
                            } else {
                                graphics.setColor(0xffffff);
                                graphics.fillRect(columnX - columnWidth, columnY - (columnHeight >> 1), columnWidth, columnHeight >> 1);
                            }

                            graphics.setColor(0x000000);
                            graphics.fillRect(columnX - columnWidth, columnY - (columnHeight >> 1), columnWidth >> 1, columnHeight >> 1);
                        }
                    }
                    break;
                }

                case 21:
                case 27: {
                    int barHeight = carLane[car] / (110 - scale + 1);

                    int postWidth = scale >> 1;
                    if (postWidth < 2) {
                        postWidth = 2;
                    }

                    graphics.setColor(0xa00000 + (scale >> 1) * 0x201);
                    graphics.fillRect(bounds[2][scale] + roadShifts[scale] + roadOffsetX,
                        baseY + scale + j - barHeight,
                        postWidth,
                        barHeight
                    );
                    graphics.fillRect(bounds[1][scale] + roadShifts[scale] + roadOffsetX - postWidth,
                        baseY + scale + j - barHeight,
                        postWidth,
                        barHeight
                    );

                    graphics.setColor(0xe00000 + (scale >> 1) * 0x201);
                    graphics.fillRect(bounds[2][scale] + roadShifts[scale] + roadOffsetX + (scale >> 3),
                        baseY + scale + j - barHeight,
                        postWidth >> 1,
                        barHeight
                    );
                    graphics.fillRect(bounds[1][scale] + roadShifts[scale] + roadOffsetX - postWidth + (scale >> 3),
                        baseY + scale + j - barHeight,
                        postWidth >> 1,
                        barHeight
                    );

                    if (carState[car + 1] != 21) {
                        break;
                    }

                    // connect to the next bar of the same row
                    int nextScale = depthToRow[469 - carGap[car + 1]];
                    // nextScale has already been looked up from the next slot's gap before this check,
                    // so that gap must give a valid depthToRow index (469 - gap from 0 to 499).
                    if (carGap[car + 1] < 20) {
                        break;
                    }
                    int nextBarHeight = carLane[car + 1] / (110 - nextScale + 1);

                    int[] railColors = { 0xa0a0a0, 0xc0c0c0, 0xe0e0e0, 0xc0c0c0 };

                    for (int wo = 0; wo < 4; wo++) {
                        graphics.setColor(railColors[wo]);
                        graphics.drawLine(
                            bounds[2][scale] + roadShifts[scale] + roadOffsetX + wo,
                            baseY + scale + j - barHeight,
                            bounds[2][nextScale] + roadShifts[nextScale] + roadOffsetX + wo,
                            baseY + nextScale + j - nextBarHeight
                        );
                        graphics.drawLine(
                            bounds[1][scale] + roadShifts[scale] + roadOffsetX + wo,
                            baseY + scale + j - barHeight,
                            bounds[1][nextScale] + roadShifts[nextScale] + roadOffsetX + wo,
                            baseY + nextScale + j - nextBarHeight
                        );
                    }
                    break;
                }

                case 25: {
                    int spriteIndex = car & 1;
                    int spriteWidth;
                    int spriteHeight;
                    int offsetX;
                    int offsetY;
                    int offsetX2;
                    if (carState[car] == 25) {
                        spriteWidth = 68;
                        spriteHeight = 68;
                        offsetX = 28 - (bounds[3][scale] - bounds[0][scale] + 0) / 7;
                        offsetY = 24 - (bounds[3][scale] - bounds[0][scale] + 0) / 8;
                        offsetX2 = offsetX;
                    } else {
                        spriteIndex = 0;
                        spriteWidth = 82;
                        spriteHeight = 105;
                        offsetX = 40 - (bounds[3][scale] - bounds[0][scale] + 0) / 8;
                        offsetY = 44 - (bounds[3][scale] - bounds[0][scale] + 0) / 8;
                        offsetX2 = 40 - (bounds[3][scale] - bounds[0][scale] + 0) / 8;
                    }
                    int halfWidth = spriteWidth >> 1;
                    int halfHeight = spriteHeight >> 1;
                    if (offsetX < 0) {
                        offsetX = 0;
                    }
                    if (offsetX2 < 0) {
                        offsetX2 = 0;
                    }
                    if (offsetY < 0) {
                        offsetY = 0;
                    }
                    int laneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);
                    int topY;
                    if (carState[car] == 25) {
                        topY = baseY + scale + j - (halfHeight - offsetY) - scale;
                    } else {
                        topY = baseY + scale + j - (halfHeight - offsetY) + 0;
                    }
                    int centerX = laneX + roadShifts[scale] + roadOffsetX;
                    int trunkHeight = baseY + scale + j - topY;
                    if (centerX - halfWidth <= canvasWidth && centerX + halfWidth >= 0) {
                        if (carState[car] == 25) {
                            graphics.setColor(0x804000);
                            graphics.fillRect(centerX, topY, 2 + (scale >> 4), trunkHeight >> 1);
                            graphics.setColor(0x603000);
                            graphics.fillRect(centerX, topY + (trunkHeight >> 1), 2 + (scale >> 3), trunkHeight >> 1);
                        }
                        graphics.setClip(centerX, topY, halfWidth, halfHeight);
                        graphics.drawImage(treeImages[spriteIndex], centerX - halfWidth - offsetX2,
                            topY - halfHeight - offsetY, 0);
                        graphics.setClip(centerX - halfWidth, topY, halfWidth, halfHeight);
                        graphics.drawImage(treeImages[spriteIndex], centerX - halfWidth + offsetX2,
                            topY - halfHeight - offsetY, 0);
                        graphics.setClip(centerX, topY - halfHeight, halfWidth, halfHeight);
                        graphics.drawImage(treeImages[spriteIndex], centerX - halfWidth - offsetX,
                            topY - halfHeight + offsetY, 0);
                        graphics.setClip(centerX - halfWidth, topY - halfHeight, halfWidth, halfHeight);
                        graphics.drawImage(treeImages[spriteIndex], centerX - halfWidth + offsetX,
                            topY - halfHeight + offsetY, 0);
                        graphics.setClip(0, 0, canvasWidth, canvasHeight);
                    }
                    break;
                }

                case 28: {
                    // A gantry of four stacked sections between bounds[1] and bounds[2]. Each
                    // section is sectionHeight = 30 + 2 * scale tall, with crossed diagonals, side
                    // columns and a base bar; sectionRise climbs one section per pass.
                    int sectionHeight = 30 + scale + scale;
                    int sectionRise = sectionHeight;
                    int toggle1 = scale + 4;
                    graphics.setColor(207, 73, 46);
                    for (int in3 = 0; in3 < 4; in3++) {
                        graphics.drawLine(bounds[1][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise,
                            bounds[2][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise - sectionHeight
                        );
                        graphics.drawLine(bounds[1][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise + 1,
                            bounds[2][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise - sectionHeight + 1
                        );
                        graphics.drawLine(bounds[1][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise - sectionHeight,
                            bounds[2][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise
                        );
                        graphics.drawLine(bounds[1][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise + 1 - sectionHeight,
                            bounds[2][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise + 1
                        );
                        graphics.fillRect(bounds[2][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise,
                            toggle1,
                            sectionHeight
                        );
                        graphics.fillRect(bounds[1][scale] + roadShifts[scale] + roadOffsetX - toggle1,
                            baseY + scale + j - sectionRise,
                            toggle1,
                            sectionHeight
                        );
                        graphics.fillRect(bounds[1][scale] + roadShifts[scale] + roadOffsetX,
                            baseY + scale + j - sectionRise,
                            bounds[2][scale] - bounds[1][scale],
                            toggle1 >> 1
                        );
                        sectionRise += sectionHeight;
                    }
                    break;
                }

                case 36: {
                    int[] trunkShades = { 0x6000, 0x3000, 0x8000, 0x3000, 0xa000,
                        0x3000, 0xc000, 0x3000,
                        0xe000, 0x3000, 0xe000, 0x3000, 0xc000, 0x3000,
                        0xa000, 0x3000, 0x8000, 0x3000, 0x6000, 0x3000,
                        0x4000
                    };
                    int trunkLaneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                    int trunkFootY = baseY + scale + roadHeights[scale + heightOffset];
                    if (trunkFootY > crestY && scale < crestRow) {
                        trunkFootY = crestY;
                    }

                    // trunkShades has 21 entries and the loop reads up to index scale / 6 + 1, so
                    // scale must stay at 119 or below.
                    for (int in = 0; in < scale / 6 + 2; in++) {
                        graphics.setColor(trunkShades[in]);
                        graphics.drawLine(trunkLaneX + roadShifts[scale] + roadOffsetX + in,
                            trunkFootY,
                            trunkLaneX + roadShifts[scale] + roadOffsetX + in,
                            baseY - scale - 16 + roadHeights[scale + heightOffset]
                        );
                        graphics.drawLine(trunkLaneX + roadShifts[scale] + roadOffsetX + in - (scale >> 1),
                            trunkFootY - (scale >> 1) - (scale / 6 + 2),
                            trunkLaneX + roadShifts[scale] + roadOffsetX + in - (scale >> 1),
                            trunkFootY - scale - (scale / 6 + 2)
                        );
                        graphics.drawLine(trunkLaneX + roadShifts[scale] + roadOffsetX - (scale >> 1),
                            trunkFootY - (scale >> 1) - in,
                            trunkLaneX + roadShifts[scale] + roadOffsetX + (scale >> 1),
                            trunkFootY - (scale >> 1) - in
                        );
                        graphics.drawLine(trunkLaneX + roadShifts[scale] + roadOffsetX + in + (scale >> 1) - (scale / 6 + 2),
                            trunkFootY - (scale >> 1) - (scale / 6 + 2),
                            trunkLaneX + roadShifts[scale] + roadOffsetX + in + (scale >> 1) - (scale / 6 + 2),
                            trunkFootY - scale - (scale >> 2) - (scale / 6 + 2)
                        );
                    }
                    break;
                }

                case 42: {
                    int boardWidth = 70;
                    int boardLeftX = 175 + scale * (carLane[car] - (boardWidth >> 1) - 10) / 100
                        + (carLane[car] - (boardWidth >> 1) - 10 >> 5);
                    int boardRightX = 175 + scale * (carLane[car] + (boardWidth >> 1) - 10) / 100
                        + (carLane[car] + (boardWidth >> 1) - 10 >> 5);

                    // Once stunned, the object is knocked away. carStun grows by 10 a frame once
                    // the player is faster than 50 or the stun already exceeds 10; carDist moves
                    // by the player's speed so the object stays ahead; hitTimer climbs by 5 a frame.
                    // When either passes 100 the slot is freed, inside this draw call. A stun of 1
                    // to 10 at speed 50 or less does not grow, so such an object leaves only
                    // through hitTimer.
                    if (carStun[car] > 0) {
                        if (carSpeed[0] > 50 || carStun[car] > 10) {
                            carStun[car] += 10;
                        }
                        carDist[car] += carSpeed[0];
                        hitTimer[car] += 5;
                        if (hitTimer[car] > 100 || carStun[car] > 100) {
                            carState[car] = -1;
                            break;
                        }
                    }

                    graphics.setColor(0xff0000);
                    graphics.fillRect(boardLeftX + roadOffsetX + roadShifts[scale] + carStun[car] * ((car & 3) - 2),
                        baseY + scale + j - (scale >> 1) - 5 - carStun[car],
                        2 + (boardRightX - boardLeftX),
                        (scale >> 3) + 5
                    );

                    graphics.setColor(0xffffff);
                    // 2 + (boardRightX - boardLeftX) >> 2 groups as (2 + width) >> 2, a quarter of the board
                    // width.
                    graphics.fillRect(boardLeftX + roadOffsetX + roadShifts[scale] - carStun[car],
                        baseY + scale + j - (scale >> 1) - 5,
                        2 + (boardRightX - boardLeftX) >> 2,
                        (scale >> 3) + 5
                    );
                    graphics.fillRect(boardLeftX + roadOffsetX + roadShifts[scale] + (boardRightX - boardLeftX >> 1) - (carStun[car] >> 1),
                        baseY + scale + j - (scale >> 1) - 5,
                        2 + (boardRightX - boardLeftX) >> 2,
                        (scale >> 3) + 5
                    );
                    graphics.fillRect(boardLeftX + roadOffsetX + roadShifts[scale] + (boardRightX - boardLeftX) + carStun[car],
                        baseY + scale + j - (scale >> 1) - 5,
                        2 + (boardRightX - boardLeftX) >> 2,
                        (scale >> 3) + 5
                    );

                    graphics.setColor(0xffccaa);
                    graphics.fillRect(boardLeftX + roadOffsetX + roadShifts[scale] - (carStun[car] >> 2),
                        baseY + scale + j - (scale >> 1) - 5 - (carStun[car] >> 2),
                        (2 + (boardRightX - boardLeftX) >> 4) + 1,
                        (scale >> 1) + 5
                    );
                    graphics.fillRect(boardLeftX + roadOffsetX + roadShifts[scale] + (boardRightX - boardLeftX) + (2 + (boardRightX - boardLeftX) >> 2),
                        baseY + scale + j - (scale >> 1) - 5 - (carStun[car] >> 1),
                        (2 + (boardRightX - boardLeftX) >> 4) + 1,
                        (scale >> 1) + 5
                    );

                    graphics.setColor(0x0);
                    graphics.fillRect(boardLeftX + roadOffsetX + roadShifts[scale],
                        baseY + scale + j,
                        2 + (boardRightX - boardLeftX) + (boardRightX - boardLeftX >> 2),
                        1
                    );

                    checkCollision(graphics, car, boardLeftX + roadOffsetX + roadShifts[scale], 78, 5);
                    break;
                }

                case 43: {
                    int[] coneDirs = { 0, -1, 1, 2 };

                    if (carStun[car] > 0) {
                        if (carSpeed[0] > 150 || carStun[car] > 10) {
                            carStun[car] += 20;
                        }
                        carDist[car] += carSpeed[0];
                        hitTimer[car] += 5;
                        if (hitTimer[car] > 100 || carStun[car] > 100) {
                            carState[car] = -1;
                            break;
                        }
                    }

                    int coneLaneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);
                    int coneBaseY = baseY + scale + j - carStun[car];
                    // coneDirs[car & 3] sends each cone in one of four directions as carStun grows.
                    int tipX = coneLaneX + roadShifts[scale] + roadOffsetX + carStun[car] * coneDirs[car & 3];

                    graphics.setColor(0xff0000);

                    // coneHeight lines are stacked, widening by one pixel every five rows: red first,
                    // white from a third of the way down, and red again for the last third.
                    int coneHeight = scale / 2 + 4;
                    int coneRow;
                    for (coneRow = 0; coneRow < coneHeight; coneRow++) {
                        if (coneRow == coneHeight / 3) {
                            graphics.setColor(0xe0e0e0);
                        } else if (coneRow == coneHeight - coneHeight / 3) {
                            graphics.setColor(0xe00000);
                        }
                        graphics.drawLine(tipX - coneRow / 5, coneBaseY + coneRow - coneHeight, tipX + coneRow / 5, coneBaseY + coneRow - coneHeight);
                    }

                    // coneRow equals coneHeight after the loop, so these two lines are the base and one
                    // shaded edge at full width.
                    graphics.setColor(0xffffff);
                    graphics.drawLine(tipX - coneRow / 5, coneBaseY + coneRow - coneHeight, tipX + coneRow / 5, coneBaseY + coneRow - coneHeight);

                    graphics.setColor(0x000000);
                    graphics.drawLine(tipX - coneRow / 5, coneBaseY + coneRow - coneHeight, tipX, coneBaseY - coneHeight);

                    checkCollision(graphics, car, tipX, 16, 4);
                    break;
                }

                case 45:
                case 46:
                case 48: {
                    int seq = 5;
                    int shift = 0;
                    int boxWidth = 118;
                    int boxHeight = 16;

                    if (carState[car] == 46) {
                        seq = 6;
                        shift = scale >> 2;
                    }

                    int frameOffsetX;
                    int frameOffsetY;
                    int frameOffsetX2;
                    if (carState[car] == 48) {
                        seq = 8;
                        boxWidth = 64;
                        boxHeight = 40;
                        frameOffsetX = (boxWidth >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 10;
                        frameOffsetY = (boxHeight >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 18;
                        frameOffsetX2 = (boxWidth >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 6;
                        checkCollision(graphics, car, 30, 60, 10);
                    } else {
                        frameOffsetX = (boxWidth >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 6;
                        frameOffsetY = (boxHeight >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 26;
                        frameOffsetX2 = frameOffsetX;
                    }

                    int halfBoxWidth = boxWidth >> 1;
                    int halfBoxHeight = boxHeight >> 1;

                    if (frameOffsetX < 0) {
                        frameOffsetX = 0;
                    }
                    if (frameOffsetX2 < 0) {
                        frameOffsetX2 = 0;
                    }
                    if (frameOffsetY < 0) {
                        frameOffsetY = 0;
                    }

                    int frameLaneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);
                    int frameTop = baseY + scale + j - (halfBoxHeight - frameOffsetY) - (scale >> 2);
                    int frameCenterX = frameLaneX + roadShifts[scale] + roadOffsetX;

                    // This object's screen x is written into carScreenX, even when the sprite is
                    // culled below.
                    carScreenX[car] = frameCenterX;


                    if (frameCenterX - halfBoxWidth <= canvasWidth && frameCenterX + halfBoxWidth >= 0) {
                        if (carState[car] != 48) {
                            graphics.setColor(0xc0c0c0);
                            graphics.fillRect(frameCenterX - (scale >> 2) - shift,
                                frameTop + frameOffsetY - halfBoxHeight - (scale >> 3) - 1,
                                scale >> 1,
                                (scale >> 2) + 1
                            );
                            graphics.fillRect(frameCenterX - (scale >> 2) - 2 + (scale >> 1) - shift,
                                frameTop + frameOffsetY - halfBoxHeight - (scale >> 3),
                                scale >> 3,
                                (scale >> 2) + 1
                            );
                        }

                        graphics.setClip(frameCenterX, frameTop, halfBoxWidth, halfBoxHeight);
                        graphics.drawImage(vehicleImages[seq], frameCenterX - halfBoxWidth - frameOffsetX, frameTop - frameOffsetY - halfBoxHeight, 0);
                        graphics.setClip(frameCenterX - halfBoxWidth, frameTop, halfBoxWidth, halfBoxHeight);
                        graphics.drawImage(vehicleImages[seq], frameCenterX - halfBoxWidth + frameOffsetX2, frameTop - frameOffsetY - halfBoxHeight, 0);
                        graphics.setClip(frameCenterX, frameTop - halfBoxHeight, halfBoxWidth, halfBoxHeight);
                        graphics.drawImage(vehicleImages[seq], frameCenterX - halfBoxWidth - frameOffsetX, frameTop + frameOffsetY - halfBoxHeight, 0);
                        graphics.setClip(frameCenterX - halfBoxWidth, frameTop - halfBoxHeight, halfBoxWidth, halfBoxHeight);
                        graphics.drawImage(vehicleImages[seq], frameCenterX - halfBoxWidth + frameOffsetX, frameTop + frameOffsetY - halfBoxHeight, 0);
                        graphics.setClip(0, 0, canvasWidth, canvasHeight);

                        if (carState[car] != 48) {
                            graphics.setColor(0x000000);
                            graphics.fillArc(frameCenterX + (scale >> 1) - (scale >> 3), frameTop, scale >> 2, scale >> 2, 0, 360);
                            graphics.fillArc(frameCenterX - (scale >> 1) - (scale >> 3), frameTop, scale >> 2, scale >> 2, 0, 360);

                            graphics.setColor(0xa0a0a0);
                            graphics.fillArc(frameCenterX + (scale >> 1) - (scale >> 4), frameTop + (scale >> 4),
                                scale >> 3, scale >> 3, 0, 360);
                            graphics.fillArc(frameCenterX - (scale >> 1) - (scale >> 4), frameTop + (scale >> 4),
                                scale >> 3, scale >> 3, 0, 360);

                            graphics.setColor(206, 214, 255);
                            graphics.fillRect(frameCenterX - (scale >> 2) - shift,
                                frameTop + frameOffsetY - halfBoxHeight - (scale >> 3) - 1,
                                scale >> 1,
                                (scale >> 6) + 1
                            );
                            graphics.drawLine(frameCenterX - (scale >> 2) - shift,
                                frameTop + frameOffsetY - halfBoxHeight - (scale >> 3) - 1,
                                frameCenterX - (scale >> 2) - (scale >> 4) - shift,
                                frameTop + frameOffsetY - halfBoxHeight
                            );
                            graphics.drawLine(frameCenterX - (scale >> 2) + (scale >> 1) - shift,
                                frameTop + frameOffsetY - halfBoxHeight - (scale >> 3) - 1,
                                frameCenterX - (scale >> 2) + (scale >> 1) + (scale >> 2) - shift,
                                frameTop + frameOffsetY - halfBoxHeight
                            );
                            graphics.drawLine(frameCenterX - (scale >> 2) + (scale >> 1) - 1 - shift,
                                frameTop + frameOffsetY - halfBoxHeight - (scale >> 3) - 1,
                                frameCenterX - (scale >> 2) + (scale >> 1) + (scale >> 2) - 1 - shift,
                                frameTop + frameOffsetY - halfBoxHeight
                            );

                            graphics.setColor(100, 100, 100);
                            graphics.drawLine(frameCenterX - shift,
                                frameTop + frameOffsetY - halfBoxHeight - (scale >> 3) - 1,
                                frameCenterX - shift,
                                frameTop + frameOffsetY - halfBoxHeight
                            );
                        }
                    }
                    break;
                }

                case 49: {
                    int dotX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5) + roadShifts[scale] + roadOffsetX;
                    int sy = baseY + scale + j;
                    int size = (scale >> 2) + (scale >> 3);

                    if (carStun[car] == 0) {
                        graphics.setColor(0xff0000);
                    } else {
                        graphics.setColor(0xffffff);
                    }
                    graphics.fillArc(dotX - (size >> 1), sy - (size >> 1) - size, size, size, 0, 360);

                    if (carStun[car] == 0) {
                        graphics.setColor(0xffff00);
                    } else {
                        graphics.setColor(0xffffff);
                    }

                    // The second dot sits 180 degrees opposite. Both orbit by cosTable and
                    // sinTable divided by 32, and spinAngle advances 50 degrees a frame, wrapping below
                    // 360.
                    int oppositeAngle = spinAngle[car] + 180;
                    if (oppositeAngle >= 360) {
                        oppositeAngle -= 360;
                    }

                    graphics.fillArc(dotX - (size >> 1) + (cosTable[spinAngle[car]] >> 5),
                        sy - (size >> 1) - size + (sinTable[spinAngle[car]] >> 5),
                        size,
                        size,
                        0,
                        360
                    );
                    graphics.fillArc(dotX - (size >> 1) + (cosTable[oppositeAngle] >> 5),
                        sy - (size >> 1) - size + (sinTable[oppositeAngle] >> 5),
                        size,
                        size,
                        0,
                        360
                    );

                    spinAngle[car] += 50;
                    if (spinAngle[car] >= 360) {
                        spinAngle[car] -= 360;
                    }

                    if (carStun[car] > 0) {
                        carState[car] = -1;
                    }
                    break;
                }

                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76: {
                    int[] bobOffsets = {
                        0,
                        -1,
                        -2,
                        -3,
                        -4,
                        -3,
                        -2,
                        -1
                    };

                    int[] bodyColors = {
                        0xc000,
                        0xc0,
                        0xc00000,
                        0x0000,
                        0xc0c0c0,
                        0xc000c0,
                        0xc000c0
                    };

                    // Pickups 69 to 76 map to style pickupStyle = state - 69, which picks the body
                    // colour, highlight colour, message and effect.
                    int laneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);

                    int pickupStyle = carState[car] - 69;
                    // State 74 switches between styles 5 and 4 every two ticks, so what it grants
                    // depends on the frame it is collected on. Style 5 shows message 6, sets
                    // timers[5] and empties damageMeter[0]; style 4 only shows message 5.
                    if (carState[car] == 74) {
                        pickupStyle -= (animTick & 3) >> 1;
                    }

                    int pickupX = laneX + roadShifts[scale] + roadOffsetX;
                    int sy = baseY + scale + j;
                    int body = (scale >> 2) + (scale >> 3) + 2;
                    int bobY = bobOffsets[animTick & 7] - (scale >> 2);

                    int oppositeAngle = spinAngle[car] + 180;
                    if (oppositeAngle >= 360) {
                        oppositeAngle -= 360;
                    }

                    // Two white quarter arcs spin with spinAngle, the second half a turn behind.
                    graphics.setColor(0xffffff);
                    graphics.fillArc(
                        pickupX - (body >> 1) - (body >> 2),
                        sy - (body >> 1) - body + bobY - (body >> 2),
                        body + (body >> 1),
                        body + (body >> 1),
                        spinAngle[car],
                        90
                    );
                    graphics.fillArc(
                        pickupX - (body >> 1) - (body >> 2),
                        sy - (body >> 1) - body + bobY - (body >> 2),
                        body + (body >> 1),
                        body + (body >> 1),
                        oppositeAngle,
                        90
                    );

                    graphics.setColor(bodyColors[pickupStyle]);
                    graphics.fillArc(pickupX - (body >> 1), sy - (body >> 1) - body + bobY, body, body, 0, 360);

                    graphics.setColor(lightColors[pickupStyle]);
                    graphics.fillArc(
                        pickupX - (body >> 1) + (body >> 3),
                        sy - (body >> 1) - body + (body >> 3) + bobY,
                        body >> 1,
                        body >> 1,
                        0,
                        360
                    );

                    graphics.setColor(0);
                    graphics.drawArc(pickupX - (body >> 1), sy - (body >> 1) - body + bobY, body, body, 0, 360);
                    graphics.drawLine(pickupX - (body >> 1), sy - (body >> 1), pickupX - (body >> 1) + body, sy - (body >> 1));
                    graphics.drawLine(pickupX - (body >> 1) + 2, sy - (body >> 1) + 1,
                        pickupX - (body >> 1) + body - 4, sy - (body >> 1) + 1);

                    spinAngle[car] += 20;
                    if (spinAngle[car] >= 360) {
                        spinAngle[car] -= 360;
                    }

                    // picked up by the player
                    if (pickupX > 56 && pickupX < 120 && carGap[car] < 40) {
                        addMessage(pickupStyle + 1);
                        if (carState[car] == 74) {
                            // State 74 switches music from track 0 to track 1 and sets track1Until
                            // to 15000 past gameTime.
                            stopTrack(0);
                            playTrack(1);
                            track1Until = gameTime + 15000L;
                        }

                        if (carState[car] == 73) {
                            damageMeter[0] -= 30;
                            if (damageMeter[0] < 0) {
                                damageMeter[0] = 0;
                            }
                        }

                        // The slot is freed before the style effects run; those effects read
                        // pickupStyle, not carState.
                        carState[car] = -1;

                        if (pickupStyle == 0) {
                            timers[pickupStyle] = gameTime + 15000L;
                        }

                        if (pickupStyle == 6 || pickupStyle == 5 || pickupStyle == 3) {
                            timers[pickupStyle] = gameTime + 15000L;
                        }

                        if (pickupStyle == 1) {
                            timers[pickupStyle] = gameTime + 10000L;
                            boostUntil = gameTime;
                        }

                        if (pickupStyle == 2) {
                            extraCount++;
                        }

                        if (pickupStyle == 5) {
                            damageMeter[0] = 0;
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
  // index in texts of the first message line
  public static int messageTextBase = 77;
  int counter = 0;
  int status = 0;
  // pressed state per game action
  int actionHeld[] = new int[16];
  public static int firePressed = 0;
  int fireKeyHeld = 0;
  public int gameAction = 0;
  int boostTime = 0;

private void checkCollision(Graphics g, int car, int unused, int width, int crashType)
{
  // car is close to the player and was not hit yet
  if (carGap[car] < 50 && carLane[car] + (width >> 1) > carLane[0] - 30 && carLane[car] - (width >> 1) < carLane[0] + 30 && carStun[car] == 0)
  {
    carStun[car] = 1;
    spawnSmoke(60 + (random.nextInt() & 0x1f), baseY + 38 + roadHeights[80], 1);
    hitTimer[car] = 0;
    // The crash handler runs only after the time stored in timers[6] has passed, but the speed
    // loss below always applies.
    if (timers[6] <= gameTime)
    {
      showEvent(crashType, car);
    }
    if (carSpeed[0] > 50)
    {
      carSpeed[0] -= 20;
    }
    if (carState[car] == 42 && carSpeed[0] > 50)
    {
      carSpeed[0] -= 50;
    }
    if (carState[car] == 45 || carState[car] == 46)
    {
      carSpeed[0] = carSpeed[0] - (carSpeed[0] >> 1);
      // push the other car aside
      if (carLane[0] > carLane[car])
      {
        carLane[car] = carLane[0] - 50;
      }
      else
      {
        carLane[car] = carLane[0] + 50;
      }
    }
  }
}

public void keyPressed( int k )
{
  keyCode = k;
  gameAction = getGameAction(k);
  if (keyCode == KEY_NUM5)
  {
    firePressed = 1;
    fireKeyHeld = 1;
  }
  if (keyCode == KEY_NUM2)
  {
    directionKeys |= 4;
  }
  else if (keyCode == -1)
  {
    directionKeys |= 4;
  }
  else if (keyCode == KEY_NUM8)
  {
    directionKeys |= 8;
  }
  else if (keyCode == -2)
  {
    directionKeys |= 8;
  }
  else if (keyCode == KEY_NUM4)
  {
    directionKeys |= 1;
  }
  else if (keyCode == -3)
  {
    directionKeys |= 1;
  }
  else if (keyCode == KEY_NUM6)
  {
    directionKeys |= 2;
  }
  else if (keyCode == -4)
  {
    directionKeys |= 2;
  }
  actionHeld[gameAction & 0xf] = 1;

  switch( gameAction )
  {
  case LEFT:
    directionKeys |= 1;
    break;
  case RIGHT:
    directionKeys |= 2;
    break;
  case UP:
    directionKeys |= 4;
    break;
  case DOWN:
    directionKeys |= 8;
    break;
    
  case FIRE:
    if (fireKeyHeld == 0)
    {
	    firePressed = 1;
	    fireKeyHeld = 1;
    }
    break;
   
  default:
    break;
  }
}

public void keyReleased( int k )
{
  int action = getGameAction(k);
  actionHeld[(action & 0xf)] = 0;

  if (k == KEY_NUM2)
  {
    directionKeys &= 0xf0;
  }
  else if (k == KEY_NUM8)
  {
    directionKeys &= 0xf0;
  }
  else if (k == KEY_NUM4)
  {
    directionKeys &= 0xf0;
  }
  else if (k == KEY_NUM6)
  {
    directionKeys &= 0xf0;
  }
  keyCode = 0;
  fireKeyHeld = 0;
  switch(action)
  {
  case LEFT:
    directionKeys &= 0xf0;
    break;
  case RIGHT:
    directionKeys &= 0xf0;
    break;
  case UP:
    directionKeys &= 0xf0;
    boostTime = 0;
    break;
  case DOWN:
    directionKeys &= 0xf0;
    break;
  case FIRE:
    fireKeyHeld = 0;
    break;
  default:
    break;
  }
}

public void drawCenteredText(Graphics g, String text, int y, int color1 )
{
  Font font = g.getFont();
  if (lowRes)
  {
    y -= 3;
  }
  g.setColor(color1);
  g.drawString(text, (canvasWidth - font.stringWidth(text)) / 2, y, 0);
}

public void drawWavyText(Graphics g, String text, int y, int color1, int wavyOffset )
{
  Font font = g.getFont();
  int lineShifts[] =
  {
    3, 1, -3, 2, 0, -2, 1, 0, -3, 2, 1, 0
  };
  // drawing mode per animation step
  int drawModes[] =
  {
    0, 1, 4, 0, 5, 0, 0, 4, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0
  };
  int dxTable[] =
  {
    -1, -2, 0, 1, -1, -1, 0, -2, -1, 0, 0, 0, -1, 0, 0, 0
  };
  int dyTable[] =
  {
    0, 0, 0, 1, -1, 0, -1, -1, 0, -1, 0, 0, 0, 0, 0, 2
  };
  int wavyOffset2 = 0;
  if (wavyOffset != 0)
  {
    wavyOffset2 = 20 + wavyOffset;
  }
  // Precedence makes this (animTick + wavyOffset2) & 0x1f, halved to a step 0..15 that changes
  // every second tick; e.g. tick 37 with no offset gives step 2. Only the first 16 entries of
  // drawModes are ever read.
  int x = (canvasWidth - font.stringWidth(text)) / 2 + dxTable[(animTick + wavyOffset2 & 0x1f) >> 1] +
    wavyOffset;
  y += dyTable[(animTick + wavyOffset2 & 0x1f) >> 1];
  if (lowRes)
  {
    y -= 3;
  }
  g.setColor(color1);
  switch (drawModes[(animTick + wavyOffset2 & 0x1f) >> 1])
  {
    case 0: // plain text
      g.drawString(text, x, y, 0);
      break;

    case 1: // text stretched line by line
      for (int i = 0; i < 10; i++)
      {
        g.setClip(x, y + (i * 2) - 6, canvasWidth, 1);
        g.drawString(text, x, y + (i * 2) - i - 6, 0);
      }
      break;

    case 2: // even lines
      for (int i = 0; i < 10; i += 2)
      {
        g.setClip(x, y + i, canvasWidth, 1);
        g.drawString(text, x, y, 0);
      }
      break;

    case 3: // uneven lines
      for (int i = 1; i < 10; i += 2)
      {
        g.setClip(x, y + i, canvasWidth, 1);
        g.drawString(text, x, y, 0);
      }
      break;

    case 4: // wavy line shifted depending on array line
      for (int i = 1; i < 10; i++)
      {
        g.setClip(x, y + i, canvasWidth, 1);
        g.drawString(text, x + (lineShifts[i] >> 1), y, 0);
      }
      break;

    case 5: // wavy line shifted depending on array line backwards
      for (int i = 1; i < 10; i++)
      {
        g.setClip(x, y + i, canvasWidth, 1);
        g.drawString(text, x - (lineShifts[i] >> 1), y, 0);
      }
      break;

    default:
      break;
  }
  g.setClip(0, 0, canvasWidth, canvasHeight);
}

public void drawShadowedText(Graphics g, String text, int y, int color1)
{
  Font font = g.getFont();
  if (lowRes)
  {
    y -= 3;
  }
  g.setColor(palette[animTick + y & 0xf] - 6316128);
  g.drawString(text, (canvasWidth - font.stringWidth(text)) / 2 + 1, y + 1, 0);
  g.setColor(color1);
  g.drawString(text, (canvasWidth - font.stringWidth(text)) / 2, y, 0);
}

public void drawText(Graphics g, String text, int x, int y, int color1)
{
  if (lowRes)
  {
    y -= 3;
  }
  g.setColor(color1);
  g.drawString(text, x, y, 0);
}

public void drawLabelWithBackground(Graphics g, String text, int x, int y, int color1)
{
  Font font = g.getFont();
  if (lowRes)
  {
    y -= 3;
  }
  g.setColor(0);
  g.fillRect(x, y - 1, font.stringWidth(text), 14);
  g.setColor(color1);
  g.drawString(text, x, y, 0);
}

public void addMessage( int msgId )
{
  for (int i = 0; i < 4; i++)
  {
    if (messageIds[i] == 0)
    {
      messageIds[i] = msgId;
      messageYs[i] = canvasHeight - 70 + (i * 14);
      break;
    }
  }
}

public void drawMessages(Graphics g)
{
  int messageColors[] =
  {
    255, 4210943, 8421631, 12632319, 16777215, 12632319, 8421631, 4210943
  };
  int blinkColors[] =
  {
    16711680, 0
  };
  for (int i = 0; i < 4; i++)
  {
    if (messageIds[i] <= 0)
    {
      continue;
    }
    if (messageIds[i] == 19)
    {
      drawCenteredText( g, texts[messageTextBase + messageIds[i]], messageYs[i], blinkColors[animTick & 1] );
    }
    else
    {
      drawCenteredText( g, texts[messageTextBase + messageIds[i]], messageYs[i], messageColors[animTick & 7] );
    }
    // messages scroll up and vanish
    messageYs[i] -= 4;
    if (messageYs[i] < 50)
    {
      messageIds[i] = 0;
    }
  }
}
private short[] buildShortArrayFrom(int coords_array[], int faces_array[], int scaleX, int scaleY, int scaleZ)
{
  int arrayIdx = 0;
  short array[] = new short[faces_array.length * 3];
  for (int i = 0; i < faces_array.length; i += 3)
  {
    array[arrayIdx + 0] = (short) (coords_array[(faces_array[i + 0] * 3 + 0)] * scaleX);
    array[arrayIdx + 1] = (short) (coords_array[(faces_array[i + 0] * 3 + 1)] * scaleY);
    array[arrayIdx + 2] = (short) (coords_array[(faces_array[i + 0] * 3 + 2)] * scaleZ);
    array[arrayIdx + 3] = (short) (coords_array[(faces_array[i + 1] * 3 + 0)] * scaleX);
    array[arrayIdx + 4] = (short) (coords_array[(faces_array[i + 1] * 3 + 1)] * scaleY);
    array[arrayIdx + 5] = (short) (coords_array[(faces_array[i + 1] * 3 + 2)] * scaleZ);
    array[arrayIdx + 6] = (short) (coords_array[(faces_array[i + 2] * 3 + 0)] * scaleX);
    array[arrayIdx + 7] = (short) (coords_array[(faces_array[i + 2] * 3 + 1)] * scaleY);
    array[arrayIdx + 8] = (short) (coords_array[(faces_array[i + 2] * 3 + 2)] * scaleZ);
    arrayIdx += 9;
  }
  return array;
}

	/**
	 * Changes screen and starts it clean: inputLock is set, so the key that left the last screen
	 * does not act on this one, and the menu icons go back to their start positions.
	 */
	void setState(int s)
	{
		screenId = s;
		inputLock = 1;
		initPositions();
		if (s == 30)
			menuChoice = -1;
		if (s == 5)
			carDrawn = 0;
		if (s == 3)
			pausePage = 0;
		if (s == 32)
		{
			cursorIndex = 0;
			cursorPos = 0;
			nameBuffer = "          ".toCharArray();
		}
	}

	/**
	 * The menu background over the whole screen, with the forward icon at the left soft key and
	 * the back icon at the right soft key when asked for.
	 */
	void drawSideImages(Graphics g, int forward, int back)
	{
		g.drawImage(backgroundImage, 0, 0, 0);
		if (forward != 0)
			g.drawImage(forwardIcon, 0, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
		if (back != 0)
			g.drawImage(backIcon, canvasWidth, canvasHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * A Yes/No question inside the box its caller has drawn, dy pixels below the pause box. Yes
	 * (texts 68) is lit when pauseChoice is 2 and No (texts 69) when it is 1.
	 */
	void drawMenu(Graphics g, String question, int dy)
	{
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		drawCenteredText(g, question, 50 + dy, 0xffffff);
		drawCenteredText(g, texts[TEXT_YES], 74 + dy, (pauseChoice == 2) ? 0xffffff : 0x804010);
		drawCenteredText(g, texts[69], 94 + dy, (pauseChoice == 1) ? 0xffffff : 0x804010);
	}

	/**
	 * The up and down scroll arrows, side by side from x.
	 */
	void drawArrows(Graphics g, int x, int y, int up, int down, int color)
	{
		g.setColor(color);
		if (up != 0)
			g.fillTriangle(x, y + 6, x + 8, y + 6, x + 4, y);
		if (down != 0)
			g.fillTriangle(x + 12, y, x + 20, y, x + 16, y + 6);
	}

	/**
	 * Drawn over every screen. The last key of the cheat code does not also act on the screen.
	 */
	void drawOverlay(Graphics g)
	{
		boolean wasActivated = cheatActivated;
		checkCheatCode(g);
		if (cheatActivated != wasActivated)
			inputLock = 1;
	}

	/**
	 * Reads a language file from the jar, UTF-8 with one string a line: line n becomes texts[n].
	 */
	void loadStrings(String name)
	{
		try
		{
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/" + name), "UTF-8");
			StringBuffer line = new StringBuffer();
			int n = 0;
			int c;
			while ((c = reader.read()) != -1 && n < texts.length)
			{
				if (c == '\n')
				{
					texts[n++] = line.toString();
					line.setLength(0);
				}
				else if (c != '\r')
					line.append((char) c);
			}
			if (line.length() > 0 && n < texts.length)
				texts[n] = line.toString();
			reader.close();
		}
		catch (Exception e) { }
	}

	/**
	 * The label of a roadside board or banner: the text is drawn once in the small bold font and
	 * scaled to the largest size that fits the rectangle x, y, w, h, centred in it.
	 */
	void drawBitmapText(Graphics g, String text, int x, int y, int w, int h, int color, int mode, int param)
	{
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		int tw = font.stringWidth(text);
		int th = font.getHeight();
		if (tw <= 0 || w <= 0 || h <= 0)
			return;
		// the scale in 8.8 fixed point, the smaller of the two that fill the width or the height
		int scale = (w << 8) / tw;
		if ((h << 8) / th < scale)
			scale = (h << 8) / th;
		int dw = (tw * scale) >> 8;
		int dh = (th * scale) >> 8;
		if (dw <= 0 || dh <= 0)
			return;
		Image source = Image.createImage(tw, th);
		Graphics sg = source.getGraphics();
		sg.setColor(0);
		sg.fillRect(0, 0, tw, th);
		sg.setFont(font);
		sg.setColor(0xffffff);
		sg.drawString(text, 0, 0, 0);
		int[] src = new int[tw * th];
		source.getRGB(src, 0, tw, 0, 0, tw, th);
		int[] dst = new int[dw * dh];
		for (int j = 0; j < dh; j++)
			for (int i = 0; i < dw; i++)
				if ((src[(j * th / dh) * tw + i * tw / dw] & 0xff) > 0x80)
					dst[j * dw + i] = 0xff000000 | color;
		g.drawImage(Image.createRGBImage(dst, dw, dh, true), x + ((w - dw) >> 1), y + ((h - dh) >> 1), 0);
	}

	/**
	 * The player's car, once a frame while it is not wrecked: the start, speed and steering from
	 * the held keys, the shift of each road row, the live place and the end of the stage.
	 */
	private void updateCar()
	{
		int[] setup = carSetup[selectedCar];
		raceTicks++;
		// The racers wait at the start board for 90 frames; then the board changes and all are
		// let go.
		if (aiOff > 0 && raceTicks >= 90)
		{
			aiOff = 0;
			labelFlag = 0;
		}
		// Up accelerates towards the car's top speed, down brakes and no key coasts; the keys held
		// are read per game action, so a steer does not end the acceleration.
		if (aiOff == 0)
		{
			if (actionHeld[UP] == 1)
				carSpeed[0] += setup[1] >> 1;
			else if (actionHeld[DOWN] == 1)
				carSpeed[0] -= setup[3];
			else
				carSpeed[0] -= 2;
			if (carSpeed[0] > setup[0])
				carSpeed[0] = setup[0];
			if (carSpeed[0] < 0)
				carSpeed[0] = 0;
		}
		// Left and right move the car across the road, by the car's handling and speed, and lean
		// it; the lean comes back to 0 once the key is released.
		int step = setup[2] * carSpeed[0] / 40;
		if (actionHeld[LEFT] == 1)
		{
			carLane[0] -= step;
			if (playerLean > -20)
				playerLean -= 4;
		}
		else if (actionHeld[RIGHT] == 1)
		{
			carLane[0] += step;
			if (playerLean < 20)
				playerLean += 4;
		}
		else if (playerLean < 0)
			playerLean += 4;
		else if (playerLean > 0)
			playerLean -= 4;
		if (carLane[0] > 250)
			carLane[0] = 250;
		if (carLane[0] < -250)
			carLane[0] = -250;
		carScreenX[0] = carLane[0];
		// Each road row is shifted by the curve in horizonX, read from the horizon (index 0) towards
		// the player over the depths that depthToRow maps onto rows, less the player's lane at
		// that row's scale, so the road and all on it move when the car steers.
		int row = 0;
		for (int s = 233; s < 470; s++)
		{
			int curve = (s - 233 <= curveProgress) ? horizonX[s - 233] : 0;
			for (; row <= depthToRow[s] + 1; row++)
				roadShifts[row] = curve - (row * carLane[0] / 100 + (carLane[0] >> 4));
		}
		// the live place among racers 1 to 7
		racePlace = 1;
		for (int i = 1; i < 8; i++)
			if (carDist[i] > carDist[0])
				racePlace++;
		// The end board of stages 1 to 5 ends the stage as the finish board does on stage 6.
		if (endBoardPassed == 1 && raceEndTime == 0)
			raceEndTime = gameTime + 5000L;
	}

	/**
	 * Ends resetStage: the race state that nothing else resets starts clean on every stage.
	 */
	private void prepareTrack()
	{
		// a straight road
		amplitude = 0;
		curveStrength = 0;
		// the car upright
		playerLean = 0;
		endBoardPassed = 0;
	}

	/**
	 * The HUD strip under the road: speed, damage, place and stage. A wrecked car is mended here
	 * once its five seconds are over, since updateCar does not run while it is wrecked.
	 */
	private void drawRace(Graphics g)
	{
		if (wreckUntil > 0 && gameTime > wreckUntil)
		{
			wreckUntil = 0;
			damageMeter[0] = 0;
		}
		g.drawImage(hudImage, 0, 192, 0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		drawText(g, "" + carSpeed[0], 4, 194, 0xffffff);
		g.setColor(0xffffff);
		g.drawRect(40, 196, 26, 7);
		g.setColor(0xff0000);
		g.fillRect(41, 197, Math.min(damageMeter[0], 100) / 4, 6);
		drawText(g, racePlace + ordinalSuffix[racePlace + languageIndex * 10], 76, 194, 0xffff00);
		drawText(g, texts[TEXT_STAGE] + " " + stage, 112, 194, 0xffffff);
	}
}
