import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends FullCanvas
{
	String version = "v0.2.9";
	public static boolean showLanguageMenu = true;
	int letterOffsetY = 0;
	byte languageIndex = 0;
	public static boolean quitFlag = false;
	private static String message;
	boolean cheatActivated = false;
	boolean allUnlocked = false;
	int baseY = 100;
	// 0 = pause menu, 1 = quit confirmation
	int pausePage = 0;
	char[] nameBuffer = new char[10];
	int cursorIndex = 0;
	int cursorPos = 0;
	Image logoImage2;
	Image formImage;
	int screenWidth = getWidth();
	int screenHalfWidth = getWidth() >> 1;
	public String[] texts = new String[200];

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
	public static int TEXT_SOUND_STATE = 75;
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
	 * This holds exactly 32 entries, one per cell of the 4x8 name grid. Entry 28 is replaced by an
	 * Ñ for Spanish.
	 */
	public static String[] alphabet = { "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"," ","<","","","","" };
	public static String[] cities = { "San Francisco","Las Vegas", "Tucson", "San Antonio", "Houston", "New Orleans", "Miami" };
	public static String[] cars = { "Chimera", "  Atlas ", "Electra", "Phaedra" };

	Image carFrameImage;
	Image finaleImage;
	Image backdropImage;
	// [0] = zoomed map output, [1] = captured map source
	short[][] pixelBuffers = new short[2][10240];
	Image[] carIconsLit = new Image[20];
	Image[] carIconsDim = new Image[20];
	Image backgroundImage;

	/**
	 * Each car has one row of five stats, each in the range 0..20 as drawn.
	 */
	int[][] diff = {{18,10,10,14,16},{10,16,20,16,18},{15,20,14,12,14},{20,12,5,14,16}};
	int[] posOffset = { 0,0,0,0,0,0,100,-80,181,-90,101,0,0,0,0,0 };
	int[] menuItems2 = { 0,4,1,5,3 };
	int[] titleXpos = { 16,38,8,25,24 };
	int[] titleWidth = { 19,12,14,11,12 };
	int[] titleLetter = { 6,7,8,9,10 };
	int[] menuItems = { 0,13,14,15,3 };
	int[] mXpos = { 16,32,10,38,24 };
	int[] mWidth = { 19,18,12,14,12 };
	int[] mLetter = { 6,7,8,9,10 };

	short[][] carSprites = new short[4][];
	int[][] carFrames = new int[4][];
	int[][] carColors = new int[4][20];
	int pressKeyBlink = 0;

	Image backBuffer = Image.createImage(110,20);

	int blinkTimer = 0;
	int mainMenuIndex = 0;
	int optionsMenuIndex = 1;
	int menuHighlight = -1;
	int returnToOptions = 0;
	boolean resumeRedraw = false;
	boolean pauseRedraw = false;

	Player[] players = new Player[4];

	int[] bufferA = new int[carCount];
	int[] carSpeed = new int[carCount];
	int[] bonusMeter = new int[carCount];

	int[][] skyColors = new int[20][13];
	int introStep = 0;
	int tab = 0;
	int aboutSeen = 0;
	int aboutScroll = 0;
	int[] sinOffsets = new int[720];
	int[] roadHeights = new int[720];
	int soundOn = 1;
	int pauseMenuIndex = 0;
	long autoTimer = 0;
	int fadeTime = 0;
	int[] laneOffsets = new int[8];
	int[] wheelOffsets = { -100,-30,-150,-80,-10,-40,-130,-20 };
	int laneIndex = 0;
	int animStep = 1;
	static int selectedCar = 0;
	int carScroll = 0;
	int auxCounter = 0;
	int raceFrame = 1;
	int mapZoom = 0;
	int mapX;
	int mapY;
	int mapScrollY;
	int mapScrollX;
	static long gameTime;
	static long pausedTime;
	static long pauseStart;
	static long gameOverTime = 0;
	static long raceEndTime;
	int pauseChoice = 0;
	int position = 8;
	int cash = 0;
	int timeBonus = 0;
	/**
	 * Indexed by position-1.
	 */
	int[] positionBonus = { 2000,1500,1200,1000,800,600,400,200,100 };
	int[] bonusCounts = { 0,0,0,0,0,0,0,0,0,0,0,0 };
	int[] prizeValues = { 100,200,300,400,500,600,700,800,900,0,0,0 };
	int[] rowColors = { 0xff0000,0xa000,0xff,0xc000c0,0x808000,0xa0a0,0x606060,0xa07040,0,0xa000,0xff,0xc000c0 };
	int listIndex = 0;
	long messageEndTime = 0;
	int inputLock = 0;
	int resumeFlag = 0;
	int currentY;
	/**
	 * These are the scroll offsets of the three background layers, each kept within
	 * -canvasWidth..0 while scrolling.
	 */
	int[] offsetTable = { 0,-80,0 };
	int raceTicks = 0;
	int auxIndex = 0;
	int auxFlag = 0;
	int carDrawn = 0;
	int pixelFormat;
	int auxState = 0;
	int amplitude = 0;
	int stage = 1;
	int sceneIndex = 0;
	GameData loader = new GameData();
	Image titleImage;
	Image[] raceImages = new Image[16];

	private void drawScreen( Graphics g )
	{
		// Nothing is drawn until initialization has finished.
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
				// The bar grows by 8 pixels for each splashStep.
				g.fillRect(38,157,splashStep*8,8);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
				drawCenteredText(g,"(c) 2004 Example Studio",174,0x00c0ff);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
				drawText(g,version,2,196,0xffff00);

				// Each step ends the frame, so the progress bar is repainted before the slow image
				// load at step 10.
				if(splashStep<10)
				{
					splashStep++;
					break;
				}

				// An exception leaves splashStep unchanged, so the same step is tried again on the
				// next frame.
				try {
					if(splashStep==10)
					{
						loader.loadImages(this);
						splashStep++;
						break;
					}
					if(splashStep==11)
					{
						splashStep++;
						break;
					}

					if(splashStep==12)
					{
						splashStep++;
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
							g.setColor(itemColors[(t - (animCounter & 1))]);
						else
							g.setColor(itemColors[t]);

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

				// Among the FullCanvas key codes, -7 is the right soft key, -6 the left soft key
				// and -5 select. 53 is the 5 key.
				if(inputLock==0&&(keyCode==-7||keyCode==53))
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
					// pauseChoice doubles as the pause flag and as the yes/no choice in the quit
					// dialog. Any nonzero value keeps the race frozen, and only 0 resumes it.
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
								if( (keyBits&8)==8 && pauseMenuIndex<2 ) { pauseMenuIndex++;inputLock=1; }
								if( (keyBits&4)==4 && pauseMenuIndex>0 ) { pauseMenuIndex--;inputLock=1; }
							}

							if((keyCode==-6||keyCode==-5||keyCode==53) && inputLock == 0 )
							{
								inputLock=1;

								if(pauseMenuIndex==1)
								{
									soundOn = 1 - soundOn;

									// When sound is turned off, the flag is held at 1 while both
									// tracks are stopped and is cleared only afterwards.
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
									// Paused time is accumulated so that race timing can leave it
									// out. Pausing at gameTime 5000 and resuming at 8000 adds
									// 3000.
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
								// In the confirm dialog the down key picks 1 and the up key picks
								// 2. Only 2 confirms.
								if( (keyBits&8)==8 ) { pauseChoice=1; }
								if( (keyBits&4)==4 ) { pauseChoice=2; }

								if(keyCode==-6||keyCode==-5||keyCode==53)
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
						// This reset has to happen here, because the return below skips the one at
						// the end of the method while the pause menu is up.
						if( keyCode==0 ) inputLock=0;

						// while paused, only one frame is drawn behind the menu
						if(!pauseRedraw)
							return;
						pauseRedraw = false;
					}

					int offset = (baseY+30+roadHeights[80])/3-45;
					int w1 = canvasWidth;

					// The backdrop, sky and gates are painted on every frame while raceFrame is 0,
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
							int bottom = 12;
							// Sky bands 10 pixels high are filled upward from the top of the
							// skyline image. bottom starts at 12 and drops by one per band, so at
							// most 13 bands fit a row of skyColors.
							for( int yy= baseY-(raceImages[currentImage].getHeight())-offset-10; yy>=-10; yy-=10) {

								g.setColor(skyColors[sceneIndex][bottom]);
								g.fillRect(0,yy,176,10);

								g.drawLine(0,yy+11,176,yy+11);
								g.drawLine(0,yy+14,176,yy+14);

								bottom--;
							}

							// Each layer is drawn twice, one width apart, so an offset kept within
							// -w1..0 always covers the whole screen.
							g.drawImage(raceImages[currentImage],offsetTable[0],baseY-(raceImages[currentImage].getHeight())-offset,0);
							g.drawImage(raceImages[currentImage],offsetTable[0]+w1,baseY-(raceImages[currentImage].getHeight())-offset,0);
						}
						else
						{
							g.drawImage(raceImages[1],offsetTable[0],baseY-(raceImages[1].getHeight())-offset,0);
							g.drawImage(raceImages[1],offsetTable[0]+w1,baseY-(raceImages[1].getHeight())-offset,0);
							if((animCounter&7)<4)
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
								g.drawImage(raceImages[5],offsetTable[0]+w1+275,baseY-(raceImages[1].getHeight())-offset+1,0);
							}
						}

						int count = laneIndex;
						// The gate step per frame is speed/16, but at least 1 while moving. Speed
						// 20 gives 1, and speed 10 would give 0 and is raised to 1.
						int iL = carSpeed[0]>>4;

						if(carSpeed[0]>0&&iL==0)iL=1;
						int gapY = 0;

						// roadside gates, scrolled along the road height table
						if( sceneIndex==0 )
							for( int k=0; k<8; k++ )
							{
								int iX = wheelOffsets[count]+offsetTable[0]+sinOffsets[RoadData.heights[laneOffsets[count]]];

								// This keeps iX within -176..0, and the second copy at iX+176
								// fills the rest of the 176-pixel strip.
								if( iX<-176) iX+=176;
								if( iX>0   ) iX-=176;

								// A gate at the same height as the previous one is skipped, and so
								// is a gate too high on screen.
								if( gapY!=-RoadData.heights[laneOffsets[count]] && -(RoadData.heights[laneOffsets[count]] - offset + 9) > -78 ) {
									g.drawImage(raceImages[2],iX, -RoadData.heights[laneOffsets[count]] - offset + 18 + 15, 0);
									g.drawImage(raceImages[3],iX+176, -RoadData.heights[laneOffsets[count]] - offset + 18 + 15, 0);
									g.drawImage(raceImages[7],iX, -RoadData.heights[laneOffsets[count]] - offset + 18 + 33 + 15, 0);
									g.drawImage(raceImages[8],iX+176, -RoadData.heights[laneOffsets[count]] - offset + 18 + 33 + 15, 0);
								}

								gapY = -RoadData.heights[laneOffsets[count]];

								laneOffsets[count] += iL;
								if( laneOffsets[count]>=RoadData.heights.length )
								{
									// When a gate runs past the end of the height table it wraps,
									// and laneIndex steps back modulo 8 so the drawing order
									// rotates with it.
									laneOffsets[count] -= RoadData.heights.length;
									laneIndex--;
									laneIndex &= 7;
								}
								count++;
								count &= 7;
							}
					}

					// parallax scrolling of the three background layers
					if ( raceTicks>=90 && carSpeed[0]>0 ) {
						// The three layers move by amplitude times speed over 2000, 1300 and 1000,
						// so nearer layers scroll faster. Amplitude 100 at speed 400 gives 20, 30
						// and 40 pixels. Nothing scrolls until raceTicks reaches 90.
						int cosX = amplitude * carSpeed[0]/2000;
						int cosY = amplitude * carSpeed[0]/1300;
						int cosZ = amplitude * carSpeed[0]/1000;

						offsetTable[2]+=cosZ;
						if(offsetTable[2]<-w1) offsetTable[2]+=w1;
						if(offsetTable[2]>0  ) offsetTable[2]-=w1;

						offsetTable[1]+=cosY;
						if(offsetTable[1]<-w1) offsetTable[1]+=w1;
						if(offsetTable[1]>0  ) offsetTable[1]-=w1;

						offsetTable[0]+=cosX;
						if(offsetTable[0]<-w1) offsetTable[0]+=w1;
						if(offsetTable[0]>0  ) offsetTable[0]-=w1;
					}

					if(bonusMeter[0]<100)updateCar();
					updateMusic();
					updateRoad();
					updateSprites(g);
					// raceFrame counts up from 1 after the start. 0 is the running state, and it
					// is the only one in which the right soft key pauses the race.
					if( raceFrame>0 ) { if( raceFrame<3||resumeRedraw ) drawRoad(g); raceFrame++;resumeRedraw=false;}
					else
					{ drawRoad(g);if( fadeTime>0 ) fadeTime--; }

					drawSlots(g,0,currentY);
					drawSmoke(g);

					if(keyCode==-7&&inputLock==0&&raceFrame==0){pauseChoice=1;pauseStart=gameTime;pauseMenuIndex=0;}

					drawRace(g);
					drawMessages(g);

					// Once autoTimer has passed, track 1 is stopped and track 0 resumes.
					if(autoTimer>0&&gameTime>autoTimer)
					{
						autoTimer = 0;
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
					// ordinalSuffix holds 10 entries per language, indexed by position plus
					// languageIndex*10.
					drawCenteredText(g,""+position+ordinalSuffix[position+(languageIndex*10)],100,0x0);
				}

				if( raceEndTime>0 && gameTime>raceEndTime )
				{
					resetGame();

					messageEndTime = gameTime+2000;
					listIndex = 0;
					// positionBonus has 9 entries, so position must be 1..9.
					timeBonus = positionBonus[position-1];
					setState(31);
					break;
				}
				// Returning here skips drawOverlay and the trailing inputLock reset while the
				// end-of-stage box is shown.
				return;

			case 4: // high score table
				loader.render(this,g);
				if ( (keyCode!=-6 && keyCode!=-5 && keyCode!=53) || inputLock!=0 ) break;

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
				int[] m = { 11,8,11,8 };
				// The scroll target is in 8.8 fixed point at 64 pixels per car. Car 2 gives 128
				// pixels, which is 32768.
				int carY = selectedCar * 64<<8;

				// The full panel is redrawn only while scrolling. Once the scroll settles,
				// carDrawn stays 1 until the selection changes.
				if( carDrawn==0 )
				{
					drawSideImages(g,1,1);

					for( int l=0; l<4; l++ )
					{
						if(l==selectedCar&&carScroll==carY)
							g.drawImage(carIconsLit[m[l]],100,68+(64*l)-(carScroll>>8),0);
						else
							g.drawImage(carIconsDim[m[l]],100,68+(64*l)-(carScroll>>8),0);
					}

					// backBuffer (110x20) holds the strip at y 184 together with the icons, so it
					// can be blitted back at 30,184 once the scroll has settled.
					Graphics srcG = backBuffer.getGraphics();
					srcG.drawImage(backgroundImage,-30,-184,0);

					for( int l=0; l<4; l++ )
					{
						if(l==selectedCar&&carScroll==carY)
							srcG.drawImage(carIconsLit[m[l]],70,68+(64*l)-(carScroll>>8)-184,0);
						else
							srcG.drawImage(carIconsDim[m[l]],70,68+(64*l)-(carScroll>>8)-184,0);
					}

					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));

					for( int l=0; l<5; l++ )
					{
						g.setColor(0x404040);
						g.fillRect(8,82+(l*20),80,16);
						g.setColor(0xff6714);
						// Stat values up to 20 fill the 80-pixel bar at 4 pixels each.
						g.fillRect(8,82+(l*20),diff[selectedCar][l]*4,16);
						Font f = g.getFont();
						drawText(g,texts[TEXT_CAR_STATS+l],8+((80-f.stringWidth(texts[TEXT_CAR_STATS+l]))/2),84+(l*20),0xffffff);
					}

					for( int l=0; l<4; l++ )
					{
						g.drawImage(carFrameImage,114,90+(l*64)-(carScroll>>8),0);
					}

					if(carScroll==carY) carDrawn = 1;
				}

				g.setFont( Font.getFont( Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL ));

				g.setClip(0,50,100,30);
				g.drawImage(backgroundImage,0,0,0);
				g.setClip(0,0,canvasWidth,canvasHeight);

				if(carScroll==carY)
					drawWavyText(g,cars[selectedCar],66,0,-40);

				if( carScroll!=carY )
				{
					// Both branches halve the remaining distance, and within 256 (one pixel) the
					// scroll snaps to the target. Going from 0 to 16384 it passes 8192, 12288,
					// 14336 and so on.
					if( carScroll<carY ) carScroll+=((carY-carScroll)>>1);
					else                 carScroll+=((carY-carScroll)>>1);
					if( (carY-carScroll)<256 && (carY-carScroll)>-256 ) carScroll = carY;
				}
				else
				{
					g.drawImage(backBuffer,30,184,0);
					g.drawImage(carIconsLit[m[selectedCar]],100,68,0);
					drawModel( g, carSprites[0], carFrames[selectedCar], 128, 96, 5000, 190, flashTime, 0, 1 );

					if((selectedCar&1)==0)
						drawModel( g, carSprites[2], carColors[selectedCar], 128, 96, 5000, 190, flashTime, 0, 1 );
				}

				drawWavyText(g,texts[TEXT_SELECT_CAR],190,0,0);

				flashTime += 10;
				// flashTime steps 10 per frame and wraps within 0..359.
				if( flashTime>=360 ) flashTime -= 360;

				if ( inputLock==0 ) {

					// As used here, keyBits 1 is left, 2 right, 4 up and 8 down.
					if ( (keyBits & 4)==4 && selectedCar>0 ) {
						playSound(0);
						selectedCar--;
						inputLock = 1;
						carDrawn = 0;
					}

					if ( (keyBits & 8)==8 && selectedCar<3 ) {
						playSound(0);
						selectedCar++;
						inputLock = 1;
						carDrawn = 0;
					}
				}

				for( int l=0; l<5; l++ ) {
					g.setColor(0x0);
					if(carScroll>carY) { g.setColor(0xffffff); }
					g.drawLine(90+l+34,64-l,99-l+34,64-l);
					g.setColor(0x0);
					if(carScroll<carY) { g.setColor(0xffffff); }
					g.drawLine(90+l+34,128+l,99-l+34,128+l);
				}

				if( inputLock==0 && (keyCode==53||keyCode==-6||keyCode==-5) )
				{
					try {
						// If loading fails, no assignment happens and the previous image stays in
						// place.
						playerCarImages[0] = Image.createImage("/mcar"+selectedCar+".png" );
					}
					catch ( Exception e ) {}

					resetGame();
					// cash carries over between stages and is cleared only when starting at stage
					// 1.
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
					if(keyCode==48)allUnlocked=true;

					// With the cheat on, keys 1 to 6 (key codes 49..54) jump to that stage, at
					// three scenes per stage. Key 0 sets allUnlocked.
					for(int l1=49; l1<55; l1++)
						if(keyCode==l1&&inputLock==0)
						{
							stage = (l1-48);
							sceneIndex = ((stage-1)*3);
							animStep = gearTable[sceneIndex];
							resetStage();
							inputLock=1;
						}
				}

				// The backdrop is captured into pixelBuffers[1] only once through DirectGraphics.
				// Later frames only resample it.
				if( introStep==0 )
				{
					g.drawImage(backdropImage,0,0,0);
					directGraphics.getPixels(pixelBuffers[1],0,imageWidth,0,0,imageWidth,imageHeight,pixelFormat);
					introStep = 1;
					drawSideImages(g,1,1);
				}

				// scaled copy of the map into the output buffer
				int yOffset = mapScrollY;

				// mapZoom is the source step per output pixel in 8.8 fixed point: 256 copies 1:1,
				// and 128 repeats each source pixel twice. The loop stops once the source row
				// leaves the 80-row image.
				for( int y=0; y<imageHeight; y++ ) {
					int x2 = mapScrollX;
					for( int x3=0; x3<imageWidth; x3++ ) {
						pixelBuffers[0][x3+(y*imageWidth)] = pixelBuffers[1][(x2>>8)+((yOffset>>8)*imageWidth)];
						x2+=mapZoom;
					}
					yOffset+=mapZoom;
					if( (yOffset>>8)>=imageHeight ) break;
				}

				directGraphics.drawPixels(pixelBuffers[0],false,0,imageWidth,mapX,mapY,imageWidth,imageHeight,0,pixelFormat);

				g.setColor(0xfffff0);
				g.drawRect(mapX-1,mapY-1,130,82);
				g.setColor(0xc0c0c0);
				g.drawRect(mapX-2,mapY-2,132,84);

				// route line segments per stage
				int [][] l = {
					{4,35,17,44}
					,{17,44,30,56}
					,{30,56,38,57,44,61,45,65,51,64,57,69}
					,{57,69,66,66}
					,{66,66,77,64}
					,{77,64,80,63,90,61,96,62,102,65,106,73}
					,{}
					,{}
				};

				// Each segment is a flat list of x,y points drawn between neighbours, so the empty
				// rows for stages 7 and 8 draw nothing. The route blinks, and it shows only before
				// zooming starts.
				if( (animCounter&7)<4 && mapZoom>=256 )
					for( int l1=0; l1<l[stage-1].length-2; l1+=2 )
					{
						g.setColor(0xff0000);
						g.drawLine(mapX+l[stage-1][l1],mapY+l[stage-1][l1+1],mapX+l[stage-1][l1+2],mapY+l[stage-1][l1+3]);
						g.setColor(0x0);
						g.drawLine(mapX+l[stage-1][l1],mapY+l[stage-1][l1+1]+1,mapX+l[stage-1][l1+2],mapY+l[stage-1][l1+3]+1);
					}

				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
				drawText(g,texts[TEXT_STAGE]+" "+stage,80,34,0xff6714);
				drawWavyText(g,cities[stage-1],160,0,2);
				drawWavyText(g,texts[TEXT_TO],160+14,0,0);
				// cities[stage] needs stage to be at most 6, as there are 7 cities.
				drawWavyText(g,cities[stage],160+28,0,4);

				int[] xOffs = { 0,80,220,400,500,600 };
				int[] yOffs = { 256,340,440,500,450,500 };

				// After the select key sets mapZoom to 252, it shrinks by 6 per frame while the
				// view pans toward the stage's point. At 60 or below, 32 frames later, the race
				// starts.
				if( mapZoom<256 )
				{
					mapZoom-=6;

					if( mapZoom>60 )
					{
						mapScrollY += yOffs[stage-1];
						mapScrollX += xOffs[stage-1];
						break;
					}

					updateMusic();
					updateRoad();
					if( stage==1 )
					{
						raceData[84]=3;
						raceData[85]=300;
						raceData[86]=0;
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
				// The about text has 24 lines in English and 18 in the other languages, and 9 of
				// them are shown from aboutScroll.
				int lineCount = (languageIndex>0) ? 18 : 24;
				drawSideImages(g,0,aboutSeen);
				drawText(g,texts[TEXT_SOFTKEY_NEXT],2,canvasHeight-14,0xff6714);
				int yPos = 0;

				if( tab<1 )
				{
					drawArrows(g,100,196,1,1,0xff6714);
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
					drawText(g,""+version,120,30,0);
					int t = 0;
					for(int t1=aboutScroll; t1<lineCount; t1++)
					{
						drawCenteredText(g,texts[TEXT_ABOUT+t1],66+yPos,0);
						yPos += 14;
						t++; if(t==9)break;
					}
				}
				else
				{
					int fromPos = 0, toPos = 16;

					if( tab==2 ) { fromPos = 16; toPos = credit.length; yPos = 60; }

					for(int toPos1=fromPos; toPos1<toPos; toPos1++)
					{
						// On the second tab, rows 3, 6, 9, 12 and 15 are headings and are drawn
						// bold and orange.
						if((toPos1!=3&&toPos1!=6&&toPos1!=9&&toPos1!=12&&toPos1!=15)||tab!=1)
						{
							g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
							if(toPos1<4)drawText(g,credit[toPos1],84,6+yPos,0);
							else drawCenteredText(g,credit[toPos1],10+yPos,0);
						}
						else
						{
							g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
							if(toPos1<4)drawText(g,credit[toPos1],84,6+yPos,0xff6714);
							else drawCenteredText(g,credit[toPos1],10+yPos,0xff6714);
						}
						if(credit[toPos1] == "")
							yPos += 4;
						else
							yPos += 13;
					}
				}

				if ( inputLock == 0 ) {

					// Scrolling up sets no inputLock, so it repeats while the key is held.
					// Scrolling down moves one line per press and stops at lineCount-6.
					if ( (keyCode==-1 || keyCode==50) && aboutScroll>0 )                   aboutScroll--;
					if ( (keyCode==-2 || keyCode==56) && aboutScroll<lineCount-6 )         {aboutScroll++;inputLock=1;}
					// Leaving is allowed only after the tab has been changed at least once.
					if ( (keyCode==-7 || keyCode==53) && aboutSeen==1 )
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

				if(inputLock==0 && (keyCode==53 || keyCode==-6))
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
				if( menuHighlight>=0 ) drawMenuList( g ,TEXT_MAIN_MENU, 1, mainMenuIndex, menuItems2, titleXpos, titleWidth, titleLetter );
				else drawMenuList( g ,TEXT_MAIN_MENU, 0, mainMenuIndex, menuItems2, titleXpos, titleWidth, titleLetter );
				mainMenuIndex = handleKeyInput( mainMenuIndex );

				if ( inputLock==0 && keyCode==-7 ) { inputLock = 1; setState(1); }
				break;

			case 31: // stage results and bonus tally
			{
				drawSideImages(g,listIndex>>3,0);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
				if(gameOverTime>0)drawWavyText(g,texts[TEXT_FINAL],20,0,40);
				else
					drawWavyText(g,texts[TEXT_STAGE]+" "+stage,20,0,40);
				drawWavyText(g,texts[TEXT_RESULTS],40,2,39);
				drawText(g,""+position+ordinalSuffix[position+(languageIndex*10)]+" "+texts[TEXT_PLACE],26,70,0xff6714);

				int count2 = 0;
				int firstRow = listIndex;

				// At most four rows are shown, starting at listIndex clamped to 0..5, so the last
				// view is rows 5..8.
				if( firstRow>=6 ) firstRow = 5;
				if( firstRow<0 ) firstRow = 0;

				for( int t3=firstRow; t3<9; t3++ )
				{
					g.setColor( rowColors[t3] );
					g.fillRect( 26,90+(t3*20)-(firstRow*20),20,6 );

					g.setColor(0x0);
					g.drawLine( 26,90+(t3*20)-(firstRow*20),26,104+(t3*20)-(firstRow*20));
					g.drawLine( 46,90+(t3*20)-(firstRow*20),46,104+(t3*20)-(firstRow*20));

					drawText(g,"x",60,92+(t3*20)-(firstRow*20),0x0);
					drawText(g,""+bonusCounts[t3],74,92+(t3*20)-(firstRow*20),0xff0000);

					// Values are right-aligned at x 150 at 7 pixels per digit, so 1200 starts at
					// 122.
					int rowShift = (""+bonusCounts[t3]*prizeValues[t3]).length()*7;

					drawText(g,""+bonusCounts[t3]*prizeValues[t3],150-rowShift,92+(t3*20)-(firstRow*20),0x0);

					count2++;
					if(count2==4)break;
				}

				drawText(g,texts[TEXT_TOTAL],26,176,0xff6714);

				int shift = (""+timeBonus).length()*7;
				drawText(g,""+timeBonus,150-shift,70,0x0);
				g.fillRect(10,170,156,2);
				shift = (""+cash).length()*7;
				drawText(g,""+cash,150-shift,176,0x0);
				g.fillRect(10,190,156,2);

				// add the time bonus first, then each bonus row, one step every 100 ms
				if(messageEndTime<gameTime)
				{
					if( timeBonus > 0 ) {
						cash+=timeBonus;
						timeBonus=0;
					} else if( bonusCounts[listIndex]>0 ) {
						bonusCounts[listIndex]--;
						cash+=prizeValues[listIndex];
					}
					else if( bonusCounts[listIndex] == 0 && listIndex < 9 )
						listIndex++;
					messageEndTime = gameTime+100;
				}

				// Continue is accepted only once listIndex reaches 9, that is, after every row has
				// been tallied.
				if( (keyCode!=-6 && keyCode!=-5) || listIndex!=9 ) break;

				// Before the final stage the game moves on to the next stage map. After stage 6 or
				// game over it resets to stage 1 and goes to name entry or the high score table.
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
				// For Spanish the grid gains an Ñ at cell 28, and the cursor limit moves from 27
				// to 28.
				if( languageIndex==4 ) { alphabet[28] = "\u00d1"; langAlphabetLimit = 28; }
				drawSideImages(g,1,0);
				int caret = cursorPos;

				drawText( g,texts[TEXT_ENTER_NAME],80,32,0 );
				drawText( g,texts[TEXT_SOFTKEY],136,canvasHeight-14,0 );

				// The grid has 4 rows of 8 cells, and the cell index is x + y*8, matching the 32
				// entries of alphabet.
				for( int y=0; y<4; y++ )
					for( int x=0; x<8; x++ )
					{
						g.setColor(0);
						g.fillArc( 14+(x*18), 72+(y*20), 16, 16, 0, 360 );

						if(cursorIndex==(x+(y<<3))) g.setColor(0xff6714-((animCounter&1)*0x808080) );
						else                        g.setColor(0xff6714);

						g.fillArc( 14+(x*18)+1, 73+(y*20), 14, 14, 0, 360 );

						drawText( g, alphabet[x+(y<<3)], 19+(x*18), 75+(y*20)-letterOffsetY, 0xffffff );
					}

				drawText( g,String.valueOf(nameBuffer), 20, 160, 0xff0000 );

				if(inputLock==0)
				{
					if (keyCode==-5 || keyCode==-7) {

						inputLock = 1;

						// Cell 26 adds a space and cell 27 deletes. The caret never passes 10, the
						// length of nameBuffer.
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

					if( (keyBits&2)==2 ) { if(cursorIndex<langAlphabetLimit) cursorIndex++; inputLock = 1; }
					if( (keyBits&1)==1 ) { if(cursorIndex>0) cursorIndex--; inputLock = 1; }
					// Moving down adds 8 and clamps to the last usable cell, so from cell 22 the
					// cursor lands on 27 (28 in Spanish).
					if( (keyBits&8)==8 ) { if(cursorIndex<32) cursorIndex += 8; if(cursorIndex>langAlphabetLimit) cursorIndex = langAlphabetLimit; inputLock = 1; }
					if( (keyBits&4)==4 ) { if(cursorIndex>=8) cursorIndex -= 8; inputLock = 1; }
				}

				// blinking cursor
				if( (gameTime&511)<256 ) drawText( g,"_",20+g.getFont().stringWidth(String.valueOf(nameBuffer).substring(0,caret)),160,0x0 );

				// The caret is kept in cursorPos between frames.
				cursorPos = caret;
				// Saving with the left soft key clears cash only after the score has been
				// inserted.
				if( keyCode==-6 && inputLock==0 ) { loader.insertScore(this,cash); setState(4); cash=0; loader.syncScores(this,1); }
				break;
			}

			case 33: // options menu
				drawSideImages(g,0,1);
				if( menuHighlight>=3 ) drawMenuList( g ,TEXT_OPTIONS_MENU, 1, optionsMenuIndex, menuItems, mXpos, mWidth, mLetter );
				else drawMenuList( g ,TEXT_OPTIONS_MENU, 0, optionsMenuIndex, menuItems, mXpos, mWidth, mLetter );

				optionsMenuIndex = handleKeyInput( optionsMenuIndex );

				if ( inputLock==0 && (keyCode==-7||keyCode==53) ) { setState(30); }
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
						case 2: pauseChoice=1;returnToOptions=1;menuHighlight=6; break;
						case 3: menuHighlight=3; break;
						case 4: menuHighlight=5; break;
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

					if ( (keyBits & 8)==8 ) { pauseChoice=1; }
					if ( (keyBits & 4)==4 ) { pauseChoice=2; }
					if( keyCode==-6 )
					{
						if( pauseChoice==2 )
						{
							// Confirming the quit goes straight to the exit logo screen (38).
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
					if((keyBits&8)==8) { pauseChoice=1; }
					if((keyBits&4)==4) { pauseChoice=2; }
					if( keyCode==-6 ) {

						if( pauseChoice==2 )
						{
							// The reset copies the default names and scores over every entry.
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
					if((keyBits&8)==8)
					{
						inputLock=1;
						if(languageIndex<4)
							languageIndex++;
					}

					if((keyBits&4)==4)
					{
						inputLock=1;
						if(languageIndex>0)
							languageIndex--;
					}
				}

				if ( keyCode==0 ) inputLock=0;

				// Selecting stores the choice, loads that language's strings and restarts at the
				// loading screen.
				if ( keyCode==-6 || keyCode==53 || keyCode==-5 )
				{
					loader.syncLanguage(this,1);
					loadStrings(langFiles[languageIndex]);

					inputLock = 1;
					screenId = 0;
				}
				else if ( keyCode==-7 )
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
				g.drawImage(logoImage2,28,46,0);

				if(screenId==38)
				{
					drawCenteredText( g,"\u00a92004 Example Publisher", 10, 0xffffff );
					drawCenteredText( g,"publisher.example/rally", canvasHeight - 14, 0xffffff );
				}

				// screenWidth starts at the canvas width and slides the logo in by 6 pixels a
				// frame until it reaches 0.
				g.setClip(screenWidth+37,87,canvasWidth,32);
				g.drawImage(formImage,0,87,0);

				if(screenWidth>0)
				{
					g.setColor(0x0);
					g.fillRect(canvasWidth-9,87,9,8);
				}

				g.setClip(screenWidth,87,37,33);

				g.drawImage(formImage,screenWidth,87,0);

				if(screenWidth>0)
				{
					screenWidth -= 6;

					if(screenWidth<0)
						screenWidth = 0;
				}
				else
				{
					// After that the clip opens from the centre by 4 pixels a side per frame. On a
					// 176-wide canvas, screenHalfWidth 48 gives x 48..127.
					g.setClip(screenHalfWidth,87,((canvasWidth>>1)-screenHalfWidth)*2,canvasHeight);
					g.drawImage(formImage,0,87,0);
					g.setColor(0xffffff);
					g.fillRect(screenHalfWidth,122,1,8);
					g.fillRect(canvasWidth-screenHalfWidth-1,122,1,8);
					screenHalfWidth-=4;

					// A key press skips ahead. Otherwise the start logo ends when screenHalfWidth
					// drops below -180, and the exit logo when it drops below -430.
					if ( (screenHalfWidth<-180 || (keyCode!=0 && inputLock==0)) && screenId==37 )
					{
						if(showLanguageMenu)
							screenId=36;
						else
							screenId=0;
					}
					else if ( (screenHalfWidth<-430 || (keyCode!=0 && inputLock==0)) && screenId==38 )
						GumballRally.running = false;
				}

				if(keyCode==0)inputLock=0;

				g.setClip(0,0,canvasWidth,canvasHeight);

				break;

			default:
				break;
		}

		drawOverlay(g);

		// inputLock is released only once no key is down, so each press acts once however long it
		// is held.
		if ( keyCode==0 ) inputLock=0;
	}
}
