import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas for the race view. Track objects share per-slot arrays indexed 0 to carCount
 * - 1; carState selects how a slot is drawn, and -1 marks a free slot.
 */
public class GameCanvas extends FullCanvas {

    public static boolean finished2 = false;

    /**
     * Read at car - 1 while finished2 is set, so only slots 1 to 4 use it.
     */
    public static int[] levelStars = new int[4];

    int baseY = 100;

    int playerX = 400;

    public String[] texts = new String[200];

    public static int jackpotLabelIndex = 10;

    public static int bonusLabelIndex = 116;

    public static int animTickLabel = 117;

    public static int endLabelIndex = 118;

    public static int keyHash = 119;

    public static int keyClear = 120;

    /**
     * Size of every per-slot array; carTimers is three times this size.
     */
    static int carCount = 30;

    Image bonusImage;

    short[][] audioBuffers = new short[2][10240];

    Image[] frameImages = new Image[12];

    int colorIndex = 0;

    // index 0 is the player car
    static int[] carState = new int[carCount];

    static int[] carScreenY = new int[carCount];

    int[] posZ = new int[carCount];

    int[] rankOrder = new int[carCount];

    int[] brake = new int[carCount];

    int[] carSteer = new int[carCount];

    int[] carStun = new int[carCount];

    int[] carSpeed = new int[carCount];

    int[] bonusMeter = new int[carCount];

    int[] carNearTicks = new int[carCount];

    static int[] carDist = new int[carCount];

    int[] carGap = new int[carCount];

    static int[] carLane = new int[carCount];

    /**
     * Road edge x positions per scale row. Rows 0 and 1 are used as left-side positions and rows 2
     * and 3 as right-side ones; bounds[3] - bounds[0] is the on-screen road width that sizes
     * sprites.
     */
    int[][] bounds = new int[8][120];

    int[] flags = new int[470];

    int[] roadHeights = new int[720];

