import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends FullCanvas
{
	String version = "v0.2.9";
	public static boolean showLanguageMenu = true;
	
	int frameTick = 0;
	byte languageSelection = 0;
	public static boolean finished2 = false;
	public static byte menuIndex = 0;

	// String keys
	public static String playerKey = "PLAYER";
	public static String sessionKey = "SESSION";

	/**
	 * The per-level arrays here and the two best-time arrays below each have four entries and
	 * share one index.
	 */
	public static int[] levelScores = new int[4];
	public static String[] levelNames = new String[4];
	public static int[] levelStars = new int[4];
	public static int[] levelUnlocked = new int[4];
	public static int[] levelTimes2 = new int[4];
	
	public static long[] bestTimesLo = new long[4];
	public static long[] bestTimesHi = new long[4];
	
	public static long raceStartTime = 0L;
	private long lapTime = 0L;

	private boolean ready = false;
	private boolean loaded = false;

	private static String statusText = "";
	private static String[] hints = new String[10];
	private static int messageCount = 0;
	/**
	 * Starts one below the length of hints, which is 10.
	 */
	private static int hintCount = 9;
	private static String message;

	/** Cheat codes **/
	int[] cheatCode = {
			35, 48, 49, 52, 53, 51, 
			};
	int cheatIndex = 0;
	boolean cheatActivated = false;
	int cheatLatch = 0;
	boolean allUnlocked = false;

	Sound[] sounds = new Sound[2]; 

	int baseY = 100;
	int playerX = 400;
	int carSpeed2 = 150;
	int maxSpeed = 500;
	int distance = 500;
	int lapCount = 0;
	int lapTimer = 0;
	/**
	 * Ten chars are enough for the digits of any non-negative int, whose largest value,
	 * 2147483647, has ten digits.
	 */
	char[] digitBuffer = new char[10];
	int cursorIndex = 0;
	int cursorPos = 0;

	Image logoImage2;
	Image formImage;
	/**
	 * Field initialisers run after the FullCanvas constructor, so getWidth() is usable here. The
	 * width is read once, when the object is built. Later size changes are not picked up.
	 */
	int screenWidth = getWidth();
	/**
	 * Shifting right by one halves the width, so a 176 pixel screen gives 88.
	 */
	int screenHalfWidth = getWidth() >> 1;
	public String[] texts = new String[200];

	public static int stateMenu = 0;           //State index for menu
	/**
	 * Each state index is one more than the one before, so the chain runs from stateMenu 0 through
	 * stateSpare 28. hintIndex and jackpotLabelIndex take slots 3 and 10 of the same chain.
	 * Inserting or removing a line here shifts every later value.
	 */
	public static int stateRace = stateMenu + 1; //State index for active race
	public static int statePause = stateRace + 1;//State index for pause menu
	public static int hintIndex = statePause + 1; //Hint / intermediate menu
	public static int stateScores = hintIndex + 1; //Scores
	public static int stateCredits = stateScores + 1; //Credits
	public static int stateHelp = stateCredits + 1; //Help
	public static int stateOptions = stateHelp + 1; //Options
	public static int stateLoad = stateOptions + 1;
	public static int stateEnter = stateLoad + 1;
	public static int jackpotLabelIndex = stateEnter + 1;
	public static int stateSelect = jackpotLabelIndex + 1;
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
	
	
	
	/**
	 * Only keyLeft takes the platform key constant. Every later entry is a fixed number, and these
	 * do not rise in steps of one.
	 */
	public static int keyLeft = KEY_NUM4;
	public static int keyRight = 60;
	public static int keyUp = 66;
	public static int keyDown = 67;
	public static int keySoftLeft = 68;
	public static int keySoftRight = 70;
	public static int chapterTextBase = 75;
	public static int keyFireAlt = 77;
	public static int key0 = 97;
	public static int key1 = 102;
	public static int key2 = 107;
	public static int key3 = 108;
	public static int keyMenu = 109;
	public static int key4 = 110;
	public static int key5 = 111;
	public static int key6 = 112;
	public static int key7 = 115;
	public static int bonusLabelIndex = 116;
	public static int key9 = 117;
	/**
	 * This continues from key9 rather than using a fixed number: endLabelIndex is 118, keyHash is
	 * 119 and keyClear is 120. Changing key9 moves all three.
	 */
	public static int endLabelIndex = key9 + 1;
	public static int keyHash = endLabelIndex + 1;
	public static int keyClear = keyHash + 1;
	/**
	 * The index is the letter's place, so A is 0 and Z is 25. Index 26 is a space and 27 is "<".
	 * Entries 28 to 31 are empty, giving 32 slots in all.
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
	
	public static String[] cityNames = {"San Francisco", "Las Vegas", "Tucson", "San Antonio", 
										"Houston", "New Orleans", "Miami"};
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
	 * Sizes every per-car array below. The static arrays are sized once, when the class loads. The
	 * instance arrays are sized each time a canvas is built.
	 */
	static int carCount = 30;
	/**
	 * Sixteen greys rising to white at index 7 and falling back. Stepping an index through 0 to 15
	 * and wrapping gives a smooth pulse with no jump at the wrap.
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
	Image bonusImage;
	Image imageF;
	Image imageG;
	Image[] carImages2 = new Image[4];
	Image backdropImage;
	/**
	 * Two buffers of 10240 shorts take 40960 bytes, allocated whenever a canvas is built.
	 */
	short[][] audioBuffers = new short[2][10240];
	Image[] frameImages = new Image[12];
	Image[] wheelImages = new Image[4];
	Image[] carIconsLit = new Image[20];
	Image[] carIconsDim = new Image[20];
	Image backgroundImage;
	Image imageJ;
	Image imageK;
	/**
	 * One row per entry of carNames, four rows of five values each. carSetupAlt must keep the same
	 * shape.
	 */
	int[][] carSetup = { {280, 8, 6, 10, 80}, {240, 12, 10, 12, 60}, {260, 16, 7, 5, 240}, {300, 10, 4, 10, 80} };
	int[][] carSetupAlt = { {18, 10, 10, 14, 16}, {10, 16, 20, 16, 18}, {15, 20, 14, 12, 14}, {20, 12, 5, 14, 16} };

	int[] carX = new int[16];
	int[] carY = new int[16];
	int[] carZ = new int[16];
	int[] carDir = new int[16];
	int[] carFlags = new int[16];
	/**
	 * These four tables are sixteen long, matching carX and its neighbours. Only indices 6 to 10
	 * are nonzero.
	 */
	int[] curveOffsets = { 0, 0, 0, 0, 0, 0, 100, -80, 181, -90, 101, 0, 0, 0, 0, 0 };
	int[] targetY = { 0, 0, 0, 0, 0, 0, -80, 59, 60, 183, 210, 0, 0, 0, 0, 0 };
	int[] restX = { 0, 0, 0, 0, 0, 0, 90, 0, 103, 0, 91, 0, 0, 0, 0, 0 };
	int[] angleTable = { 0, 0, 0, 0, 0, 0, -2, 68, 70, 133, 133, 0, 0, 0, 0, 0 };

	/**
	 * The menu arrays are read in parallel, five entries each. Their lengths must stay equal.
	 */
	int[] menuOrder = {0, 4, 1, 5, 3};
	int[] menuXs = {16, 38, 8, 25, 24};
	int[] menuWidths = {19, 12, 14, 11, 12};
	int[] menuCodes = {6, 7, 8, 9, 10};
	int[] menuIndexes = {0, 13, 14, 15, 3};
	int[] menuXsAlt = {16, 32, 10, 38, 24};
	int[] menuWidthsAlt = {19, 18, 12, 14, 12};
	int[] menuCodesAlt = {6, 7, 8, 9, 10};

	short[][] carSprites = new short[4][];

	int[][] carFrames = new int[4][];
	int[][] carColors = new int[4][20];
	/**
	 * Same ramp as palette, except that it flattens at 0xF0F0F0 for indices 7 to 9 instead of
	 * peaking at white.
	 */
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
	 * A mutable image created this way starts filled white. It is 110 by 20 pixels and is built
	 * with every canvas.
	 */
	Image backBuffer = Image.createImage(110, 20);

	int blinkTimer = 0;

	int flashState = 0;

	int menuSelectB = 1;

	int lastKey = -1;

	int goalCount = 0;
	int bonusTimer = 0;
	int colorIndex = 0;
	int pauseTimer = 0;

	boolean isPlaying = false;
	boolean finished = false;

	Player[] players = new Player[4];

	/**
	 * The two lap tables differ only at index 14, where the value is 3 here and 2 in the alternate
	 * table.
	 */
	int[] playerLaps = {0, 0, 0, 0, 0, 0, 3, 3, 2, 0, 0, 0, 0, 0, 3, 0};
	int[] playerLapsAlt = {0, 0, 0, 0, 0, 0, 3, 3, 2, 0, 0, 0, 0, 0, 2, 0};
	static int[] carResults = new int[carCount];
	static int[] carTotals = new int[carCount];
	int[] posX = new int[carCount];
	int[] posY = new int[carCount];
	int[] posZ = new int[carCount];
	int[] velX = new int[carCount];
	int[] rankOrder = new int[carCount];
	int[] carFrame = new int[carCount];
	int[] accel = new int[carCount];
	int[] brake = new int[carCount];
	int[] bufferA = new int[carCount];
	int[] motorStates = new int[carCount];
	int[] carSpeedSum = new int[carCount];
	int[] carSpeed = new int[carCount];
	int[] bonusMeter = new int[carCount];
	int[] carOffset = new int[carCount];
	int[] carNearTicks = new int[carCount];
	static int[] carDist = new int[carCount];
	int[] carGap = new int[carCount];
	static int[] carLane = new int[carCount];
	static int[] carLaneSaved = new int[carCount];
	
	
	int[] ballX = new int[16];
	int[] ballY = new int[16];
	
	
	int[][] colors = new int[20][13];
	int introStep = 0;
	int menuIndex2 = 0;
	int levelCounter = 0;

	int lapCounter = 0;

	int[][] bounds = new int[8][120];

	int[] flags = new int[470];

	int pointCount = 0;
	int[] horizonX = new int[720];
	int[] roadHeights = new int[720];
	/**
	 * Eight rows of 220 ints is 1760 ints. edgeCount has one entry per column of this table.
	 */
	int[][] edgeX = new int[8][220];
	int[] edgeCount = new int[220];

	int[] hudLeft = {20, 200, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int[] hudRight = {220, 220, 380, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int hudGap = 3;
	int hudTop;
	int hudBottom;
	int hudAlpha = 66;
	int soundOn = 1;
	int gear = 1;
	int gameState = 0;

	int bgOffsetX = 0;

	int angleIndex = 0;
	int camHeight = -110;

	long boostUntil = 0;

	long autoTimer = 0;
	int tick = 0;
	int blockFlag = 0;

	int[] laneOffsets = new int[8];
	int[] wheelOffsets = {-100, -30, -150, -80, -10, -40, -130, -20};

	int wheelIndex = 0;
	/**
	 * Fifty entries in five blocks of ten, each block starting with an empty entry. The suffix for
	 * place n in block b is at b * 10 + n, so 2nd in the first block reads index 2, "nd". Only
	 * places 1 to 9 fit in a block.
	 */
	String[] ordinalSuffix = {"", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "", "er", "è", "è", "è", "è", "è", "è", "è", "è", "", ".", ".", ".", ".", ".", ".", ".", ".", ".", "", "º", "º", "º", "º", "º", "º", "º", "º", "º", "", "º", "º", "º", "º", "º", "º", "º", "º", "º"};

	int ghostOffset = -86;
	int animFrame = 1;
	int[] colorIndexMap = new int[500];
	
	int beatLength = 0;
	int ghostIndex = 0;
	int bestScore = 0;
	int bestIndex = 0;
	int bounceOffset = 0;
	int extraCount = 0;
	static int gameFlag = 0;
	int debugCounter = 0;
	int jitter = 0;
	int bonusCount = 0;

	long[] timers = new long[10];
	int aiOff = 1;
	int labelFlag = 1;
	int countdown = 30;
	int pixelOffsetY = 100;
	long elapsedMs = 0;
	int penaltyCount = 0;
	int penaltyTime = 0;
	int cameraX;
	int cameraY;
	int pixelOffsetY2;
	int cursor;
	static long gameTime;
	static long memTotal;
	static long lastTime;
	static long bonusTime = 0;
	static long bonusUntil;
	static long clockBase;
	int bonusCount2 = 0;

	int actionTarget = 0;
	int level = 0;
	int difficulty = 8;
	int carSelected = 0;
	int countdown2 = 0;

	/**
	 * Nine times falling from 2000 to 100, so a higher index gives a shorter time.
	 */
	int[] levelTimes = {2000, 1500, 1200, 1000, 800, 600, 400, 200, 100};
	int[] bonusCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Entry i is 100 * (i + 1) for the first nine. The last three are zero, padding the table to
	 * the twelve entries of bonusCounts and rowColors.
	 */
	int[] prizeValues = {100, 200, 300, 400, 500, 600, 700, 800, 900, 0, 0, 0};
	int[] rowColors = {0x00FF0000, 0x0000A000, 0x000000FF, 0x00C000C0, 0x00808000, 0x0000A0A0, 0x00606060, 0x00A07040, 0x00000000, 0x0000A000, 0x000000FF, 0x00C000C0};

	int listIndex = 0;
	long messageEndTime = 0;
	int scoreGoal = 150;
	int inputLock = 0;
	
	int cash = 0;
	int scoreMid = 0;
	int scoreBase = 0;
	int[] channelPhase = new int[32];
	int scoreRank = 0;
	int scoreIndex = 0;

	int currentY;
	int[] renderY = new int[120];
	int[] offsetTable = {0, -80, 0};

	int coinCount = 0;

	int bonus = 0;
	int dashY = 0;
	int dashScale = 0;
	int dashFrame = 0;
	int marker = 0;
	int distance2 = 0;

	int bankAngle = 0;
	int boostLeft = 0;
	int drawMode = 0;
	int clipTop = 0;
	int actionTimer = 0;
	int zoomTimer = 0;

	int[] motorLevels = new int[8];
	int[] motorTimers = new int[8];
	int[] motorStates2 = new int[8];
	int[] motorFlags = new int[8];

	int[] colorTable = new int[16];
	int[] lightTimers = new int[16];
	int[] lightStates = new int[16];
	int[] lightFlags = new int[16];
	int[] lightIndex = new int[16];
	int[] channelVolumes = new int[4];
	int[] channelPans = new int[4];

	int crashTimer = 0;
	int crashState = 0;
	int crashFlag = 0;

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
	
}
