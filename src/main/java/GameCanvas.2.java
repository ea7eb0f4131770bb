import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends FullCanvas

{
	static String[] hints = new String[10];
	static int hintSlots = 9;
	Sound[] sounds = new Sound[2];
	int playerX = 400;
	int carSpeed2 = 150;
	int maxSpeed = 500;
	int distance = 500;
	int lapCount = 0;
	int lapTimer = 0;
	char[] digitBuffer = new char[10];
	Image logoImage2, formImage;
	static int carCount = 30;
	short[][] bounceData = new short[2][10240];
	Image[] frameImages = new Image[12];
	short[][] carSprites = new short[4][];
	int[][] carFrames = new int[4][];
	int[][] carColors = new int[4][20];
	int flashOffset = 0;
	int colorIndex = 0;
	boolean finished = false;
	Player[] players = new Player[4];
	static int[] carState = new int[carCount];
	int[] carFrame = new int[carCount];
	int[] bufferA = new int[carCount];
	int[] carStun = new int[carCount];
	int[] carSpeed = new int[carCount];
	int[] bonusMeter = new int[carCount];
	int[] carNearTicks = new int[carCount];
	static int[] carDist = new int[carCount];
	static int[] carLane = new int[carCount];
	int[] ballX = new int[16];
	int[] ballY = new int[16];
	int hudBottom;
	int tick = 1;
	int gameState = 0;
	long boostUntil = 0L;
	int tickCount = 0;
	int countdownTimer = 0;
	int[] laneOffsets = new int[8];
	int blockFlag = 0;
	int extraCount = 0;
	long[] timers = new long[10];
	long lastUpdate = 0L;
	static long gameTime, lastTime, clockBase;
	int bonusCount2 = 0;
	int accelerating = 0;
	int difficulty = 8;
	int raceStarted = 0;
	int boostLeft = 0;
	int distance2 = 0;
	int wheelIndex = 0;
	int activeAnimation = 0;
	int menuState = 0;
	int lapCounter = 0;
	int bonus = 0;
	int effectActive = 0;
	int bonusCount = 0;
	int[] motorLevels = new int[8];
	int[] colorTable = new int[16];
	int[] tickBuffer = new int[4];
	int[] channelPans = new int[4];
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
	boolean isLowRes = false;
	int selectedOption = 0;
	int levelMode = 1;
	int[] gearTable = { 0,2,0,  1,0,0,  1,0,2,   1,2,2,   1,2,2,   1,2,2,1};
	int[] gearLimits = { 0, 9,10 , 1,10,10,  11,10,10,  12,10,10,   13,10 ,9,   14,10,10,  15 };
	int ctrlMode = 0;
	int[] trackSlots = new int[8];
	long stallCool = 0;
	int maxAccel;
	int acceleration;
	Image[] digitImages = new Image[10];
	Image[] letterImages = new Image[10];
	Image[] iconImages = new Image[10];
	Image[] buttonImages = new Image[10];
	Image[] bannerImages = new Image[2];
	Image[] carImages3 = new Image[8];
	int[] effects = new int[16];
	GameData loader = new GameData();
	TrigTable spriteData = new TrigTable();
	Random random = new Random();
	Image logoImage;
	Image backgroundImage2;
	Image[] carImages = new Image[4];
	Image shadowImage;
	Image raceBgImage;
	Image[] raceImages = new Image[16];
	Image hudImage;
	Image splashImage;
	Image[] wheelImages = new Image[4];
	public static int screenId = 0;
	int unlocked = 0;
	long[] noteTimes = new long[4];
	int[] channelIds = new int[4];
	int[] channelGains = new int[4];
	boolean paused = false;
	public static int loadProgress = 0;
	int arcadeMode = 0;
	int[] carTimers = new int[carCount * 3];
	int[] markerColors = {65280, 255, 16711680, 4210752, 16777215, 16711935, 16711935};
	int centerX;
	int fastCarLane;
	int fastCarFrame;
	int fastCarX;
	int[] grassColors = {32768, 24576};
	int[] stripeColors = {255, 14737632};
	int[] keyStates = new int[4];
	DirectGraphics directGraphics;
	public static int menuScroll = 0;
	int keyCode = 0;
	int pendingKey = 0;
	int keyHeld = 0;
	int keyRepeat = 0;
	int volume = 0;
	long frameStart;
	long endClock;
	int fieldHeight = 0;
	int canvasWidth;
	int canvasHeight;
	int eventTimer = 0;
	int halfWidth;
	int halfHeight;
	public static int menuLevel = 0;
	int lapsDone = 0;
	int checkpoint = 0;
	int coinCount;
	int selectedCar = 0;
	public static int pageIndex = 0;
	int lastKey = -1;
	long resumeDelay = 0L;
	long lastTick = 0L;
	long startTime = 0L;
	short[] sinTable = new short[360];
	short[] cosTable = new short[360];
	
	private boolean initialized = false;
	Image[] carImages4 = new Image[16];
	
	/**
	 * Called when the canvas becomes visible on the screen
	 */
	protected void showNotify() 
    {
		//Clear Msgs
		for (int i=0; i < hintSlots; i++)
			hints[i]="";
		
		
		System.out.println("Here 1");
		// Assets and state are loaded once. If anything throws, the method returns with
		// initialized still false and running unset, so the next showNotify retries the whole
		// load.
		if (initialized == false) 
		{
			try 
			{
                screenId = 37;
            	
            	System.out.println("Here 2");
            
			    logoImage2 = Image.createImage("/mfback.png");

				formImage = Image.createImage("/mforma.png");
						    
        		System.out.println("Here 3");
 
				backgroundImage2 = Image.createImage("/title.png");
				
				loadStrings("en_lang_utf.txt");				
				
				canvasWidth = 176;
				// The height depends on the low-res flag: 208 normally and 220 when set. The
				// halves below become 88 and 104 or 110.
				if ( !isLowRes )
					canvasHeight = 208;
				else
					canvasHeight = 220;
				hudBottom = canvasHeight;
				halfWidth  = canvasWidth / 2;
				halfHeight = canvasHeight / 2;
				
				System.out.println("Here 4");
				// This must run after the canvas sizes are set, and it builds the track at its
				// end.
				resetGame2();
				
				System.out.println("Here 5");
				
                sounds[0] = new Sound( loadResource("/menu_select.ott"),  Sound.FORMAT_TONE );
               
                System.out.println("Here 6");
           	
               loader.initTrig(this);
		 	   loader.syncLanguage(this,0);
		 	   loader.syncScores(this,0);
		 	   
		 	  System.out.println("Here 7");
		 	   
				clearEdges();
				System.out.println("Here 8");
				
				initTables();
				
				centerX = canvasHeight;
			
			// Ten spaces fill the 10-character buffer exactly.
			digitBuffer = "          ".toCharArray();
			players[0] = null;
            players[1] = null;
			    
			    screenId = 37;
			    
                initialized = true;
			} 
			catch (Exception e) { return; }
		}
		else if (screenId == 3) 
		{
			// When shown again on screen 3, the paused clock is re-based from gameTime and
			// finished is set, matching what hideNotify stored.
			accelerating = 1;
            lastTime = gameTime;
            finished = true;
		}
		GumballRally.running = true;
	}
	
	public static byte[] loadResource(String path)
    {
        try
        {
            byte[] buffer = new byte[5000];
            // The first stream is read only to learn the size, which is at most the 5000-byte
            // buffer. A fresh stream then fills an array of exactly that size. An empty resource
            // makes read return -1, so the array creation throws and the method returns null. A
            // missing resource also returns null.
            int length = new TrigTable().getClass().getResourceAsStream(path).read(buffer);
            byte[] result = new byte[length];
            InputStream inputStream = new TrigTable().getClass().getResourceAsStream(path);
            inputStream.read(result);
            return result;
        }
        catch (Exception e) { }
        return null;
    }

	protected void hideNotify() 
	{
        // Leaving the screen during screen 3 freezes the clock reference, stops all four sound
        // channels and zeroes tick.
        if (screenId == 3) {
            accelerating = 1;
            lastTime = gameTime;
            gameState = 0;
            stopSound(0);
            stopSound(1);
            stopSound(2);
            stopSound(3);
            tick = 0;
        }
	}
	
	//	/////////////////////////////////////////////////////////////////////////
	//	// Free any resources
	//	/////////////////////////////////////////////////////////////////////////
    public void releaseResources() 
    {
        // Scores are synced with mode 1 here; startup uses mode 0. This happens before images are
        // dropped and running is cleared.
        loader.syncScores(this,1);
        GumballRally.running = false;
        
        clearImages(digitImages);
        clearImages(letterImages);
        clearImages(iconImages);
        clearImages(buttonImages);
        clearImages(bannerImages);
        clearImages(carImages3);
        clearImages(frameImages);
        
		hudImage = null;
        splashImage = null;
        logoImage = null;

        backgroundImage2 = null;

        // The references are nulled first so this collection hint can reclaim the images.
        System.gc();
    
    }
    
    public void clearImages(Image[] _lstImages)
    {
        // Every slot is set to null; the array itself stays the same length and can be refilled.
        for (int i = 0; i < _lstImages.length; i++)
        	_lstImages[i] = null;
    }
	
    private void resetGame2() 
	{
		bonusCount2 = 0;
		colorIndex = 0;
		clockBase = 0;

		flashOffset = -20;
		extraCount = 0;
		lapTimer = 0;
		gameState = 0;
		
		fieldHeight =5; 
		
		coinCount = 200;
		countdownTimer = 0;
		effectActive = 0;
		lapCounter = 0;
		accelerating = 0;
		lapCounter = 0;
		blockFlag = 0;
		steering = 0;
		boostLeft = 0;
		distance2 = 0;
		wheelIndex = 0;
		activeAnimation = 0;
		collisionFrame = 0;
		boostUntil = 0;
		
		int i = 0;
		
		// Timers and per-car timers are cleared so a restart carries nothing over from the last
		// race.
		while (i < timers     .length) { timers[i] = 0;   i++; }
		
		i = 0;
		while (i < carTimers.length) { carTimers[i]  = 0; i++; }
		
		i = 0;
		while (i < 4) { channelIds[i]    = 0; i++; }
		
		i = 0;
		while (i < 16) { colorTable[i]   = 0; i++; }
		
		i = 0;
		while (i < 8) { motorLevels[i]   = 0; i++; }

		carFrame[0] = 1;
      
		i = 0;
		while (i < 8) 
		{ 
			// Lane offsets step by 28: 0, 28, …, 196.
			laneOffsets[i] = 28*i;
			i++; 
		}
		  
		i = 0;
 
		while (i < carCount) 
		{ 
			// Every slot starts inactive with state -1. Only the player (state 0) and cars 1..7
			// (state 1) are switched on below, and level objects after that.
			carFrame[i] = 0x7;
			carDist[i] = 0;
			carSpeed[i] = 0;
			carState[i]= - 1;
			bonusMeter[i] = 0;
			carNearTicks[i] = 0;
			carStun[i]=0;
			i++;
		}
		
		System.out.println("Init 1");
		// A higher difficulty value selects an earlier row of starting distances.
		int enemyCountIdx = 8 - difficulty;
		carState[0] = 0;
		int[] enemyXOffsets = { -100, 100, -100, 100, -100, 100, -100, 100} ;
		int[] enemyDistances = { 
				0,35,45,55,65,75,85,95,
				5,45,55,65,75,85,95,25,
				15,55,65,75,85,95,25,35,
				25,65,75,85,95,25,35,45,
				35,75,85,95,25,35,45,55,
				45,85,95,25,35,45,55,65,
				55,95,25,35,45,55,65,75,
				65,25,35,45,55,65,75,85};
		System.out.println("Init 2");
		
		for (int i0 =0; i0 < 8; i0++) 
		{
			if (i0 > 0)
			carState[i0] = 1;
			
			// Each difficulty picks one 8-entry row of the table, starting at (8 - difficulty) *
			// 8, so difficulty must stay within 1..8 to keep the index inside the 64 entries. The
			// shift scales by 16. For example, difficulty 8 uses row 0, and car 1 starts at 35 <<
			// 4 = 560.
			carDist[i0] = enemyDistances[i0 + (enemyCountIdx<<3)] <<4;
			// Lanes alternate between -100 and 100. The player's lane depends only on the row's
			// parity, and each other car flips parity with its index, so neighbouring cars sit on
			// opposite sides.
			if (i0 == 0) carLane[i0] = enemyXOffsets[enemyCountIdx&1];
			else carLane[i0] = enemyXOffsets[(i0 + enemyCountIdx)&1];
		}
		System.out.println("Init 3");
		playerX = 400;
		carSpeed2 = 150;
		maxSpeed = 500;
		distance = 500;
		lapCount = 0;

		int j=0;
		if (levelMode == 1)
		{
			// each entry holds object type, distance and lane
			for (int val = 0; val < levelData[ 11 ].length; val += 3)
			{
				carState[8+j] = levelData[ 11 ][val];
				// Level distances use the same ×16 scale as car distances, so 100 becomes 1600.
				// Entries are written from slot 8 on, after the eight cars.
				carDist[8+j] = levelData[ 11 ][val+1]<<4;
				carLane[8+j] = levelData[ 11 ][val+2];
				j++;
			}
		}
		// This follows the last level entry. Without level mode j is 0, so these two fixed objects
		// land in slots 8 and 9. 1760 is 110 << 4.
		carDist[8+j] = 1760;
		carState[8+j] = 51;
		carLane[8+j] = 0;
		j++;
		// This is placed relative to the player's starting distance, not at a fixed point.
		carDist[8+j] = 1760 + carDist[0];
		carState[8+j] = 24;
		carLane[8+j] = 0;
		System.out.println("Init 4");
		
		carSprites[0] = buildScaledVertices(TrigTable.modelPoints0,   TrigTable.modelIndices0,1,1,1);
		carSprites[1] = buildScaledVertices(TrigTable.modelPoints1,  TrigTable.modelIndices1,1,1,1);
		carSprites[2] = buildScaledVertices(TrigTable.modelPoints2,      TrigTable.modelIndices2,1,1,1);
		
		System.out.println("Init 5");
		// tinted copies of the base palette, one per car colour
		for (int i0=0; i0 < 4; i0++)
		{
			carFrames[i0] = new int[TrigTable.palette.length];
			int i2 = 0;
			
			while (i2 < TrigTable.palette.length)
			{
				int b = (TrigTable.palette[i2] >> 16) & 0xff;
				int g = (TrigTable.palette[i2] >> 8) & 0xff;
				int r = (TrigTable.palette[i2]) & 0xff;
				
				int l = b;
				// This keeps three quarters of the middle byte (200 becomes 150). The next line
				// keeps a quarter of the low byte (200 becomes 50). Variants 1–3 then swap which
				// byte goes where; variant 0 keeps the base colour.
				g -= g >> 2;
				r >>= 2;
				
	            if (i0 == 0)
	            	carFrames[i0][i2] = TrigTable.palette[i2];
	            else if (i0 == 1)
	                carFrames[i0][i2] = (l << 8) + (g << 16) + r;
	            else if (i0 == 2)
	            	carFrames[i0][i2] = (r << 16) + (g << 8) + l;
	            else
	            	carFrames[i0][i2] = (l << 8) + (l << 16) + r;
	            i2++;
			}
		}
		System.out.println("Init 6");
		// half-brightness shades of the first palette entries
		int carColorIdx = 0;
		while (carColorIdx < 4)
		{
			for (int colorIndex2 = 0; colorIndex2 < 20; colorIndex2++)
				carColors[carColorIdx][colorIndex2] = (carFrames[carColorIdx][colorIndex2] &0xfefefe)>>1;
			carColorIdx++;
		}

		for (i = 0; i < 4; i++)
		{
			tickBuffer[i] = 0;
			channelPans[i] = 0;
		}
		
		for (i = 0; i < 8; i++)
		{
			// The shift binds looser than the addition, so this is (80 + i*50) << 4. For example,
			// i = 1 gives 2080. Both halves share the same x positions.
			ballX[i] =  80 + (i*50) <<4;
			ballX[i+8] =  80 + (i*50) <<4;
			// Masking with 0xff gives 0..255 even for a negative nextInt, so the first eight start
			// between -512 and -257 and the last eight between 257 and 512.
			ballY[i] = -512 + (random.nextInt() & 0xff);

			ballY[i+8] =  512 - (random.nextInt() & 0xff);
		
		}
		
		System.out.println("Init 7");
        fillColorGradient(1, 181, 214, 255, 0, 0, 200, 0, 0, 120);
        fillColorGradient(2, 240, 240, 255, 0, 0, 200, 0, 0, 120);
        fillColorGradient(4, 240, 240, 255, 255, 100, 100, 0, 0, 255);
                
        // The loop gives modes 5..15 one default gradient first. The calls below overwrite chosen
        // modes, so they must stay after this loop.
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
		prepareTrack();
	}
      
}