    /**
     * drawSlots overwrites entries 0 to 3 with polygon x vertices for each building it draws.
     */
    int[] hudLeft = new int[] { 20, 200, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * drawSlots overwrites entries 0 to 3 with the matching polygon y vertices.
     */
    int[] hudRight = new int[] { 220, 220, 380, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    int hudAlpha = 66;

    long boostUntil = 0;

    long autoTimer = 0;

    int ghostOffset = -86;

    /**
     * Maps a gap to a scale row. drawSlots reads it at 469 - gap, so a gap of 20 reads entry 449
     * and a gap of 299 reads entry 170.
     */
    int[] colorIndexMap = new int[500];

    int bestScore = 0;

    int bestIndex = 0;

    int bounceOffset = 0;

    int extraCount = 0;

    /**
     * Pickup end times compared against gameTime; an entry counts as active while it is greater
     * than gameTime.
     */
    long[] timers = new long[10];

    int aiOff = 1;

    int labelFlag = 1;

    int countdownY = 100;

    static long gameTime;

    /**
     * Banner colour per colorIndex; drawSlots uses an animated colour instead when colorIndex is
     * 9.
     */
    int[] rowColors = {
        0xFF0000,
        0x00A000,
        0x0000FF,
        0xC000C0,
        0x808000,
        0x00A0A0,
        0x606060,
        0xA07040,
        0x000000,
        0x00A000,
        0x0000FF,
        0xC000C0
    };

    /**
     * Screen y offset per scale row, assigned to j for each non-player object.
     */
    int[] renderY = new int[120];

    int coinCount = 0;

    int bonus = 0;

    int marker = 0;

    int bankAngle = 0;

    int drawMode = 0;

    int clipTop = 0;

    int[] channelVolumes = new int[4];

    int[] channelPans = new int[4];

    int crashState = 0;

    int crashFlag = 0;

    int amplitude = 0;

    int gear2 = 1;

    int carIndex = 0;

    Random random = new Random();

    Image[] carImages = new Image[4];

    /**
     * Three ints per slot at car * 3: drawMode, then the two values recorded by the trigger
     * objects in drawSlots.
     */
    int[] carTimers = new int[carCount * 3];

    /**
     * Highlight colour per pickup style, indexed by the same cstyle1 as the body colour table in
     * drawSlots.
     */
    int[] lightColors = {
        0xff00,
        0xff,
        0xff0000,
        0x404040,
        0xffffff,
        0xff00ff,
        0xff00ff
    };

    public static int blinkCounter = 0;

    int canvasWidth;

    int canvasHeight;

    public static int animTick = 0;

    /**
     * Indexed by whole degrees, 0 to 359.
     */
    short[] sinTable = new short[360];

    short[] cosTable = new short[360];

    Image[] carImages4 = new Image[16];

    // Draws every track object in depth order; objects only record their trigger data in carTimers.
    private void drawSlots(Graphics graphics, int i, int j) {
        // Slots are walked in rankOrder rather than slot order, so later entries paint over
        // earlier ones. Several branches also change game state while drawing: they move, free or
        // collect objects and record trigger data. A frame that is not drawn therefore also skips
        // those updates.
        for (int jump_z = 0; jump_z < carCount; jump_z++) {
            int car = rankOrder[jump_z];
            if (carState[car] == -1) {
                continue;
            }
            int k1 = carGap[car];
            // scale stays -1 for the player slot, so the branch it takes must not index any table
            // by scale.
            int scale = -1;

            // Only gaps from 20 to 299 get a scale row; an object outside that range is not drawn
            // this frame. Both branches apply the same rule.
            if (car != 0) {
                if (car < 8) {
                    if (k1 >= 20 && k1 < 300) {
                        scale = colorIndexMap[469 - k1];
                    }
                } else if (k1 >= 20 && k1 < 300) {
                    scale = colorIndexMap[469 - k1];
                }

                if (scale == -1) {
                    continue;
                }
                // j becomes this object's row offset. The player slot leaves j as the previous
                // iteration set it, and its branch does not read j.
                j = renderY[scale];
            }

            switch (carState[car]) {
                case 0: {
                    int[] flashColors2 = {
                        0xf0f0,
                        0xd0d0,
                        0xb0b0,
                        0x9090,
                        0x7070,
                        0x9090,
                        0xb0b0,
                        0xd0d0
                    };
                    // crashTilt shifts the flash bars opposite to the steering marker. It is 0
                    // while marker stays between -7 and 7.
                    int crashTilt = 0;
                    if (marker <= -16) {
                        crashTilt = 10;
                    }
                    if (marker <= -8) {
                        crashTilt = 5;
                    }
                    if (marker >= 16) {
                        crashTilt = -10;
                    }
                    if (marker >= 8) {
                        crashTilt = -5;
                    }

                    drawSparks(graphics);

                    // A full bonus meter replaces the car sprite with bonusImage and emits smoke
                    // every frame.
                    if (bonusMeter[0] >= 100) {
                        graphics.drawImage(bonusImage,
                            hudAlpha - 2,
                            baseY + 38 + roadHeights[80] + bounceOffset,
                            0
                        );
                        spawnSmoke(60 + (random.nextInt() & 31),
                            baseY + 30 + roadHeights[80] + (random.nextInt() & 31),
                            1
                        );
                    } else {
                        // timers[6] and timers[7] hold end times. While either is ahead of
                        // gameTime, the bar flashes through the eight flashColors2 entries,
                        // indexed by animTick & 7. timers[6] is set by collecting pickup state 75
                        // further down.
                        if (timers[6] > gameTime || timers[7] > gameTime) {
                            graphics.setColor(flashColors2[animTick & 7]);
                            graphics.fillRect(hudAlpha - crashTilt + 2,
                                baseY + 39 + roadHeights[80] + bounceOffset + 6,
                                41,
                                6
                            );
                            graphics.fillRect(hudAlpha - crashTilt + 2 - 1,
                                baseY + 39 + roadHeights[80] + bounceOffset + 6 + 1,
                                44,
                                6
                            );
                        }

                        // From here on k1 is reused as a sideways shift for the lights, from -6 at
                        // marker <= -16 to 6 at marker >= 16.
                        k1 = 0;
                        // carImages4[0] is a strip of five lean frames. Each branch clips to one
                        // frame and shifts the image left by that frame's start: 0, 53, 101, 148
                        // or 196 pixels. The centred frame is used while marker is between -7 and
                        // 7.
                        if (marker <= -16) {
                            graphics.setClip(hudAlpha - 3, baseY + 39 + roadHeights[80], 53, 38);
                            graphics.drawImage(carImages4[0],
                                hudAlpha - 3,
                                baseY + 39 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = -6;
                        } else if (marker <= -8) {
                            graphics.setClip(hudAlpha - 1, baseY + 38 + roadHeights[80], 48, 38);
                            graphics.drawImage(carImages4[0],
                                hudAlpha - 1 - 53,
                                baseY + 38 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = -3;
                        } else if (marker >= 16) {
                            graphics.setClip(hudAlpha - 9, baseY + 39 + roadHeights[80], 53, 38);
                            graphics.drawImage(carImages4[0],
                                hudAlpha - 9 - 196,
                                baseY + 39 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = 6;
                        } else if (marker >= 8) {
                            graphics.setClip(hudAlpha - 6, baseY + 38 + roadHeights[80], 48, 38);
                            graphics.drawImage(carImages4[0],
                                hudAlpha - 6 - 148,
                                baseY + 38 + roadHeights[80] + bounceOffset,
                                0
                            );
                            k1 = 2;
                        } else {
                            graphics.setClip(hudAlpha - 2, baseY + 38 + roadHeights[80] - 0, 47, 38);
                            graphics.drawImage(carImages4[0],
                                hudAlpha - 2 - 101,
                                baseY + 38 + roadHeights[80] + bounceOffset - 0,
                                0
                            );
                        }

                        // The lights stay lit while aiOff is positive; otherwise they show for 8
                        // ticks out of every 16 of blinkCounter.
                        if (aiOff > 0 || (blinkCounter & 8) == 8) {
                            graphics.setColor(0xff8080);
                            graphics.fillArc(
                                hudAlpha + 2 - k1,
                                baseY + 38 + roadHeights[80] + bounceOffset + 22 - (k1 >> 2),
                                4,
                                4,
                                0,
                                360
                            );
                            graphics.fillArc(
                                hudAlpha + 38 - k1,
                                baseY + 38 + roadHeights[80] + bounceOffset + 22 + (k1 >> 2),
                                4,
                                4,
                                0,
                                360
                            );
                        }

                        // Smoke needs a speed above 8 plus one of: speed under 100 on alternate
                        // 4-tick phases of blinkCounter, coins held while steering, or
                        // carScreenY[0] beyond 210 on either side.
                        if (((carSpeed[0] < 100 && (blinkCounter & 4) == 4) ||
                                (coinCount > 0 && marker != 0) ||
                                carScreenY[0] > 210 ||
                                carScreenY[0] < -210)
                                && carSpeed[0] > 8) {
                            spawnSmoke(60 + (random.nextInt() & 31),
                                baseY + 38 + roadHeights[80] + 22,
                                1
                            );
                        }
                        // This restores the full-canvas clip; the branches that follow expect no
                        // clip left over from the sprite frames.
                        graphics.setClip(0, 0, canvasWidth, canvasHeight);

                        // A white bar is drawn first, with the flashing bar laid 2 pixels inside
                        // it.
                        if (timers[6] > gameTime) {
                            graphics.setColor(0xffffff);
                            graphics.fillRect(hudAlpha - 2 + crashTilt,
                                baseY + 39 + roadHeights[80] + bounceOffset + 28 - 2,
                                45 + 4,
                                6
                            );
                            graphics.setColor(flashColors2[animTick & 7]);
                            graphics.fillRect(hudAlpha + crashTilt,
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
                    // Sprite frames are 48 by 36 and are drawn as four 24 by 18 quadrants.
                    int ctype1 = 48;
                    int csize2 = 36;
                    int ctype = car & 3;
                    // levelStars is read at car - 1, so with finished2 set only slots 1 to 4 may
                    // take this branch.
                    if (finished2) {
                        ctype = levelStars[car - 1];
                    }
                    // States 44 and 47 force frames 4 and 7 whatever the slot.
                    if (carState[car] == 44) {
                        ctype = 4;
                    }
                    if (carState[car] == 47) {
                        ctype = 7;
                    }
                    int left = ctype1 >> 1;
                    int right = left;
                    int bottom = csize2 >> 1;
                    int width = 20 - (bounds[3][scale] - bounds[0][scale] + 10) / 10;
                    int height = 20 - (bounds[3][scale] - bounds[0][scale] + 10) / 10;
                    int halfWidth = width >> 1;
                    int x3 = width;
                    int y3 = width;
                    int ghost = 0;
                    if (width < 0) {
                        ghost = 0;
                    }
                    if (halfWidth < 0) {
                        ghost = 0;
                    }
                    if (height < 0) {
                        height = 0;
                    }
                    if (x3 < 0) {
                        ghost = 0;
                    }
                    if (y3 < 0) {
                        ghost = 0;
                    }
                    // lift raises the sprite while carNearTicks is above 0, in proportion to
                    // scale: carNearTicks of 8 at scale 60 lifts it 30 pixels.
                    int lift = carNearTicks[car] * scale >> 4;

                    // dist picks a row of SpriteData.quadOffsets from the on-screen road width.
                    // Integer division truncates toward zero, so widths 41 to 59 give row 0, a
                    // width of 120 gives row 7, and widths of 290 and above are held at row 24.
                    // Widths below 41 skip the sprite.
                    int dist = (bounds[3][scale] - bounds[0][scale] - 50) / 10;
                    if (dist > 24) {
                        dist = 24;
                    } else if (dist < 0) {
                        break;
                    }

                    // per-quadrant sprite offsets for this distance
                    for (int in = 0; in < 4; in++) {
                        // Columns 0 to 3 hold x offsets and columns 4 to 7 hold y offsets, one of
                        // each per quadrant. The quadrants move apart to suggest size instead of
                        // scaling the image.
                        channelVolumes[in] = SpriteData.quadOffsets[dist][in];
                        channelPans[in] = SpriteData.quadOffsets[dist][in + 4];
                    }

                    // screenY is the sprite's centre line: the road row plus j, minus lift.
                    int screenY = baseY + scale + j - (bottom - height) - lift;
                    // carScreenY is used here as the slot's screen x.
                    int screenX = carScreenY[car];

                    // A stun of 4096 or more draws a circle that alternates yellow and red each
                    // tick.
                    if (carStun[car] >= 4096) {
                        graphics.setColor(0xffff00 - (animTick & 1) * 0xff00);
                        graphics.fillArc(screenX - (scale >> 1), screenY - (scale >> 1), scale, scale, 0, 360);
                    }

                    if (carNearTicks[car] > 0) {
                        // shadow
                        graphics.setColor(0x000000);
                        graphics.fillArc(screenX - (scale >> 1), screenY + lift, scale, scale >> 2, 0, 360);
                    }

                    // Each quadrant is clipped to one quarter around (screenX, screenY), and the
                    // full frame is offset so only that quarter shows, pushed out by its
                    // quadOffsets pair.
                    graphics.setClip(screenX, screenY, left, bottom);
                    graphics.drawImage(frameImages[ctype],
                        screenX - right - channelVolumes[3],
                        screenY - bottom - channelPans[3],
                        0
                    );
                    graphics.setColor(0x800000);
                    // 110 - scale >> 5 groups as (110 - scale) >> 5, because shift binds looser
                    // than subtraction. At scale 46 the height is 2 + 2 + 1 = 5.
                    graphics.fillRect(screenX + 14 - (channelVolumes[3] >> 1) - (channelVolumes[3] >> 2),
                        screenY + 4 - (channelPans[3] >> 1),
                        (scale >> 3) + 1,
                        (scale >> 4) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xc00000);
                    graphics.fillRect(screenX + 14 - (channelVolumes[3] >> 1) - (channelVolumes[3] >> 2),
                        screenY + 4 - (channelPans[3] >> 1),
                        (scale >> 4) + 1,
                        (scale >> 5) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xa0a0a0);
                    graphics.fillRect(screenX,
                        screenY + 14 - channelPans[3],
                        (scale >> 3) + 1,
                        (scale >> 4) + 1
                    );

                    graphics.setClip(screenX - left, screenY, left, bottom);
                    graphics.drawImage(frameImages[ctype],
                        screenX - right + channelVolumes[2],
                        screenY - bottom - channelPans[2],
                        0
                    );
                    graphics.setColor(0x800000);
                    graphics.fillRect(screenX - right + channelVolumes[2] + 2,
                        screenY + 4 - (channelPans[3] >> 1),
                        (scale >> 3) + 1,
                        (scale >> 4) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xc00000);
                    graphics.fillRect(screenX - right + channelVolumes[2] + 2,
                        screenY + 4 - (channelPans[3] >> 1),
                        (scale >> 4) + 1,
                        (scale >> 5) + (110 - scale >> 5) + 1
                    );
                    graphics.setColor(0xa0a0a0);
                    graphics.fillRect(
                        screenX - ((scale >> 3) + 1),
                        screenY + 14 - channelPans[3],
                        (scale >> 3) + 1,
                        (scale >> 4) + 1
                    );

                    graphics.setClip(screenX, screenY - bottom, left, bottom);
                    graphics.drawImage(frameImages[ctype],
                        screenX - right - channelVolumes[1],
                        screenY - bottom + channelPans[1],
                        0
                    );

                    graphics.setClip(screenX - left, screenY - bottom, left, bottom);
                    graphics.drawImage(frameImages[ctype],
                        screenX - right + channelVolumes[0],
                        screenY - bottom + channelPans[0],
                        0
                    );

                    // Reset the clip before the state 47 lights, which must not be cut by the last
                    // quadrant.
                    graphics.setClip(0, 0, canvasWidth, canvasHeight);

                    // State 47 adds two warning lights, each lit for one tick in every 16: the
                    // left one blue at tick 2 and cyan at tick 4, the right one red at tick 10 and
                    // pink at tick 12.
                    if (carState[car] == 47) {
                        int magmina = (scale >> 3) + 4;
                        if ((animTick & 0x0f) == 2 || (animTick & 0x0f) == 4) {
                            if ((animTick & 0x0f) == 4) {
                                graphics.setColor(0xffff);
                            } else {
                                graphics.setColor(0xff);
                            }
                            graphics.fillArc(screenX - (magmina >> 1) - (dist >> 1),
                                screenY - bottom + channelPans[0] + 1 - (magmina >> 1),
                                magmina,
                                magmina,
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
                            graphics.fillArc(screenX - (magmina >> 1) + (dist >> 1),
                                screenY - bottom + channelPans[0] + 1 - (magmina >> 1),
                                magmina,
                                magmina,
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
                    // 4), then plus flags[scale] and ghostOffset. For lane 100 at scale 50 that is
                    // 175 + 50 + 6 = 231 before the two offsets.
                    int poleX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                    // The foot of the pole is pinned to bestScore when it would fall below that y
                    // for a row under bestIndex.
                    int isom4 = baseY + scale + roadHeights[scale + playerX];
                    if (isom4 > bestScore && scale < bestIndex) {
                        isom4 = bestScore;
                    }

                    // State 2 draws a pole with a crossbar, one column per scale / 10 + 1, each
                    // column darker by 0x101010; state 3 draws a flag pole.
                    if (carState[car] == 2) {
                        for (int in = 0; in < scale / 10 + 1; in++) {
                            graphics.setColor(0xf0c080 - in * 0x101010);
                            graphics.drawLine(poleX + flags[scale] + ghostOffset + in,
                                isom4,
                                poleX + flags[scale] + ghostOffset + in,
                                baseY - scale - 16 + roadHeights[scale + playerX]
                            );
                            graphics.setColor(0);
                            graphics.drawLine(poleX + flags[scale] + ghostOffset + in + scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + playerX],
                                poleX + flags[scale] + ghostOffset + in - scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + playerX]
                            );
                        }
                        break;
                    }

                    graphics.setColor(0);
                    graphics.drawLine(poleX + flags[scale] + ghostOffset - 1,
                        isom4,
                        poleX + flags[scale] + ghostOffset - 1,
                        baseY - scale - 16 + roadHeights[scale + playerX]
                    );
                    graphics.drawLine(poleX + flags[scale] + ghostOffset - 1,
                        isom4,
                        poleX + flags[scale] + ghostOffset - 1 + (scale >> 1),
                        isom4
                    );

                    for (int in = 0; in < scale / 20 + 1; in++) {
                        graphics.setColor(0xffff00 - in * 0x101000);
                        // The flag points toward the road centre: left for a positive lane, right
                        // otherwise.
                        if (carLane[car] > 0) {
                            graphics.drawLine(poleX + flags[scale] + ghostOffset + in - scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + playerX],
                                poleX + flags[scale] + ghostOffset + in,
                                baseY - scale - 16 + in + roadHeights[scale + playerX]
                            );
                        } else {
                            graphics.drawLine(poleX + flags[scale] + ghostOffset + in,
                                baseY - scale - 16 + in + roadHeights[scale + playerX],
                                poleX + flags[scale] + ghostOffset + in + scale / 2,
                                baseY - scale - 16 + in + roadHeights[scale + playerX]
                            );
                        }
                        graphics.setColor(0xf0f0f0 - in * 0x202020);
                        graphics.drawLine(poleX + flags[scale] + ghostOffset + in,
                            isom4,
                            poleX + flags[scale] + ghostOffset + in,
                            baseY - scale - 16 + roadHeights[scale + playerX]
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
                    String[] crot = {
                        " ",
                        "LAS VEGAS",
                        " ",
                        "GUMBALL !"
                    };

                    String[] crot2 = {
                        "SHOWGIRLS!",
                        "CASINO",
                        "CABARET",
                        "STARS"
                    };

                    String[] crot3 = {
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

                    int[] crot4 = {
                        0xff0000,
                        0xffc000,
                        0x8080ff,
                        0x80ff80
                    };

                    int in1 = 300;
                    int istartx;
                    int istoptx;

                    // Post span: states 55 to 58 use lane ± 80; state 38 runs from lane to lane +
                    // 250, with its shift term based on lane + 150; the rest span -300 to 300
                    // across the road.
                    if (carState[car] >= 55 && carState[car] <= 58) {
                        int kkkill = 80;
                        istartx = 175 + scale * (carLane[car] - kkkill) / 100 + (carLane[car] - kkkill >> 4);
                        istoptx = 175 + scale * (carLane[car] + kkkill) / 100 + (carLane[car] + kkkill >> 4);
                    } else if (carState[car] == 38) {
                        int mencusa = 250;
                        int yyyytoj = 150;
                        istartx = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                        istoptx = 175 + scale * (carLane[car] + mencusa) / 100 + (carLane[car] + yyyytoj >> 4);
                    } else {
                        istartx = 175 + scale * -in1 / 100 + (-in1 >> 4);
                        istoptx = 175 + scale * in1 / 100 + (in1 >> 4);
                    }

                    // State 51 draws only the white ground stripe.
                    if (carState[car] == 51) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect(istartx + ghostOffset + flags[scale],
                            baseY + scale + j,
                            istoptx - istartx + 2 + (scale >> 4),
                            scale >> 3
                        );
                        break;
                    }

                    // Posts are brown for ordinary banners and grey for boards 24, 41 and 50;
                    // state 38 draws no posts.
                    if (carState[car] != 38) {
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            graphics.setColor(0x804000);
                            graphics.fillRect(istartx + ghostOffset + flags[scale] + (scale >> 4),
                                baseY + scale + j - scale - 10,
                                2 + (scale >> 4),
                                scale + 10
                            );
                            graphics.fillRect(istoptx + ghostOffset + flags[scale] - (scale >> 4),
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
                            graphics.fillRect(istartx + ghostOffset + flags[scale] + (scale >> 4),
                                baseY + scale + j - (scale << 1) - 10,
                                2 + (scale >> 3),
                                (scale << 1) + 10
                            );
                            graphics.fillRect(istoptx + ghostOffset + flags[scale] - (scale >> 4),
                                baseY + scale + j - (scale << 1) - 10,
                                2 + (scale >> 3),
                                (scale << 1) + 10
                            );
                        }
                    }

                    // Boards 24, 41 and 50 skip this block and draw the framed board further down.
                    if (carState[car] != 24 && carState[car] != 41 && carState[car] != 50) {
                        graphics.setColor(0);
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            graphics.fillRect(istartx + ghostOffset + flags[scale],
                                baseY + scale + j - scale - 10 - (scale >> 1),
                                istoptx - istartx + 2 + (scale >> 4),
                                (scale >> 1) + (scale >> 4) + 4
                            );
                        } else {
                            graphics.fillRect(istartx + ghostOffset + flags[scale],
                                baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                istoptx - istartx + 2 + (scale >> 4),
                                (scale >> 1) + (scale >> 4) + 4
                            );
                        }
                        if (carState[car] != 38) {
                            graphics.fillRect(istartx + ghostOffset + flags[scale],
                                baseY + scale + j,
                                istoptx - istartx + 2 + (scale >> 4),
                                scale >> 3
                            );
                        }
                        // colorIndex picks both the fill from rowColors and the text from crot3,
                        // so it must stay between 0 and 9 here. At 9 the fill is animTick *
                        // 0x102030 and the text is the last crot3 entry.
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            if (colorIndex == 9) {
                                graphics.setColor(animTick * 0x102030);
                            } else {
                                graphics.setColor(rowColors[colorIndex]);
                            }
                            graphics.fillRect(istartx + ghostOffset + flags[scale],
                                baseY + scale + j - scale - 10 - (scale >> 1),
                                istoptx - istartx + 2 + (scale >> 4),
                                (scale >> 1) + 4
                            );
                        } else {
                            graphics.fillRect(istartx + ghostOffset + flags[scale],
                                baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                istoptx - istartx + 2 + (scale >> 4),
                                scale + 4
                            );
                        }
                        if (carState[car] >= 55 && carState[car] <= 58) {
                            drawBitmapText(graphics,
                                crot3[colorIndex],
                                istartx + ghostOffset + flags[scale],
                                baseY + scale + j - scale - (scale >> 1) - 10,
                                istoptx - istartx + 2 + (scale >> 4),
                                (scale >> 1) + 4,
                                0xffff00,
                                0, 0
                            );
                            break;
                        }
                        if (carState[car] == 37) {
                            drawBitmapText(graphics,
                                texts[jackpotLabelIndex] + " " + (carIndex + 2),
                                istartx + ghostOffset + flags[scale],
                                baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                istoptx - istartx + 2 + (scale >> 4),
                                scale + 4,
                                0xffff00,
                                0, 0
                            );
                            break;
                        }
                        // State 38 shows its text on 2 ticks of every 4, phased by slot so that
                        // neighbouring signs alternate; car & 3 picks both the word and its
                        // colour.
                        if (carState[car] == 38) {
                            if ((animTick + car & 3) < 2) {
                                drawBitmapText(graphics,
                                    crot2[car & 3],
                                    istartx + ghostOffset + flags[scale],
                                    baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                                    istoptx - istartx + 2 + (scale >> 4),
                                    scale + 4,
                                    crot4[car & 3],
                                    0, 0
                                );
                            }
                            break;
                        }
                        // Only state 4 reaches this text. For it, carLane is the crot index, from
                        // 0 to 3, while the span above uses the fixed -300 to 300 width.
                        drawBitmapText(graphics,
                            crot[carLane[car]],
                            istartx + ghostOffset + flags[scale],
                            baseY + scale + j - (scale << 1) - 10 - (scale >> 1),
                            istoptx - istartx + 2 + (scale >> 4),
                            scale + 4,
                            0xffff00,
                            0, 0
                        );
                        graphics.setColor(0xffc000);
                        graphics.fillRect(istartx + ghostOffset + flags[scale],
                            baseY + scale + j - (scale << 1) - 10,
                            2 + (scale >> 4),
                            (scale << 1) + 10
                        );
                        graphics.fillRect(istoptx + ghostOffset + flags[scale],
                            baseY + scale + j - (scale << 1) - 10,
                            2 + (scale >> 4),
                            (scale << 1) + 10
                        );
                        break;
                    }

                    // Boards 24, 41 and 50 are a black panel with a white outline, raised above
                    // the banner height.
                    graphics.setColor(0x000000);
                    graphics.fillRect(
                        istartx + ghostOffset + flags[scale] - 8,
                        baseY + scale + j - (scale << 1) - 10 - (scale >> 1) - (scale >> 1) - 4,
                        istoptx - istartx + 2 + (scale >> 4) + 16,
                        scale + 8
                    );
                    graphics.setColor(0xffffff);
                    graphics.drawRect(
                        istartx + ghostOffset + flags[scale] - 8,
                        baseY + scale + j - (scale << 1) - 10 - (scale >> 1) - (scale >> 1) - 4,
                        istoptx - istartx + 2 + (scale >> 4) + 16,
                        scale + 8
                    );
                    if (carState[car] == 41) {
                        drawBitmapText(graphics,
                            texts[bonusLabelIndex],
                            istartx + ghostOffset + flags[scale],
                            baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                            istoptx - istartx + 2 + (scale >> 4),
                            scale + 4,
                            0xffff00,
                            0, 0
                        );
                    } else if (carState[car] == 50) {
                        drawBitmapText(graphics,
                            texts[animTickLabel] + " " + gear2 + " " + texts[endLabelIndex],
                            istartx + ghostOffset + flags[scale],
                            baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                            istoptx - istartx + 2 + (scale >> 4) + 16,
                            scale + 4,
                            0xffff00,
                            0, 0
                        );
                    } else if (aiOff > 0 || aiOff == 0 && (animTick & 3) < 2) {
                        // Other boards show their key label steadily while aiOff is positive, and
                        // on 2 ticks of every 4 otherwise. labelFlag selects texts[keyHash] or
                        // texts[keyClear], and countdownY is passed on to drawBitmapText.
                        if (labelFlag > 0) {
                            drawBitmapText(graphics,
                                texts[keyHash],
                                istartx + ghostOffset + flags[scale] - 6,
                                baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                                istoptx - istartx + 2 + (scale >> 4) + 12,
                                scale + 4,
                                0xffff00,
                                1,
                                countdownY
                            );
                        } else {
                            drawBitmapText(graphics,
                                texts[keyClear],
                                istartx + ghostOffset + flags[scale] - 6,
                                baseY + scale + j - (scale << 1) - 8 - (scale >> 1) - (scale >> 1) - 4,
                                istoptx - istartx + 2 + (scale >> 4) + 12,
                                scale + 4,
                                0xffff00,
                                1,
                                countdownY
                            );
                        }
                    }

                    // Every board except 24 also marks the ground line.
                    if (carState[car] != 24) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect(istartx + ghostOffset + flags[scale],
                            baseY + scale + j,
                            istoptx - istartx + 2 + (scale >> 4),
                            scale >> 3
                        );
                    }
                    break;
                }

                case 5:
                case 6: {
                    // twhirl is the scale row for a gap 40 below this object's. The floor of 10
                    // keeps the colorIndexMap index at 459 or below.
                    int twhirl = k1 - 40;
                    if (twhirl < 10) {
                        twhirl = 10;
                    }
                    twhirl = colorIndexMap[469 - twhirl];

                    int istartc = baseY + scale + roadHeights[scale + playerX];
                    if (istartc > bestScore && scale < bestIndex) {
                        istartc = bestScore;
                    }

                    // State 5 opens the structure and stores its top edge in clipTop. State 6
                    // fills from that clipTop down to its own top, so a 6 draws correctly only
                    // when a 5 was drawn earlier in the same pass. State 6 also takes its shade
                    // and drawMode from carLane.
                    if (carState[car] == 5) {
                        graphics.setColor(0xc0c080);
                        drawMode = 0;
                        clipTop = istartc - scale - scale - scale - 16;
                    } else {
                        if (carLane[car] == 0) {
                            graphics.setColor(0x404020);
                        } else {
                            graphics.setColor(0x606040);
                        }
                        drawMode = carLane[car] + 1;
                    }

                    graphics.fillRect(
                        bounds[3][scale] + flags[scale] + ghostOffset,
                        istartc - scale - scale - 16,
                        176 - (bounds[3][scale] + flags[scale] + ghostOffset),
                        scale + scale + 16
                    );
                    graphics.fillRect(0,
                        istartc - scale - scale - 16,
                        bounds[0][scale] + flags[scale] + ghostOffset,
                        scale + scale + 16
                    );
                    graphics.fillRect(0,
                        istartc - scale - scale - scale - 16,
                        176,
                        scale
                    );

                    if (carState[car] == 5) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect(bounds[3][scale] + flags[scale] + ghostOffset,
                            istartc - scale - scale - 16,
                            scale >> 2,
                            scale + scale + 16
                        );
                        graphics.fillRect(bounds[0][scale] + flags[scale] + ghostOffset - (scale >> 2),
                            istartc - scale - scale - 16,
                            scale >> 2,
                            scale + scale + 16
                        );
                        graphics.fillRect(bounds[0][scale] + flags[scale] + ghostOffset - (scale >> 2),
                            istartc - scale - scale - 16,
                            bounds[3][scale] + flags[scale] + ghostOffset
                                - (bounds[0][scale] + flags[scale] + ghostOffset) + (scale >> 2),
                            scale >> 2
                        );
                    }

                    if (carState[car] == 6) {
                        graphics.fillRect(0,
                            clipTop,
                            176,
                            istartc - scale - scale - scale - 16 - clipTop
                        );

                        graphics.setColor(0xffff00);
                        graphics.fillRect(bounds[3][scale] + flags[scale] + ghostOffset - (scale >> 1),
                            istartc - scale - scale - 16,
                            scale >> 1,
                            scale >> 3
                        );
                        graphics.fillRect(bounds[0][scale] + flags[scale] + ghostOffset,
                            istartc - scale - scale - 16,
                            scale >> 1,
                            scale >> 3
                        );

                        crashFlag = scale;
                        crashState = twhirl;
                    }

                    // The record is drawMode, crashState, crashFlag. State 5 does not update the
                    // last two, so it stores whatever the previous trigger object left in them.
                    carTimers[car * 3] = drawMode;
                    carTimers[car * 3 + 1] = crashState;
                    carTimers[car * 3 + 2] = crashFlag;
                    break;
                }

                case 9:
                case 15:
                case 16: {
                    // These states store the same record without drawing: drawMode 5 for state 15,
                    // 6 for 16 and 7 for 9, with the scale row for a gap 80 below this object's.
                    int twhirl2 = k1 - 80;
                    if (twhirl2 < 10) {
                        twhirl2 = 10;
                    }
                    twhirl2 = colorIndexMap[469 - twhirl2];

                    if (carState[car] == 15) {
                        drawMode = 5;
                    } else if (carState[car] == 16) {
                        drawMode = 6;
                    } else {
                        drawMode = 7;
                    }

                    crashState = twhirl2;
                    crashFlag = scale;

                    carTimers[car * 3] = drawMode;
                    carTimers[car * 3 + 1] = crashState;
                    carTimers[car * 3 + 2] = crashFlag;
                    break;
                }

                case 13:
                case 14:
                case 26:
                    // All three write drawMode 3. State 13 stores its scale as the second value;
                    // 26 stores a fixed 300; 14 stores a fixed 450 with its scale as the third.
                    if (carState[car] == 13) {
                        drawMode = 3;
                        crashState = scale;
                        crashFlag = 0;
                    } else if (carState[car] == 26) {
                        drawMode = 3;
                        crashState = 300;
                        crashFlag = 0;
                    } else {
                        drawMode = 3;
                        crashFlag = scale;
                        crashState = 450;
                    }

                    carTimers[car * 3] = drawMode;
                    carTimers[car * 3 + 1] = crashState;
                    carTimers[car * 3 + 2] = crashFlag;
                    break;

                case 17:
                case 18:
                case 39:
                case 40:
                case 52:
                case 53: {
                    int t = 0;
                    // A roadside post stands at bounds[0], or at bounds[3] for states 18, 40 and
                    // 53, with a black head box on top. Only 17, 18, 52 and 53 light it.
                    int enhdq = scale >> 2;

                    int ykoon = baseY + scale + roadHeights[scale + playerX];
                    if (ykoon > bestScore && scale < bestIndex) {
                        ykoon = bestScore;
                    }

                    int sx;
                    if (carState[car] != 18 && carState[car] != 40 && carState[car] != 53) {
                        sx = bounds[0][scale] + flags[scale] + ghostOffset;
                    } else {
                        sx = bounds[3][scale] + flags[scale] + ghostOffset;
                    }

                    for (int in = 0; in < scale / 10 + 1; in++) {
                        graphics.setColor(0xf0f0f0 - in * 0x202020);
                        graphics.drawLine(sx + in,
                            ykoon,
                            sx + in,
                            baseY - enhdq - 8 + roadHeights[scale + playerX]
                        );
                    }

                    graphics.setColor(0x000000);
                    graphics.fillRect(sx - (scale >> 4),
                        baseY - enhdq - 8 + roadHeights[scale + playerX] - (scale >> 1),
                        scale >> 2,
                        scale >> 1
                    );

                    int[] swiatla = {
                        0xff0000,
                        0x008000,
                        0x800000,
                        0x00ff00
                    };

                    // skolor 0 gives bright red over dim green; 2 gives dim red over bright green.
                    // The amber middle lamp is the same in both.
                    int skolor = 0;
                    if (carState[car] == 52 || carState[car] == 53) {
                        skolor = 2;
                    }

                    if (carState[car] != 17 && carState[car] != 18 &&
                            carState[car] != 52 && carState[car] != 53) {
                        break;
                    }

                    graphics.setColor(swiatla[skolor]);
                    graphics.fillArc(
                        sx,
                        baseY - enhdq - 8 + roadHeights[scale + playerX] - (scale >> 1),
                        scale >> 3,
                        scale >> 3,
                        0,
                        360
                    );

                    graphics.setColor(0xc08000);
                    graphics.fillArc(
                        sx,
                        baseY - enhdq - 8 + roadHeights[scale + playerX] - (scale >> 1) + (scale >> 3) + (scale >> 4),
                        scale >> 3,
                        scale >> 3,
                        0,
                        360
                    );

                    graphics.setColor(swiatla[skolor + 1]);
                    graphics.fillArc(
                        sx,
                        baseY - enhdq - 8 + roadHeights[scale + playerX] - (scale >> 1) + (scale >> 2)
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
                    int[] carr2 = {
                        0xffffff,
                        0xadc8d9,
                        0xe3e2da,
                        0xe3e2da,
                        0xadc8d9,
                        0xe3e2da,
                        0xadc8d9,
                        0xe3e2da
                    };
                    int[] carr3 = {
                        0xe0e0e0,
                        0xe0e0c0,
                        0xe0e0e0,
                        0xe0e0e0,
                        0xe0a000,
                        0xe0e0e0,
                        0xe0e0e0,
                        0xe0e0e0
                    };
                    int[] reris = { 50, 30, 40, 20 };
                    int[] reris5 = { 30, 10, 20, 35 };
                    int[] reris2 = { 20, 10, 20, 15 };

                    // tstrw records the side from the lane sign and sets which side of each column
                    // the dark strip goes.
                    int tstrw = 1;
                    if (carLane[car] > 0) {
                        tstrw = 2;
                    }

                    int isom5 = scale;
                    if (isom5 < 1) {
                        isom5 = 1;
                    }

                    // n is the building depth in gap units: from reris by slot, 50 for state 20,
                    // from reris5 for state 54, and from reris2 whenever carIndex is 13. Every
                    // value is at least 10.
                    int n = reris[car & 3];
                    if (carState[car] == 20) {
                        n = 50;
                    }
                    if (carState[car] == 54) {
                        n = reris5[car & 3];
                    }
                    if (carIndex == 13) {
                        n = reris2[car & 3];
                    }

                    // Back face row: a gap of 140 with n of 30 reads colorIndexMap[359]. The floor
                    // of 10 and the minimum of 1 keep both the index and the scale positive.
                    int twhirl33 = carGap[car] - n;
                    if (twhirl33 < 10) {
                        twhirl33 = 10;
                    }
                    int xxx2 = colorIndexMap[469 - twhirl33];
                    if (xxx2 < 1) {
                        xxx2 = 1;
                    }

                    int isom3 = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                    int isom5b = 175 + xxx2 * carLane[car] / 100 + (carLane[car] >> 4);
                    int istartx2 = isom3 + flags[isom5] + ghostOffset;

                    // The height factor is 2 to 5, or 2 to 9 when carIndex is 12. Front height is
                    // scale * factor + 16, so scale 40 with factor 3 gives 136.
                    int vhhh;
                    if (carIndex == 12) {
                        vhhh = (car & 7) + 2;
                    } else {
                        vhhh = (car & 3) + 2;
                    }

                    int ww = isom5 * vhhh + 16;
                    int xxx = xxx2 * vhhh + 16;
                    // State 54 is a low structure, about 1.5 times scale plus 8 high.
                    if (carState[car] == 54) {
                        ww = isom5 + 8 + (isom5 >> 1);
                        xxx = xxx2 + 8 + (xxx2 >> 1);
                    }

                    int hihi = xxx2 + 10;
                    // dx and dx2 split each edge into eight steps for the stripes.
                    int dx = ww / 8;
                    int dx2 = xxx / 8;
                    int py = baseY + isom5 + roadHeights[isom5 + playerX];
                    int py2 = baseY + xxx2 + roadHeights[xxx2 + playerX];

                    // hudLeft and hudRight are reused as the x and y vertex lists for fillPolygon,
                    // in the order near bottom, near top, far top, far bottom. Whatever they held
                    // before is overwritten.
                    hudLeft[0] = istartx2;
                    hudLeft[1] = istartx2;
                    hudLeft[2] = isom5b + flags[xxx2] + ghostOffset;
                    hudLeft[3] = hudLeft[2];
                    hudRight[0] = py;
                    hudRight[1] = py - ww;
                    // This is set before hudRight[2], which is derived from it.
                    hudRight[3] = baseY + xxx2 + roadHeights[xxx2 + playerX];
                    hudRight[2] = hudRight[3] - xxx;

                    if (carState[car] == 54) {
                        if (carIndex == 13) {
                            fillPolygon(graphics, 0x804020 + (car & 3) * 0x101010, 4);
                        } else {
                            fillPolygon(graphics, 0xc0c0c0 + (car & 3) * 0x101010, 4);
                        }
                    } else {
                        fillPolygon(graphics, carr2[car & 7], 4);
                    }

                    if (carIndex == 13) {
                        graphics.setColor(0xa08040);
                    } else {
                        graphics.setColor(carr3[car & 7]);
                    }
                    // Shift binds looser than addition, so this is (xxx2 + 10) << 1, halved for
                    // odd slots; xxx2 of 30 gives 80, or 40 for an odd slot.
                    int plswh = xxx2 + 10 << 1 >> (car & 1);
                    int lld;
                    if (carLane[car] > 0) {
                        graphics.fillRect(hudLeft[2], py2 - xxx, plswh, xxx);
                        graphics.setColor(60, 60, 60);
                        graphics.fillRect(hudLeft[2], py2 - (xxx >> 2), plswh, xxx >> 2);
                        lld = plswh;
                        // The draw stops after the end face once the far edge has crossed to the
                        // other side of the near edge, so no side face or stripes are drawn.
                        if (hudLeft[2] < istartx2) {
                            break;
                        }
                    } else {
                        graphics.fillRect(hudLeft[2] - plswh, py2 - xxx, plswh, xxx);
                        // Masking with 0xfcfcfc before the shift stops each channel's low bit
                        // spilling into the channel below, giving a half-brightness shade.
                        graphics.setColor((carr2[car & 3] & 0xfcfcfc) >> 1);
                        graphics.fillRect(hudLeft[2] - plswh, py2 - (xxx >> 2), plswh, xxx >> 2);
                        lld = -plswh;
                        if (hudLeft[2] > istartx2) {
                            break;
                        }
                    }

                    if (carState[car] == 54) {
                        break;
                    }

                    // Slots with car & 3 of 2 or 3 get stripes across the side face. py steps by
                    // dx while the far end steps by dx2, so each line joins matching heights.
                    if ((car & 3) >= 2) {
                        graphics.setColor((carr2[car & 3] & 0xfefefe) >> 1);
                        for (int jjnn = py2; jjnn > py2 - xxx; jjnn -= dx2) {
                            graphics.drawLine(hudLeft[2] + lld, jjnn, hudLeft[2], jjnn);
                            graphics.drawLine(hudLeft[2], jjnn, istartx2, py);
                            py -= dx;
                        }
                    }

                    if ((car & 3) < 3) {
                        // The step is n >> 2, and every n chosen above is at least 10, so the step
                        // is at least 2 and the loop ends; an n below 4 would give a step of 0 and
                        // the loop would never finish.
                        for (int in2 = 0; in2 < n; in2 += n >> 2) {
                            int isom5z = carGap[car] - in2;
                            if (isom5z < 10) {
                                isom5z = 10;
                            }
                            isom5z = colorIndexMap[469 - isom5z];
                            if (isom5z < 1) {
                                isom5z = 1;
                            }

                            int xcb2 = 175 + isom5z * carLane[car] / 100 + (carLane[car] >> 4)
                                + flags[isom5z] + ghostOffset;
                            int xscb2 = isom5z >> 3;
                            if (xscb2 < 2) {
                                xscb2 = 2;
                            }
                            int vhhh22 = isom5z * ((car & 3) + 2) + 16;
                            int ycb2 = baseY + isom5z + roadHeights[isom5z + playerX];

                            graphics.setColor(0x000000);
                            if (tstrw == 2) {
                                graphics.fillRect(xcb2, ycb2 - vhhh22, xscb2 >> 1, vhhh22);
                            } else {
                                graphics.fillRect(xcb2 - (xscb2 >> 1), ycb2 - vhhh22, xscb2 >> 1, vhhh22);
                            }
                            if (carState[car] == 20) {
                                // ((animTick + car) & 3) >> 1 is 0 or 1, so state 20's lights
                                // switch between black and yellow every two ticks, offset by slot.
                                graphics.setColor(0xffff00 * ((animTick + car & 3) >> 1));
                                graphics.fillRect(xcb2 - xscb2, ycb2 - (vhhh22 >> 1), xscb2, vhhh22 >> 1);
                            } else {
                                graphics.setColor(0xffffff);
                                graphics.fillRect(xcb2 - xscb2, ycb2 - (vhhh22 >> 1), xscb2, vhhh22 >> 1);
                            }

                            graphics.setColor(0x000000);
                            graphics.fillRect(xcb2 - xscb2, ycb2 - (vhhh22 >> 1), xscb2 >> 1, vhhh22 >> 1);
                        }
                    }
                    break;
                }

                case 21:
                case 27: {
                    // carLane sets the bar height here: height = lane / (111 - scale). Lane 2000
                    // at scale 60 gives 39. scale must never be 111, which would make the divisor
                    // zero.
                    int btwrth = carLane[car] / (110 - scale + 1);
                    int bkls = scale;

                    int brmsk = bkls >> 1;
                    if (brmsk < 2) {
                        brmsk = 2;
                    }

                    // 0x201 adds scale >> 1 to blue and twice that to green, so bars brighten with
                    // scale: scale 60 gives 0xa03c1e.
                    graphics.setColor(0xa00000 + (bkls >> 1) * 0x201);
                    graphics.fillRect(bounds[2][bkls] + flags[bkls] + ghostOffset,
                        baseY + bkls + j - btwrth,
                        brmsk,
                        btwrth
                    );
                    graphics.fillRect(bounds[1][bkls] + flags[bkls] + ghostOffset - brmsk,
                        baseY + bkls + j - btwrth,
                        brmsk,
                        btwrth
                    );

                    graphics.setColor(0xe00000 + (bkls >> 1) * 0x201);
                    graphics.fillRect(bounds[2][bkls] + flags[bkls] + ghostOffset + (scale >> 3),
                        baseY + bkls + j - btwrth,
                        brmsk >> 1,
                        btwrth
                    );
                    graphics.fillRect(bounds[1][bkls] + flags[bkls] + ghostOffset - brmsk + (scale >> 3),
                        baseY + bkls + j - btwrth,
                        brmsk >> 1,
                        btwrth
                    );

                    // This joins to slot car + 1, not to the next entry in rankOrder, so connected
                    // bars must sit in consecutive slots, and a state-21 bar cannot be in the last
                    // slot.
                    if (carState[car + 1] != 21) {
                        break;
                    }

                    // connect to the next bar of the same row
                    int clo = colorIndexMap[469 - carGap[car + 1]];
                    // clo has already been looked up from the next slot's gap before this check,
                    // so that gap must give a valid colorIndexMap index (469 - gap from 0 to 499).
                    if (carGap[car + 1] < 20) {
                        break;
                    }
                    // Same height rule as above, using the next bar's row.
                    int twhirl2b = carLane[car + 1] / (110 - clo + 1);

                    int[] wood = { 0xa0a0a0, 0xc0c0c0, 0xe0e0e0, 0xc0c0c0 };

                    // Four one-pixel rails in grey shades join each post to the matching post of
                    // the next bar.
                    for (int wo = 0; wo < 4; wo++) {
                        graphics.setColor(wood[wo]);
                        graphics.drawLine(
                            bounds[2][bkls] + flags[bkls] + ghostOffset + wo,
                            baseY + bkls + j - btwrth,
                            bounds[2][clo] + flags[clo] + ghostOffset + wo,
                            baseY + clo + j - twhirl2b
                        );
                        graphics.drawLine(
                            bounds[1][bkls] + flags[bkls] + ghostOffset + wo,
                            baseY + bkls + j - btwrth,
                            bounds[1][clo] + flags[clo] + ghostOffset + wo,
                            baseY + clo + j - twhirl2b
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
                        // Offsets shrink as the road widens and are floored at 0. A road width of
                        // 140 gives offsetX 8 and offsetY 7.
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
                    // This branch and several below use lane >> 5 instead of lane >> 4 in the
                    // projection.
                    int laneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);
                    int topY;
                    if (carState[car] == 25) {
                        topY = baseY + scale + j - (halfHeight - offsetY) - scale;
                    } else {
                        topY = baseY + scale + j - (halfHeight - offsetY) + 0;
                    }
                    int centerX = laneX + flags[scale] + ghostOffset;
                    int trunkHeight = baseY + scale + j - topY;
                    // Skipped when the sprite lies wholly off-screen.
                    if (centerX - halfWidth <= canvasWidth && centerX + halfWidth >= 0) {
                        if (carState[car] == 25) {
                            graphics.setColor(0x804000);
                            graphics.fillRect(centerX, topY, 2 + (scale >> 4), trunkHeight >> 1);
                            graphics.setColor(0x603000);
                            graphics.fillRect(centerX, topY + (trunkHeight >> 1), 2 + (scale >> 3), trunkHeight >> 1);
                        }
                        graphics.setClip(centerX, topY, halfWidth, halfHeight);
                        graphics.drawImage(carImages[spriteIndex], centerX - halfWidth - offsetX2,
                            topY - halfHeight - offsetY, 0);
                        graphics.setClip(centerX - halfWidth, topY, halfWidth, halfHeight);
                        graphics.drawImage(carImages[spriteIndex], centerX - halfWidth + offsetX2,
                            topY - halfHeight - offsetY, 0);
                        graphics.setClip(centerX, topY - halfHeight, halfWidth, halfHeight);
                        graphics.drawImage(carImages[spriteIndex], centerX - halfWidth - offsetX,
                            topY - halfHeight + offsetY, 0);
                        graphics.setClip(centerX - halfWidth, topY - halfHeight, halfWidth, halfHeight);
                        graphics.drawImage(carImages[spriteIndex], centerX - halfWidth + offsetX,
                            topY - halfHeight + offsetY, 0);
                        graphics.setClip(0, 0, canvasWidth, canvasHeight);
                    }
                    break;
                }

                case 28: {
                    // A gantry of four stacked sections between bounds[1] and bounds[2]. Each
                    // section is qsClip = 30 + 2 * scale tall, with crossed diagonals, side
                    // columns and a base bar; yo climbs one section per pass.
                    int qsClip = 30 + scale + scale;
                    int yo = qsClip;
                    int toggle2 = scale;
                    int toggle1 = toggle2 + 4;
                    graphics.setColor(207, 73, 46);
                    for (int in3 = 0; in3 < 4; in3++) {
                        graphics.drawLine(bounds[1][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo,
                            bounds[2][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo - qsClip
                        );
                        graphics.drawLine(bounds[1][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo + 1,
                            bounds[2][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo - qsClip + 1
                        );
                        graphics.drawLine(bounds[1][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo - qsClip,
                            bounds[2][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo
                        );
                        graphics.drawLine(bounds[1][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo + 1 - qsClip,
                            bounds[2][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo + 1
                        );
                        graphics.fillRect(bounds[2][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo,
                            toggle1,
                            qsClip
                        );
                        graphics.fillRect(bounds[1][toggle2] + flags[toggle2] + ghostOffset - toggle1,
                            baseY + toggle2 + j - yo,
                            toggle1,
                            qsClip
                        );
                        graphics.fillRect(bounds[1][toggle2] + flags[toggle2] + ghostOffset,
                            baseY + toggle2 + j - yo,
                            bounds[2][toggle2] - bounds[1][toggle2],
                            toggle1 >> 1
                        );
                        yo += qsClip;
                    }
                    break;
                }

                case 36: {
                    int[] tube_fr = { 0x6000, 0x3000, 0x8000, 0x3000, 0xa000,
                        0x3000, 0xc000, 0x3000,
                        0xe000, 0x3000, 0xe000, 0x3000, 0xc000, 0x3000,
                        0xa000, 0x3000, 0x8000, 0x3000, 0x6000, 0x3000,
                        0x4000
                    };
                    // A green trunk with two raised arms and a bar joining them.
                    int zarg1 = 175 + scale * carLane[car] / 100 + (carLane[car] >> 4);
                    int ykoon2 = baseY + scale + roadHeights[scale + playerX];
                    if (ykoon2 > bestScore && scale < bestIndex) {
                        ykoon2 = bestScore;
                    }

                    // tube_fr has 21 entries and the loop reads up to index scale / 6 + 1, so
                    // scale must stay at 119 or below.
                    for (int in = 0; in < scale / 6 + 2; in++) {
                        graphics.setColor(tube_fr[in]);
                        graphics.drawLine(zarg1 + flags[scale] + ghostOffset + in,
                            ykoon2,
                            zarg1 + flags[scale] + ghostOffset + in,
                            baseY - scale - 16 + roadHeights[scale + playerX]
                        );
                        graphics.drawLine(zarg1 + flags[scale] + ghostOffset + in - (scale >> 1),
                            ykoon2 - (scale >> 1) - (scale / 6 + 2),
                            zarg1 + flags[scale] + ghostOffset + in - (scale >> 1),
                            ykoon2 - scale - (scale / 6 + 2)
                        );
                        graphics.drawLine(zarg1 + flags[scale] + ghostOffset - (scale >> 1),
                            ykoon2 - (scale >> 1) - in,
                            zarg1 + flags[scale] + ghostOffset + (scale >> 1),
                            ykoon2 - (scale >> 1) - in
                        );
                        graphics.drawLine(zarg1 + flags[scale] + ghostOffset + in + (scale >> 1) - (scale / 6 + 2),
                            ykoon2 - (scale >> 1) - (scale / 6 + 2),
                            zarg1 + flags[scale] + ghostOffset + in + (scale >> 1) - (scale / 6 + 2),
                            ykoon2 - scale - (scale >> 2) - (scale / 6 + 2)
                        );
                    }
                    break;
                }

                case 42: {
                    int vcy = 70;
                    int cstx = 175 + scale * (carLane[car] - (vcy >> 1) - 10) / 100
                        + (carLane[car] - (vcy >> 1) - 10 >> 5);
                    int cstx2 = 175 + scale * (carLane[car] + (vcy >> 1) - 10) / 100
                        + (carLane[car] + (vcy >> 1) - 10 >> 5);

                    // Once stunned, the object is knocked away. carStun grows by 10 a frame once
                    // the player is faster than 50 or the stun already exceeds 10; carDist moves
                    // by the player's speed so the object stays ahead; brake climbs by 5 a frame.
                    // When either passes 100 the slot is freed, inside this draw call. A stun of 1
                    // to 10 at speed 50 or less does not grow, so such an object leaves only
                    // through brake.
                    if (carStun[car] > 0) {
                        if (carSpeed[0] > 50 || carStun[car] > 10) {
                            carStun[car] += 10;
                        }
                        carDist[car] += carSpeed[0];
                        brake[car] += 5;
                        if (brake[car] > 100 || carStun[car] > 100) {
                            carState[car] = -1;
                            break;
                        }
                    }

                    graphics.setColor(0xff0000);
                    // Pieces spread as carStun grows: the top bar moves up and sideways by ((car &
                    // 3) - 2) * carStun, and the posts move apart.
                    graphics.fillRect(cstx + ghostOffset + flags[scale] + carStun[car] * ((car & 3) - 2),
                        baseY + scale + j - (scale >> 1) - 5 - carStun[car],
                        2 + (cstx2 - cstx),
                        (scale >> 3) + 5
                    );

                    graphics.setColor(0xffffff);
                    // 2 + (cstx2 - cstx) >> 2 groups as (2 + width) >> 2, a quarter of the board
                    // width.
                    graphics.fillRect(cstx + ghostOffset + flags[scale] - carStun[car],
                        baseY + scale + j - (scale >> 1) - 5,
                        2 + (cstx2 - cstx) >> 2,
                        (scale >> 3) + 5
                    );
                    graphics.fillRect(cstx + ghostOffset + flags[scale] + (cstx2 - cstx >> 1) - (carStun[car] >> 1),
                        baseY + scale + j - (scale >> 1) - 5,
                        2 + (cstx2 - cstx) >> 2,
                        (scale >> 3) + 5
                    );
                    graphics.fillRect(cstx + ghostOffset + flags[scale] + (cstx2 - cstx) + carStun[car],
                        baseY + scale + j - (scale >> 1) - 5,
                        2 + (cstx2 - cstx) >> 2,
                        (scale >> 3) + 5
                    );

                    graphics.setColor(0xffccaa);
                    graphics.fillRect(cstx + ghostOffset + flags[scale] - (carStun[car] >> 2),
                        baseY + scale + j - (scale >> 1) - 5 - (carStun[car] >> 2),
                        (2 + (cstx2 - cstx) >> 4) + 1,
                        (scale >> 1) + 5
                    );
                    graphics.fillRect(cstx + ghostOffset + flags[scale] + (cstx2 - cstx) + (2 + (cstx2 - cstx) >> 2),
                        baseY + scale + j - (scale >> 1) - 5 - (carStun[car] >> 1),
                        (2 + (cstx2 - cstx) >> 4) + 1,
                        (scale >> 1) + 5
                    );

                    graphics.setColor(0x0);
                    graphics.fillRect(cstx + ghostOffset + flags[scale],
                        baseY + scale + j,
                        2 + (cstx2 - cstx) + (cstx2 - cstx >> 2),
                        1
                    );

                    // The hit test runs every frame the object is alive, including while it flies
                    // away.
                    handleCollision(graphics, car, cstx + ghostOffset + flags[scale], 78, 5);
                    break;
                }

                case 43: {
                    int[] off = { 0, -1, 1, 2 };

                    // This uses the same knock-away rule as state 42, but it needs player speed
                    // above 150 and grows by 20 a frame. From a stun of 1 it passes 100 after five
                    // growing frames.
                    if (carStun[car] > 0) {
                        if (carSpeed[0] > 150 || carStun[car] > 10) {
                            carStun[car] += 20;
                        }
                        carDist[car] += carSpeed[0];
                        brake[car] += 5;
                        if (brake[car] > 100 || carStun[car] > 100) {
                            carState[car] = -1;
                            break;
                        }
                    }

                    int cstx4 = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);
                    int ykoon4 = baseY + scale + j - carStun[car];
                    // off[car & 3] sends each cone in one of four directions as carStun grows.
                    int tipX = cstx4 + flags[scale] + ghostOffset + carStun[car] * off[car & 3];

                    graphics.setColor(0xff0000);

                    // sokeq lines are stacked, widening by one pixel every five rows: red first,
                    // white from a third of the way down, and red again for the last third.
                    int sokeq = scale / 2 + 4;
                    int ogun;
                    for (ogun = 0; ogun < sokeq; ogun++) {
                        if (ogun == sokeq / 3) {
                            graphics.setColor(0xe0e0e0);
                        } else if (ogun == sokeq - sokeq / 3) {
                            graphics.setColor(0xe00000);
                        }
                        graphics.drawLine(tipX - ogun / 5, ykoon4 + ogun - sokeq, tipX + ogun / 5, ykoon4 + ogun - sokeq);
                    }

                    // ogun equals sokeq after the loop, so these two lines are the base and one
                    // shaded edge at full width.
                    graphics.setColor(0xffffff);
                    graphics.drawLine(tipX - ogun / 5, ykoon4 + ogun - sokeq, tipX + ogun / 5, ykoon4 + ogun - sokeq);

                    graphics.setColor(0x000000);
                    graphics.drawLine(tipX - ogun / 5, ykoon4 + ogun - sokeq, tipX, ykoon4 - sokeq);

                    handleCollision(graphics, car, tipX, 16, 4);
                    break;
                }

                case 45:
                case 46:
                case 48: {
                    // State 45 uses frame 5 at 118 by 16. State 46 uses frame 6 at the same size,
                    // with the roof shifted by scale >> 2. State 48 uses frame 8 at 64 by 40, with
                    // its own offsets.
                    int seq = 5;
                    int shift = 0;
                    int vcy = 118;
                    int vcx = 16;

                    if (carState[car] == 46) {
                        seq = 6;
                        shift = scale >> 2;
                    }

                    int del;
                    int yy;
                    int del2;
                    if (carState[car] == 48) {
                        seq = 8;
                        vcy = 64;
                        vcx = 40;
                        del = (vcy >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 10;
                        yy = (vcx >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 18;
                        del2 = (vcy >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 6;
                        // State 48 runs its hit test before the on-screen check, so it is tested
                        // even when the sprite is culled.
                        handleCollision(graphics, car, 30, 60, 10);
                    } else {
                        del = (vcy >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 6;
                        yy = (vcx >> 1) - (bounds[3][scale] - bounds[0][scale] + 0) / 26;
                        del2 = del;
                    }

                    int thick = vcy >> 1;
                    int otsclip = vcx >> 1;

                    if (del < 0) {
                        del = 0;
                    }
                    if (del2 < 0) {
                        del2 = 0;
                    }
                    if (yy < 0) {
                        yy = 0;
                    }

                    int istartx5 = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);
                    int would = baseY + scale + j - (otsclip - yy) - (scale >> 2);
                    int itx = istartx5 + flags[scale] + ghostOffset;

                    // This object's screen x is written into carScreenY, even when the sprite is
                    // culled below.
                    carScreenY[car] = itx;

                    int village = baseY + scale + j - would;

                    if (itx - thick <= canvasWidth && itx + thick >= 0) {
                        if (carState[car] != 48) {
                            graphics.setColor(0xc0c0c0);
                            graphics.fillRect(itx - (scale >> 2) - shift,
                                would + yy - otsclip - (scale >> 3) - 1,
                                scale >> 1,
                                (scale >> 2) + 1
                            );
                            graphics.fillRect(itx - (scale >> 2) - 2 + (scale >> 1) - shift,
                                would + yy - otsclip - (scale >> 3),
                                scale >> 3,
                                (scale >> 2) + 1
                            );
                        }

                        graphics.setClip(itx, would, thick, otsclip);
                        graphics.drawImage(frameImages[seq], itx - thick - del, would - yy - otsclip, 0);
                        graphics.setClip(itx - thick, would, thick, otsclip);
                        graphics.drawImage(frameImages[seq], itx - thick + del2, would - yy - otsclip, 0);
                        graphics.setClip(itx, would - otsclip, thick, otsclip);
                        graphics.drawImage(frameImages[seq], itx - thick - del, would + yy - otsclip, 0);
                        graphics.setClip(itx - thick, would - otsclip, thick, otsclip);
                        graphics.drawImage(frameImages[seq], itx - thick + del, would + yy - otsclip, 0);
                        graphics.setClip(0, 0, canvasWidth, canvasHeight);

                        // States 45 and 46 add wheels, hubs and a glass-coloured strip over the
                        // quadrant sprite.
                        if (carState[car] != 48) {
                            graphics.setColor(0x000000);
                            graphics.fillArc(itx + (scale >> 1) - (scale >> 3), would, scale >> 2, scale >> 2, 0, 360);
                            graphics.fillArc(itx - (scale >> 1) - (scale >> 3), would, scale >> 2, scale >> 2, 0, 360);

                            graphics.setColor(0xa0a0a0);
                            graphics.fillArc(itx + (scale >> 1) - (scale >> 4), would + (scale >> 4),
                                scale >> 3, scale >> 3, 0, 360);
                            graphics.fillArc(itx - (scale >> 1) - (scale >> 4), would + (scale >> 4),
                                scale >> 3, scale >> 3, 0, 360);

                            graphics.setColor(206, 214, 255);
                            graphics.fillRect(itx - (scale >> 2) - shift,
                                would + yy - otsclip - (scale >> 3) - 1,
                                scale >> 1,
                                (scale >> 6) + 1
                            );
                            graphics.drawLine(itx - (scale >> 2) - shift,
                                would + yy - otsclip - (scale >> 3) - 1,
                                itx - (scale >> 2) - (scale >> 4) - shift,
                                would + yy - otsclip
                            );
                            graphics.drawLine(itx - (scale >> 2) + (scale >> 1) - shift,
                                would + yy - otsclip - (scale >> 3) - 1,
                                itx - (scale >> 2) + (scale >> 1) + (scale >> 2) - shift,
                                would + yy - otsclip
                            );
                            graphics.drawLine(itx - (scale >> 2) + (scale >> 1) - 1 - shift,
                                would + yy - otsclip - (scale >> 3) - 1,
                                itx - (scale >> 2) + (scale >> 1) + (scale >> 2) - 1 - shift,
                                would + yy - otsclip
                            );

                            graphics.setColor(100, 100, 100);
                            graphics.drawLine(itx - shift,
                                would + yy - otsclip - (scale >> 3) - 1,
                                itx - shift,
                                would + yy - otsclip
                            );
                        }
                    }
                    break;
                }

                case 49: {
                    int xcord12 = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5) + flags[scale] + ghostOffset;
                    int sy = baseY + scale + j;
                    int size = (scale >> 2) + (scale >> 3);

                    // State 49 stays red with a yellow pair until stunned. It shows white for that
                    // frame and is then freed at the end of the same draw.
                    if (carStun[car] == 0) {
                        graphics.setColor(0xff0000);
                    } else {
                        graphics.setColor(0xffffff);
                    }
                    graphics.fillArc(xcord12 - (size >> 1), sy - (size >> 1) - size, size, size, 0, 360);

                    if (carStun[car] == 0) {
                        graphics.setColor(0xffff00);
                    } else {
                        graphics.setColor(0xffffff);
                    }

                    // The second dot sits 180 degrees opposite. Both orbit by cosTable and
                    // sinTable divided by 32, and posZ advances 50 degrees a frame, wrapping below
                    // 360.
                    int mni1 = posZ[car] + 180;
                    if (mni1 >= 360) {
                        mni1 -= 360;
                    }

                    graphics.fillArc(xcord12 - (size >> 1) + (cosTable[posZ[car]] >> 5),
                        sy - (size >> 1) - size + (sinTable[posZ[car]] >> 5),
                        size,
                        size,
                        0,
                        360
                    );
                    graphics.fillArc(xcord12 - (size >> 1) + (cosTable[mni1] >> 5),
                        sy - (size >> 1) - size + (sinTable[mni1] >> 5),
                        size,
                        size,
                        0,
                        360
                    );

                    posZ[car] += 50;
                    if (posZ[car] >= 360) {
                        posZ[car] -= 360;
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
                    int[] cmenamixre = {
                        0,
                        -1,
                        -2,
                        -3,
                        -4,
                        -3,
                        -2,
                        -1
                    };

                    int[] ciekaya = {
                        0xc000,
                        0xc0,
                        0xc00000,
                        0x0000,
                        0xc0c0c0,
                        0xc000c0,
                        0xc000c0
                    };

                    // Pickups 69 to 76 map to style cstyle1 = state - 69, which picks the body
                    // colour, highlight colour, message and effect.
                    int laneX = 175 + scale * carLane[car] / 100 + (carLane[car] >> 5);

                    int cstyle1 = carState[car] - 69;
                    // State 74 switches between styles 5 and 4 every two ticks, so what it grants
                    // depends on the frame it is collected on. Style 5 shows message 6, sets
                    // timers[5] and empties bonusMeter[0]; style 4 only shows message 5.
                    if (carState[car] == 74) {
                        cstyle1 -= (animTick & 3) >> 1;
                    }

                    int bcho = laneX + flags[scale] + ghostOffset;
                    int sy = baseY + scale + j;
                    int body = (scale >> 2) + (scale >> 3) + 2;
                    // The bob offset cycles from 0 to -4 and back over 8 ticks and is raised by a
                    // quarter of scale.
                    int bounce1 = cmenamixre[animTick & 7] - (scale >> 2);

                    int mni = posZ[car] + 180;
                    if (mni >= 360) {
                        mni -= 360;
                    }

                    // Two white quarter arcs spin with posZ, the second half a turn behind.
                    graphics.setColor(0xffffff);
                    graphics.fillArc(
                        bcho - (body >> 1) - (body >> 2),
                        sy - (body >> 1) - body + bounce1 - (body >> 2),
                        body + (body >> 1),
                        body + (body >> 1),
                        posZ[car],
                        90
                    );
                    graphics.fillArc(
                        bcho - (body >> 1) - (body >> 2),
                        sy - (body >> 1) - body + bounce1 - (body >> 2),
                        body + (body >> 1),
                        body + (body >> 1),
                        mni,
                        90
                    );

                    graphics.setColor(ciekaya[cstyle1]);
                    graphics.fillArc(bcho - (body >> 1), sy - (body >> 1) - body + bounce1, body, body, 0, 360);

                    graphics.setColor(lightColors[cstyle1]);
                    graphics.fillArc(
                        bcho - (body >> 1) + (body >> 3),
                        sy - (body >> 1) - body + (body >> 3) + bounce1,
                        body >> 1,
                        body >> 1,
                        0,
                        360
                    );

                    graphics.setColor(0);
                    graphics.drawArc(bcho - (body >> 1), sy - (body >> 1) - body + bounce1, body, body, 0, 360);
                    graphics.drawLine(bcho - (body >> 1), sy - (body >> 1), bcho - (body >> 1) + body, sy - (body >> 1));
                    graphics.drawLine(bcho - (body >> 1) + 2, sy - (body >> 1) + 1,
                        bcho - (body >> 1) + body - 4, sy - (body >> 1) + 1);

                    posZ[car] += 20;
                    if (posZ[car] >= 360) {
                        posZ[car] -= 360;
                    }

                    // picked up by the player
                    if (bcho > 56 && bcho < 120 && carGap[car] < 40) {
                        addMessage(cstyle1 + 1);
                        if (carState[car] == 74) {
                            // State 74 switches music from track 0 to track 1 and sets autoTimer
                            // to 15000 past gameTime.
                            stopTrack(0);
                            playTrack(1);
                            autoTimer = gameTime + 15000L;
                        }

                        if (carState[car] == 73) {
                            // State 73 drains 30 from the player's bonus meter, floored at 0.
                            bonusMeter[0] -= 30;
                            if (bonusMeter[0] < 0) {
                                bonusMeter[0] = 0;
                            }
                        }

                        // The slot is freed before the style effects run; those effects read
                        // cstyle1, not carState.
                        carState[car] = -1;

                        // Timed styles 0, 3, 5 and 6 end 15000 past gameTime. Style 1 ends 10000
                        // past it and also sets boostUntil to the current gameTime. Style 2 adds
                        // one to extraCount. timers[6] drives the flashing bars drawn for the
                        // player car.
                        if (cstyle1 == 0) {
                            timers[cstyle1] = gameTime + 15000L;
                        }

                        if (cstyle1 == 6 || cstyle1 == 5 || cstyle1 == 3) {
                            timers[cstyle1] = gameTime + 15000L;
                        }

                        if (cstyle1 == 1) {
                            timers[cstyle1] = gameTime + 10000L;
                            boostUntil = gameTime;
                        }

                        if (cstyle1 == 2) {
                            extraCount++;
                        }

                        if (cstyle1 == 5) {
                            bonusMeter[0] = 0;
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
}
