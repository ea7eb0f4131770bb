import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas {

    public static boolean finished2 = false;
    public static int level_unlocked[] = new int[4];
    public static int best_level_tiemes[] = new int[4];
    public static long best_times[] = new long[4];
    public static long race_start_time = 0L;
    private long lap_time = 0L;

    boolean allUnlocked = false;
    int cashLabelX = 100;
    static int carCount = 30;
    /**
     * Indexed by carType 0 to 3. Column 0 is top speed and column 4 is the launch threshold for
     * state 47 cars.
     */
    int carSetup[][] = {
        {
         280, 8, 6, 10, 80
        },
        {
         240, 12, 10, 12, 60
        },
        {
         260, 16, 7, 5, 240
        },
        {
         300, 10, 4, 10, 80
        }
    };

    int overtakeState = 0;
    int colorIndex = 0;
    static int carState[] = new int[carCount];
    static int carScreenY[] = new int[carCount];
    int carRanks[] = new int[carCount];
    int carFrame[] = new int[carCount];
    int bufA[] = new int[carCount];
    int carStun[] = new int[carCount];
    int carSpeed[] = new int[carCount];
    int carBonusMeter[] = new int[carCount];
    int carOffset[] = new int[carCount];
    int carNearTicks[] = new int[carCount];
    static int carDist[] = new int[carCount];
    int carGap[] = new int[carCount];
    static int carLane[] = new int[carCount];
    static int carLaneSaved[] = new int[carCount];
    int curveTable[] = new int[470];
    int roadHeights[] = new int[720];
    long boostUntil = 0L;
    int rivalNear = 0;
    int turnDirection = 0;
    int curveOffset = -86;
    int gear = 1;

    int perspectiveTable[] = new int[500];
    static int carType = 0;
    long timers[] = new long[10];
    int aiNuked = 1;

    static long gameTime;
    static long bonusUntil;
    static long clockBase;
    int bonusTaken = 0;
    int level = 0;
    int difficulty = 8;
    int cash = 0;
    int missionTargets[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    int curveStrength = 0;
    int speedLimit = 0;
    int playerSteer = 0;
    int tiltShakeY = 0;
    int roadCurve = 0;
    int bonusMultiplier = 1;
    int gearTable[] = {
        0, 2, 0, 1, 0, 0, 1, 0, 2, 1,
        2, 2, 1, 2, 2, 1, 2, 2, 1
    };
    int shiftIndex = 0;
    int carTimers[] = new int[carCount * 3];

    private void updateSprites(Graphics g) {
        int boostDecel = 0;
        int boostDrift = 0;
        int tiltDecay = 0;
        int tiltOscAmp = 0;
        int tiltOscBase = 0;
        int coastK = roadHeights[3];
        int tiltOscSpeed[] = {
            -11, -8, -6, -4
        };
        int tiltOscStrength[] = {
            -15, -10, -6, -6
        };
        int tiltOscRange[] = {
            -66, -46, -36, -26
        };
        for (int carId = 0; carId < carCount; carId++) {
            // State -1 marks a free slot, and it is skipped.
            if (carState[carId] != -1) {
                int i;
                switch (carState[carId]) {
                    case 1:
                    case 44:
                    case 47:
                    case 48:
                        // Gap is distance relative to the player divided by 16, rounding down.
                        // Negative means behind the player: -40 gives -3, and 800 gives 50.
                        carGap[carId] = (carDist[carId] - carDist[0]) >> 4;
                        boostDecel = 0;
                        // timers[3] is tested against 0, not against gameTime. Near-ticks count up
                        // to 30 while close and decay one per tick otherwise.
                        if (carGap[carId] < 150 && carGap[carId] > -150 && timers[3] > 0L) {
                            if (carNearTicks[carId] < 30) {
                                carNearTicks[carId]++;
                            }
                            // Forces the car to half the player's speed, rounded up: 101 gives 51.
                            carSpeed[carId] = carSpeed[0] - (carSpeed[0] >> 1);
                        } else if (carNearTicks[carId] > 0) {
                            carNearTicks[carId]--;
                        }
                        if (carState[carId] == 47) {
                            // A state 47 car launches only from behind, while stopped, once the
                            // player is above the car type's column-4 speed and timers[1] has
                            // expired. It then boosts for 20 s.
                            if ((carGap[carId] < 0) && (carSpeed[0] > carSetup[carType][4]) && (carSpeed[carId] == 0) && (timers[1] < gameTime)) {
                                boostUntil = gameTime + 20000L;
                                carSpeed[carId] = 10;
                            }
                            if (boostUntil > gameTime) {
                                // Closes in 20 per tick while within 20 and below top speed minus
                                // 40. Otherwise it moves a quarter of the way toward the player's
                                // speed minus 4: player 200 and car 120 gives +19.
                                if ((carGap[carId] < 20) && (carSpeed[carId] < carSetup[carType][0] - 40)) {
                                    carSpeed[carId] += 20;
                                } else if (carGap[carId] >= 20) {
                                    carSpeed[carId] += (carSpeed[0] - 4 - carSpeed[carId]) >> 2;
                                }
                                if (carSpeed[carId] < 0) {
                                    carSpeed[carId] = 0;
                                }
                                carDist[carId] += carSpeed[carId];
                                // Gap is recomputed because the car has just moved.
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
                                // Outside its boost window a state 47 car is dropped once it falls
                                // behind.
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
                        // 500-entry perspectiveTable.
                        boostDecel = perspectiveTable[469 - i];
                        int meff = 175 + (boostDecel * carLane[carId]) / 100 + (carLane[carId] >> 5);
                        carScreenY[carId] = meff + curveTable[boostDecel] + curveOffset;
                        if ((carState[carId] == 48) && (carGap[carId] < 0)) {
                            carState[carId] = -1;
                        }
                        // While timers[1] runs, a racer close ahead moves 10 lanes away from the
                        // player each tick, but only if it is within 80 lanes of the player.
                        if ((carGap[carId] > 0) && (carGap[carId] < 80) && (aiNuked == 0) && (carSpeed[carId] > 0) && (timers[1] > gameTime)) {
                            if (carLane[carId] < carLane[0] && (carLane[0] - carLane[carId] < 80)) {
                                carLane[carId] -= 10;
                            } else if (carLane[carId] > carLane[0] && (carLane[0] - carLane[carId] > -80)) {
                                carLane[carId] += 10;
                            }
                        }
                        if ((carGap[carId] > 0) && (carGap[carId] < 40) && (aiNuked == 0) && (carNearTicks[carId] < 10) && (carLane[carId] - carLane[0] < 60 && carLane[carId] - carLane[0] > -60)) {
                            overtakeState = 0;
                            if (carGap[carId] < 20) {
                                // Very close ahead: the car jumps 80 lanes to the far side of the
                                // player, away from the road centre.
                                overtakeState = 1;
                                if (carLane[0] < 0) {
                                    carLane[carId] = carLane[0] + 80;
                                } else {
                                    carLane[carId] = carLane[0] - 80;
                                }
                            } else if (!finished2 && (carSpeed[0] > carSpeed[carId])) {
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
                                    // Unless timers 6 or 7 run, the player is capped at the
                                    // racer's speed minus 16 and set 600 behind it, a gap of 37.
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
                            // State 44 cars react only to slots from 8 up.
                            for (i = 8; i < carCount; i++) {
                                // The else branch runs only for a state 42 or 43 car 1 to 59 gap
                                // units ahead. States 45 and 46 in that range stop this car if
                                // within 100 lanes.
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
                                            // Steers a quarter of the way toward a point 100 lanes
                                            // on the centre side of the blocker. Blocker at 40 and
                                            // car at 20 gives (-60-20)>>2 = -20.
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
                        if (finished2 && (level_unlocked[carId - 1] > 0 || gameTime - race_start_time > 5000L)) {
                            // Replay pacing: the expected distance is the recorded distance times
                            // elapsed time over the recorded time. The +1 keeps the divisor
                            // non-zero when a stored time is 0. With 8000 recorded over 4000 ms
                            // and 1000 ms elapsed, the target is 8000*1000/4001 = 1999.
                            if (level_unlocked[carId - 1] > carDist[carId]) {
                                if ((level_unlocked[carId - 1] * (gameTime - race_start_time)) / (best_times[carId - 1] + 1L) > (long) carDist[carId]) {
                                    if (carSpeed[carId] < 300) {
                                        carSpeed[carId] += 10;
                                    }
                                } else {
                                    // Ahead of schedule the car loses 10% speed per tick: 200
                                    // becomes 180.
                                    carSpeed[carId] = (carSpeed[carId] * 9) / 10;
                                }
                                carDist[carId] += carSpeed[carId];
                            }
                            // Lane steps one unit per tick toward the recorded lane. At equality
                            // it steps down, so it jitters by 1.
                            if (best_level_tiemes[carId - 1] > carLane[carId]) {
                                carLane[carId]++;
                            } else {
                                carLane[carId]--;
                            }
                        } else {
                            // State 47 cars advance only in their boost block, so they are not
                            // moved twice here.
                            if (carState[carId] != 47) {
                                carDist[carId] += carSpeed[carId];
                            }
                            if (carStun[carId] >= 4096) {
                                carStun[carId]--;
                                carSpeed[carId] -= 10;
                                if (carSpeed[carId] < 0) {
                                    carSpeed[carId] = 0;
                                }
                                // Stun counts down from above 4096 while braking 10 per tick, then
                                // clears. The 4224 set for state 49 gives 128 braking ticks.
                                if (carStun[carId] == 4096) {
                                    carStun[carId] = 0;
                                }

                            } else {
                                // Target speed rises 10 per slot and drops 50 far ahead. Curves
                                // subtract |roadCurve|/4 with a floor of 150. Car 3 with roadCurve
                                // -80 gives 230-20 = 210.
                                i = 200 + (carId * 10);
                                if (carGap[carId] > 1000) {
                                    i = 150 + (carId * 10);
                                }
                                if (curveStrength > 0) {
                                    if (roadCurve < 0) {
                                        boostDecel = -roadCurve;
                                    } else {
                                        boostDecel = roadCurve;
                                    }
                                    i -= boostDecel / 4;
                                    if (i < 150) {
                                        i = 150;
                                    }
                                }
                                // A non-zero aiNuked freezes AI speed. Fast acceleration below 150
                                // can overshoot the target, after which the car sheds 5 per tick.
                                if (aiNuked == 0 && carState[carId] != 47) {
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
                            // Lane is clamped to ±200 before it is saved.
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
                        // Sprite frame from steering: 0 gives 7, and ±20 gives 12 or 2.
                        carFrame[0] = (playerSteer + 28) / 4;
                        carOffset[0] += carSpeed[0];
                        if (carScreenY[0] > 250) {
                            carScreenY[0] = 250;
                        }
                        if (carScreenY[0] < -250) {
                            carScreenY[0] = -250;
                        }
                        if (roadCurve != 0) {
                            // Curve drift is roadCurve*curveStrength/110 scaled by speed/600,
                            // truncating toward zero. roadCurve 55, strength 20 and speed 300 give
                            // +5. It is skipped while timers[7] runs.
                            int c = (roadCurve * curveStrength) / 110;
                            boostDecel = 600;
                            if (timers[7] > gameTime) {
                                break;
                            }
                            carLane[0] += (c * carSpeed[0]) / boostDecel;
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
                            // carTimers holds 3 per car at carId*3.
                            carTimers[(carId * 3) + 0] = 0;
                        }
                        int trailSpeed = carSpeed[0] - (carSpeed[0] >> 2);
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
                            // message 19 and resets the streak. colorIndex runs 0 to 9, inside the
                            // 12 missionTargets entries, and the tenth hit starts timers[7] for 15
                            // s.
                            if (carState[carId] >= 55 && carState[carId] <= 58) {
                                if (carLane[0] - carLane[carId] <= -60 || carLane[0] - carLane[carId] >= 60) {
                                    addMessage(19);
                                    colorIndex = 0;
                                } else {
                                    addMessage(9 + colorIndex);
                                    missionTargets[colorIndex]++;
                                    if (colorIndex < 9) {
                                        colorIndex++;
                                    } else {
                                        colorIndex = 0;
                                        timers[7] = gameTime + 15000L;
                                    }
                                }
                            } else {
                                if (carState[carId] == 37) {
                                    // gearTable has 19 entries, so shiftIndex must stay below 19.
                                    shiftIndex++;
                                    gear = gearTable[shiftIndex];
                                } else if (carState[carId] == 41) {
                                    bonusUntil = gameTime + 5000L;
                                    difficulty = level;
                                    if (difficulty == 1) {
                                        cash += 10000;

                                    }
                                    if (finished2)
                                    {
                                    try
                                    {
                                    lap_time = gameTime - race_start_time;
                                    } catch (Exception e) {}
                                    }
                                } else if (carState[carId] == 50) {
                                    bonusTaken = 1;
                                    difficulty = level;
                                }
                            }
                            carState[carId] = -1;
                            carTimers[(carId * 3) + 0] = 0;
                        }
                        if (carState[carId] == 45) {
                            if (carStun[carId] <= 0 || carLane[carId] <= carLane[0] + 110) {
                                carLane[carId] -= 16;
                            }
                            // Sideways-moving sprites wrap from one edge at ±500 to the other.
                            if (carLane[carId] < -500) {
                                carLane[carId] = 500;
                            }
                            handleCollision(g, carId, 30, 110, 10);
                        } else if (carState[carId] == 46) {
                            if (carStun[carId] <= 0 || carLane[carId] >= carLane[0] - 110) {
                                carLane[carId] += 16;
                            }
                            if (carLane[carId] > 500) {
                                carLane[carId] = -500;
                            }
                            handleCollision(g, carId, 30, 110, 10);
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
                            // An obstacle stuns only the first racer it is less than 500 ahead of
                            // and within 70 lanes of. The break limits this to one car per tick.
                            if ((carState[i] == 1 || carState[i] == 44 || carState[i] == 47) && carDist[carId] - carDist[i] > 0 && carDist[carId] - carDist[i] < 500 && i != carId && carLane[carId] - carLane[i] > -70 && carLane[carId] - carLane[i] < 70) {
                                carStun[i] = 4224;
                                carStun[carId] = 4096;
                                break;
                            }
                        }
                        // Removed once behind the player or more than 200 gap units (3200
                        // distance) ahead.
                        if (carGap[carId] < 0 || carGap[carId] > 200) {
                            carState[carId] = -1;
                            carTimers[(carId * 3) + 0] = 0;
                        }
                        // Moves 100 per tick faster than the player.
                        int obsSpeed = carSpeed[0] + 100;
                        carDist[carId] += obsSpeed;
                        break;
                    default:
                        break;
                }
            }
        }
        // Saved only after every car has moved, so during the loop avoidCollision sees last
        // frame's player lane and measures the player's latest sideways move.
        carLaneSaved[0] = carLane[0];
        for (int i = 0; i < carCount; i++) {
            carRanks[i] = i;
        }
        // order cars from farthest to nearest
        for (int i = 0; i < carCount; i++) {
            for (int j = 0; j < carCount - 1; j++) {
                if (carGap[carRanks[j]] <= carGap[carRanks[j + 1]]) {
                    int t = carRanks[j];
                    carRanks[j] = carRanks[j + 1];
                    carRanks[j + 1] = t;
                }
            }
        }
    }

    // Pushes the player aside when a car alongside is too close.
    private void avoidCollision(int carIndex) {
        // No push while timers[7] runs. It applies only to cars 20 to 39 gap units ahead and
        // within 60 lanes, and a state 47 car sets a harder steer of 20.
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
            // did not steer, only playerSteer changes.
            int shift = carLaneSaved[0] - carLane[0];
            if (shift < 0) {
                shift = -shift;
            }
            if (carLane[carIndex] - carLane[0] >= 0) {
                carLane[0] -= shift;
                playerSteer = -moveBy;
                showEvent(2, carIndex);
            } else {
                carLane[0] += shift;
                playerSteer = moveBy;
                showEvent(2, carIndex);
            }
        }
    }

    private void showEvent(int reward, int carIndex) {
        // Computed before the early returns, and used to place particles relative to the car.
        int gapFactor = (carLane[0] - carLane[carIndex]) >> 2;
        if (allUnlocked) {
            return;
        }
        if (carSpeed[0] == 0) {
            return;
        }
        // Points are the reward plus multiplier minus 1: reward 5 with multiplier 3 gives 7. The
        // meter only grows while below 100, so it overshoots by at most pts-1.
        int pts = reward + (bonusMultiplier - 1);
        if (carBonusMeter[0] < 100) {
            carBonusMeter[0] += pts;
        }
        addParticles(88 - gapFactor, cashLabelX + 38 + roadHeights[80], 4);
        // a full meter stops the player for five seconds
        if (carBonusMeter[0] >= 100 && clockBase == 0L) {
            addParticles(88 - gapFactor, cashLabelX + 38 + roadHeights[80], 16);
            spawnEffect(88, cashLabelX + 38 + roadHeights[80], 8);
            carSpeed[0] = 0;
            clockBase = gameTime + 5000L;
        }
    }
}
