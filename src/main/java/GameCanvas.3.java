import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
    public static boolean finished2 = false;
    private static String[] hints = new String[10];
    private static int hintCount = 9;
    // Key codes that must be pressed in order to enable the cheat
    int[] cheatCode = {35, 48, 49, 52, 53, 51};
    int cheatIndex = 0;
    boolean cheatActivated = false;
    int cheatLatch = 0;
    Sound[] sounds = new Sound[2];
    public String[] texts = new String[200];
    public static int hintIndex = 3;
    public static int chapterTextBase = 75;
    short[][] audioBuffers = new short[2][10240];
    Image[] carIconsLit = new Image[20];
    Image[] carIconsDim = new Image[20];
    // Positions and per-frame steps in 8.8 fixed point
    int[] carX = new int[16];
    int[] carY = new int[16];
    int[] carZ = new int[16];
    int[] carDir = new int[16];
    /**
     * Start positions in whole pixels; only entries 6 to 10 are non-zero. restX and angleTable
     * hold the settled positions.
     */
    int[] curveOffsets = {0, 0, 0, 0, 0, 0, 100, -80, 181, -90, 101, 0, 0, 0, 0, 0};
    int[] targetY = {0, 0, 0, 0, 0, 0, -80, 59, 60, 183, 210, 0, 0, 0, 0, 0};
    int[] restX = {0, 0, 0, 0, 0, 0, 90, 0, 103, 0, 91, 0, 0, 0, 0, 0};
    int[] angleTable = {0, 0, 0, 0, 0, 0, -2, 68, 70, 133, 133, 0, 0, 0, 0, 0};
    int activeCount = 0;
    int menuSelectB = 1;
    int lastKey = -1;
    int[] bufferA = new int[carCount];
    int[] bonusMeter = new int[carCount];
    int[][] colors = new int[20][13];
    int menuIndex2 = 0;
    int levelCounter = 0;
    int lapCounter = 0;
    int[][] bounds = new int[8][120];
    int[] flags = new int[470];
    int[] horizonX = new int[720];
    int[] roadHeights = new int[720];
    int soundOn = 1;
    int gear = 1;
    int tick = 0;
    int animFrame = 1;
    int[] colorIndexMap = new int[500];
    int beatLength = 0;
    static int carType = 0;
    int aiOff = 1;
    int labelFlag = 1;
    int countdown = 30;
    int countdownY = 100;
    long elapsedMs = 0L;
    int penaltyCount = 0;
    int penaltyTime = 0;
    int cameraX;
    int cameraY;
    int pixelOffsetY;
    int cursor;
    static long gameTime;
    static long memTotal;
    static long bonusUntil;
    int actionTarget = 0;
    int inputLock = 0;
    int[] channelPhase = new int[32];
    int bankAngle = 0;
    int actionTimer = 0;
    int pixelFormat;
    int amplitude = 0;
    int gear2 = 1;
    int[] gearTable = {0, 2, 0, 1, 0, 0, 1, 0, 2, 1, 2, 2, 1, 2, 2, 1, 2, 2, 1};
    int carIndex = 0;
    long hopTime = 0L;
    int columnCount;
    int frameCount;
    GameData loader = new GameData();
    public static int screenId = 0;
    DirectGraphics directGraphics;
    public static int keyState2 = 0;
    int keyCode = 0;
    long frameStart;
    long endClock;
    int canvasWidth;
    int canvasHeight;
    public static int animTick = 0;
    private boolean initialized = false;
    Image[] carImages4 = new Image[16];

    private void checkCheatCode(final Graphics g) {
        if (this.cheatActivated || GameCanvas.screenId == 3) {
            return;
        }
        // The latch makes a held key count once. It reopens only after a frame with no key.
        if (this.cheatLatch == 0 && this.keyCode != 0) {
            this.cheatLatch = 1;
            if (this.keyCode == this.cheatCode[this.cheatIndex]) {
                // All six codes in cheatCode must come in a row. Any other key restarts the
                // sequence.
                if (++this.cheatIndex == 6) {
                    this.cheatActivated = true;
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

    private void initPositions() {
        // Only entries 0 to 12 are reset; the others keep their values.
        for (int idx = 0; idx < 13; ++idx) {
            this.carX[idx] = this.curveOffsets[idx] << 8;
            this.carY[idx] = this.targetY[idx] << 8;
            // The first step is one thirty-second of the 8.8 distance to the rest position. Entry
            // 6 starts at 100 << 8 = 25600 and rests at 23040, so its step is 80.
            this.carZ[idx] = (this.carX[idx] - (this.restX[idx] << 8)) / 32;
            this.carDir[idx] = (this.carY[idx] - (this.angleTable[idx] << 8)) / 32;
        }
    }

    private void initTables() {
        final int[] steps = {0, 25, 50, 75, 100, 150, 200, 272};
        int acc0 = 0;
        int acc1 = 0;
        int acc2 = 0;
        int acc3 = 0;
        for (int j = 0; j < 111; ++j) {
            // Each pair of rows widens by the accumulator over 100, using integer division. At j =
            // 10, acc0 is 2100, which gives 145 and 205.
            this.bounds[0][j] = 166 - acc0 / 100;
            this.bounds[3][j] = 184 + acc0 / 100;
            this.bounds[1][j] = 158 - acc1 / 100;
            this.bounds[2][j] = 192 + acc1 / 100;
            this.bounds[4][j] = 170 - acc2 / 100;
            this.bounds[5][j] = 174 - acc3 / 100;
            this.bounds[6][j] = 178 + acc3 / 100;
            this.bounds[7][j] = 178 + acc2 / 100;
            // Only the first 111 flags are cleared.
            this.flags[j] = 0;
            acc0 += 210;
            acc1 += 260;
            acc2 += 80;
            acc3 += 75;
        }
        int j = 0;
        while (j < 500) {
            this.colorIndexMap[j] = 0;
            ++j;
        }
        // TrigTable.table is copied in from index 233, and it must fit below 500. beatLength ends
        // one past its last entry. Entries 465 to 469 are then set to 109, overwriting whatever
        // the copy put there.
        int pos = 233;
        int m = 0;
        while (m < TrigTable.table.length) {
            this.colorIndexMap[pos] = TrigTable.table[m];
            ++pos;
            ++m;
        }
        for (m = 465; m < 470; ++m) {
            this.colorIndexMap[m] = 109;
        }
        this.beatLength = pos;
        // Channels 0 to 15 start evenly spaced over beatLength, scaled by 16. A beatLength of 465
        // gives slices of 29, so channel 1 starts at 464.
        for (m = 0; m < 16; ++m) {
            this.channelPhase[m] = (m == 0) ? 0 : (m * (this.beatLength / 16) << 4);
        }
        final int q1 = 6000;
        final int q2 = 1000;
        final int q3 = 10000;
        final int q4 = 1000;
        final int q5 = 18000;
        final int q6 = 1500;
        for (int idx = 0; idx < this.horizonX.length; ++idx) {
            this.horizonX[idx] = 0;
            this.roadHeights[idx] = 0;
        }
    }

    public void limitFrameRate() {
        this.frameStart = System.currentTimeMillis();
        this.repaint(0, 0, this.canvasWidth, this.canvasHeight);
        ++GameCanvas.animTick;
        this.endClock = System.currentTimeMillis();
        // Screen 0 is the only one that runs without the 40 ms pause.
        if (GameCanvas.screenId != 0) {
            try {
                Thread.sleep(40L);
            } catch (Exception ex) {}
        }
        // Count frames per second
        if (System.currentTimeMillis() - this.hopTime >= 1000L) {
            this.hopTime = System.currentTimeMillis();
            this.columnCount = this.frameCount;
            this.frameCount = 0;
        } else {
            ++this.frameCount;
        }
    }

    public void paint(final Graphics g) {
        // The wrapper is fetched again on each paint because it wraps the Graphics passed to that
        // call. pixelFormat is set even on paints before initialization.
        this.directGraphics = DirectUtils.getDirectGraphics(g);
        this.pixelFormat = this.directGraphics.getNativePixelFormat();
        if (!this.initialized) {
            return;
        }
        GameCanvas.gameTime = System.currentTimeMillis() - GameCanvas.memTotal;
        this.paintScreen(g);
    }

    private void fillColorGradient(final int index, final int startR, final int startG, final int startB, final int midR, final int midG, final int midB, final int endR, final int endG, final int endB) {
        int r = startR << 8;
        int g = startG << 8;
        int b = startB << 8;
        final int endR2 = endR << 8;
        final int endG2 = endG << 8;
        final int endB2 = endB << 8;
        final int midR2 = midR << 8;
        final int midG2 = midG << 8;
        final int midB2 = midB << 8;
        int drEnd = (midR2 - r) / 6;
        int dgEnd = (midG2 - g) / 6;
        int dbEnd = (midB2 - b) / 6;
        int dr = drEnd;
        int dg = dgEnd;
        int db = dbEnd;
        // Entries 12 down to 7 run from start toward mid in six steps. The step is then
        // recomputed, so entries 6 to 0 run from mid to end. A start red of 0 and a mid red of 60
        // give 0, 10, 20, 30, 40, 50.
        for (int i = 12; i >= 0; --i) {
            // Channels are kept in 8.8 and packed as 0xRRGGBB. An input outside 0..255 carries
            // into the neighbouring channel.
            this.colors[index][i] = (r >> 8 << 16) + (g >> 8 << 8) + (b >> 8);
            r += dr;
            g += dg;
            b += db;
            if (i == 7) {
                drEnd = (endR2 - r) / 6;
                dgEnd = (endG2 - g) / 6;
                dbEnd = (endB2 - b) / 6;
                dr = drEnd;
                dg = dgEnd;
                db = dbEnd;
            }
        }
    }

    private void resetGame() {
        this.setState(20);
        this.resetGame2();
        this.stopTrack(0);
        this.loader.initTrig(this);
        // initTables sets beatLength from TrigTable.table, which it reads after loader.initTrig
        // has run.
        this.initTables();
        // inputLock starts set, so a key held during the reset moves nothing.
        this.inputLock = 1;
        this.activeCount = 0;
        GameCanvas.bonusUntil = 0L;
        this.aiOff = 1;
        this.labelFlag = 1;
        this.countdownY = 100;
        this.elapsedMs = 0L;
        this.penaltyCount = 0;
        this.cameraX = 24;
        this.cameraY = 70;
        this.pixelOffsetY = 0;
        this.cursor = 0;
        this.penaltyTime = 256;
        this.countdown = 30;
        // Only the first hintCount entries of hints are cleared.
        for (int idx = 0; idx < GameCanvas.hintCount; ++idx) {
            GameCanvas.hints[idx] = "";
        }
    }

    private int drawCarSprites(final Graphics g, final int baseIndex, final int mode, final int selected, final int[] imageIds, final int[] offsetX, final int[] offsetY, final int[] slots) {
        final int divided = 0;
        final int[] dxTable = {-1, -2, 0, 1, -1, -1, 0, -2, -1, 0, 0, 0, -1, 0, 0, 0};
        final int[] dyTable = {0, 0, 0, 1, -1, 0, -1, -1, 0, -1, 0, 0, 0, 0, 0, 2};
        g.setFont(Font.getFont(64, 1, 8));
        this.drawSideImages(g, 1, 1);
        int first = 0;
        if (GameCanvas.screenId == 33) {
            first = 1;
        }
        // Screen 33 skips entry 0.
        for (int n = first; n < 5; ++n) {
            if (n == selected) {
                // The index (animTick + 12) & 31, halved, runs 0 to 15, so each wobble offset
                // holds for two ticks and the pattern repeats every 32 ticks.
                g.drawImage(this.carIconsLit[slots[n]], (this.carX[slots[n]] >> 8) + dxTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], (this.carY[slots[n]] >> 8) + dyTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], 0);
                // On screen 33, entry 2 draws its second image only while gear is non-zero. Entry
                // 1 adds icon 16 at +12, -8 while sound is on.
                if (n != 2 || GameCanvas.screenId != 33 || this.gear != 0) {
                    g.drawImage(this.carIconsLit[imageIds[n]], (this.carX[slots[n]] >> 8) + offsetX[n] + dxTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], (this.carY[slots[n]] >> 8) + offsetY[n] + dyTable[(GameCanvas.animTick + 12 & 0x1F) >> 1], 0);
                }
                if (n == 1 && GameCanvas.screenId == 33 && this.soundOn == 1) {
                    g.drawImage(this.carIconsLit[16], (this.carX[slots[n]] >> 8) + offsetX[n] + dxTable[(GameCanvas.animTick + 12 & 0x1F) >> 1] + 12, (this.carY[slots[n]] >> 8) + offsetY[n] + dyTable[(GameCanvas.animTick + 12 & 0x1F) >> 1] - 8, 0);
                }
            }
            else {
                g.drawImage(this.carIconsDim[slots[n]], this.carX[slots[n]] >> 8, this.carY[slots[n]] >> 8, 0);
                if (n != 2 || GameCanvas.screenId != 33 || this.gear != 0) {
                    g.drawImage(this.carIconsDim[imageIds[n]], (this.carX[slots[n]] >> 8) + offsetX[n], (this.carY[slots[n]] >> 8) + offsetY[n], 0);
                }
                if (n == 1 && GameCanvas.screenId == 33 && this.soundOn == 1) {
                    g.drawImage(this.carIconsDim[16], (this.carX[slots[n]] >> 8) + offsetX[n] + 12, (this.carY[slots[n]] >> 8) + offsetY[n] - 8, 0);
                }
            }
            // Mode 0 slides each icon from its start toward restX and angleTable. Any other mode
            // slides it back to curveOffsets and targetY.
            if (mode == 0) {
                if (this.carX[slots[n]] >> 8 != this.restX[slots[n]]) {
                    final int[] carX = this.carX;
                    final int n2 = slots[n];
                    carX[n2] -= this.carZ[slots[n]];
                }
                if (this.carY[slots[n]] >> 8 != this.angleTable[slots[n]]) {
                    final int[] carY = this.carY;
                    final int n3 = slots[n];
                    carY[n3] -= this.carDir[slots[n]];
                }
                // Each frame applies the step computed on the previous frame, then sets the next
                // step to a quarter of the remaining 8.8 distance, so the icon eases in: a
                // distance of 2560 gives steps of 640, then 480, then 360.
                this.carZ[slots[n]] = (this.carX[slots[n]] - (this.restX[slots[n]] << 8)) / 4;
                this.carDir[slots[n]] = (this.carY[slots[n]] - (this.angleTable[slots[n]] << 8)) / 4;
            }
            else {
                if (this.carX[slots[n]] >> 8 != this.curveOffsets[slots[n]]) {
                    final int[] carX2 = this.carX;
                    final int n4 = slots[n];
                    carX2[n4] -= this.carZ[slots[n]];
                }
                if (this.carY[slots[n]] >> 8 != this.targetY[slots[n]]) {
                    final int[] carY2 = this.carY;
                    final int n5 = slots[n];
                    carY2[n5] -= this.carDir[slots[n]];
                }
                this.carZ[slots[n]] = (this.carX[slots[n]] - (this.curveOffsets[slots[n]] << 8)) / 4;
                this.carDir[slots[n]] = (this.carY[slots[n]] - (this.targetY[slots[n]] << 8)) / 4;
                // Only when the icon is back at its whole-pixel start does the choice saved in
                // lastKey switch the screen.
                if (this.carX[slots[n]] >> 8 == this.curveOffsets[slots[n]] && this.carY[slots[n]] >> 8 == this.targetY[slots[n]]) {
                    this.changeScreen(this.lastKey);
                }
            }
        }
        // The label shows only in mode 0, once the entry-1 icon moves less than 64/256 of a pixel
        // per frame, so the text waits until the icons have almost settled.
        if (this.carZ[slots[1]] < 64 && this.carZ[slots[1]] > -64 && mode == 0) {
            if (GameCanvas.screenId == 33 && selected == 1) {
                this.drawWavyText(g, this.texts[baseIndex + selected] + "  " + this.texts[GameCanvas.chapterTextBase + this.soundOn], 190, 0, divided);
            }
            else if (GameCanvas.screenId == 33 && selected == 2) {
                this.drawWavyText(g, this.texts[GameCanvas.hintIndex], 190, 0, divided);
            }
            else {
                this.drawWavyText(g, this.texts[baseIndex + selected], 190, 0, divided);
            }
        }
        return 0;
    }

    private int handleKeyInput(int selection) {
        int minIndex = 0;
        if (GameCanvas.screenId == 33) {
            minIndex = 2;
        }
        if (this.inputLock == 0) {
            // Bit 8 adds 2 and bit 4 subtracts 2. The result is capped at 4, and 0 is raised to
            // minIndex, so bit 4 never leaves the selection at 0 on screen 33.
            if ((GameCanvas.keyState2 & 0x8) == 0x8) {
                if (selection < 3) {
                    selection += 2;
                    this.playSound(0);
                }
                if (selection > 4) {
                    selection = 4;
                }
                // Every handled press sets inputLock, so a held key moves the selection once until
                // the lock is cleared.
                this.inputLock = 1;
                this.playTrack(2);
            }
            if ((GameCanvas.keyState2 & 0x4) == 0x4 && selection > 0) {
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
            // Bits 2 and 1 move by one only between 1 and 2, or between 3 and 4.
            if ((GameCanvas.keyState2 & 0x2) == 0x2) {
                if (selection == 1 || selection == 3) {
                    ++selection;
                    this.playSound(0);
                }
                this.inputLock = 1;
                this.playTrack(2);
            }
            if ((GameCanvas.keyState2 & 0x1) == 0x1 && selection > 0) {
                if (selection == 2 || selection == 4) {
                    --selection;
                    this.playSound(0);
                }
                this.inputLock = 1;
                this.playTrack(2);
            }
        }
        // Keys -6, 53 and -5 save the choice in lastKey. drawCarSprites passes it to changeScreen
        // once the icons are back at their start positions.
        if (this.inputLock == 0 && (this.keyCode == -6 || this.keyCode == 53 || this.keyCode == -5) && GameCanvas.screenId != 33) {
            this.inputLock = 1;
            this.lastKey = selection;
        }
        return selection;
    }

    private void playSound(final int index) {
        // Stopping first restarts a sound that is already playing, and play(1) plays it once.
        if (this.soundOn == 1 && this.sounds[index] != null) {
            this.sounds[index].stop();
            this.sounds[index].play(1);
        }
    }

    private void changeScreen(final int screen) {
        // lastKey is cleared first so the same choice is not acted on twice.
        this.lastKey = -1;
        switch (screen) {
            case 0:
                if (this.gear2 > 1) {
                    this.resetGame();
                    // carIndex steps by three for each gear2 value. A gear2 of 2 gives 3, and
                    // gearTable[3] is 1.
                    this.carIndex = (this.gear2 - 1) * 3;
                    this.animFrame = this.gearTable[this.carIndex];
                    this.resetGame2();
                    // The image is loaded only once. A failed load leaves it null, so the next
                    // start tries again.
                    if (this.carImages4[0] == null) {
                        try {
                            this.carImages4[0] = Image.createImage("/mcar" + GameCanvas.carType + ".png");
                        } catch (Exception e) {}
                    }
                    this.setState(6);
                    break;
                }
                this.setState(5);
                break;
            case 1:
                this.setState(2);
                this.menuIndex2 = 0;
                break;
            case 2:
                this.setState(7);
                this.menuIndex2 = 0;
                this.levelCounter = 0;
                this.lapCounter = 0;
                break;
            case 3:
                if (GameCanvas.screenId == 33) {
                    this.actionTarget = 1;
                    this.setState(35);
                    break;
                }
                this.setState(33);
                this.menuSelectB = 1;
                break;
            case 4:
                this.actionTarget = 1;
                this.setState(34);
                break;
            case 5:
                this.setState(30);
                break;
            case 6:
                this.setState(4);
                break;
            case 20: {
                GameCanvas.finished2 = true;
                int n = 0;
                break;
            }
            default:
                break;
        }
        // actionTimer restarts on every call, even for an unknown screen.
        this.actionTimer = 0;
    }
}
