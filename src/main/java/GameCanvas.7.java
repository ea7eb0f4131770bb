import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas: road, roadside objects, smoke and spark drawing and spawning.
public class GameCanvas extends FullCanvas {

  int Y_TOP = 100;
  static int carCount = 30;
  static int[] carState = new int[carCount];
  int[] brake = new int[carCount];
  int[] carData = new int[carCount];
  int[] carStun = new int[carCount];
  int[] carSpeed = new int[carCount];
  int[] bonusMeter = new int[carCount];
  int[] carNearTicks = new int[carCount];
  static int[] carDist = new int[carCount];
  static int[] carLane = new int[carCount];
  int[][] m_widthPoints = new int[8][120];
  int[] m_centralSt = new int[470];
  int[] c_trackCurve = new int[720];
  int trackOffset = 0;
  int c_onlySpeedZoom = -86;
  int animFrame = 1;
  int[] centralTrackColor = new int[500];
  int baseY = 0;
  int roadStartRow = 0;
  int[] channelIntensity = new int[32];
  int currentY;
  int[] renderY = new int[120];
  int bonusCurrent = 0;
  int trackDistance = 0;
  int currentRatio = 0;
  int lastDeltaY = 0;
  int auxValue = 0;
  int roadFlag = 0;
  int[] motorLevels = new int[8];
  int[] motorTimers = new int[8];
  int[] motorStates = new int[8];
  int[] motorFlags = new int[8];
  int[] colorTable = new int[16];
  int[] lightTimers = new int[16];
  int[] lightStates = new int[16];
  int[] lightFlags = new int[16];
  int[] lightIndex = new int[16];
  int effectActive = 0;
  int drawMode = 0;
  int carIndex = 0;
  Image[] digitImages = new Image[10];
  Image[] letterImages = new Image[10];
  Image[] iconImages = new Image[10];
  Image[] buttonImages = new Image[10];
  Image[] carImages3 = new Image[8];
  Random m_rand = new Random();
  Image shadowImage;
  Image roadImage;
  int[] carTimers = new int[carCount * 3];
  int[] c_lightColor = {32768, 24576};
  int[] c_trackColor = {255, 14737632};
  int canvasWidth;
  int canvasHeight;
  short[] sinTable = new short[360];
  short[] cosTable = new short[360];

  private void drawRoad(Graphics g) {
    int offset = 0;
    int curColor = c_trackColor[0];
    int gradCol = c_lightColor[0];
    int[] carByUpdateTSingle = new int[210];
    int[] carStoreUpdateTSingle = new int[210];

    currentY = c_trackCurve[0 + offset];
    int curInr = (canvasHeight - baseY) / 10;

    int tick = 0;
    int elapsed = 0;
    int count = 0;
    int curWidth = m_widthPoints[0][0] + m_centralSt[0] + c_onlySpeedZoom;
    int curStart = Y_TOP + currentY;
    int pX = 4;

    boolean changeSingle = false;
    int lastColor = 0;
    int[] m_showSpeed_RX = {0, 0};
    int[] m_showSpeed_RY = {0, 0};

    // Mark the rows at which the track and light colours change
    for (int countC = 0; countC < 16; countC++) {
      // A row whose entry stays 0 keeps the previous colour, so both colour tables need nonzero
      // values. Even entries get the first colour and odd ones the second. A later entry landing
      // on the same row overwrites an earlier one.
      carByUpdateTSingle[centralTrackColor[channelIntensity[countC] >> 4]] =
          c_trackColor[countC & 1];

      carStoreUpdateTSingle[centralTrackColor[channelIntensity[countC] >> 4]] =
          c_lightColor[countC & 1];

      if (countC == 0) {
        count = 0;
      }
    }

    int carBreakChars = 0;

    // z stays below 110, so the z + 1 reads stay inside the 120-column width table. The loop also
    // stops once a row would reach screen row 192.
    for (int z = 0; z < 110 && Y_TOP + z + currentY < 192; z++) {

      if (Y_TOP + z + c_trackCurve[z + offset] == baseY) {
        tick = 0;
        // Fill the ground below the horizon with shaded bands, only once
        if (elapsed == 0) {
          // Bands are 10 px tall and each is 0x080808 lighter; the third starts at 0x92786C. From
          // the second band on, a 1 px line in the new shade goes 2 px above it, inside the
          // previous band. elapsed limits the fill to the first row that meets baseY.
          for (int k2 = baseY; k2 < canvasHeight; k2 += 10) {
            g.setColor(0x82685C + tick);
            g.fillRect(0, k2, canvasWidth, 10);
            if (k2 > baseY) {
              g.fillRect(0, k2 - 2, canvasWidth, 1);
            }
            tick += 0x080808;
          }
        }
        elapsed++;
      }

      if (carByUpdateTSingle[z] != 0) {
        curColor = carByUpdateTSingle[z];
      }

      if (carStoreUpdateTSingle[z] != 0) {
        gradCol = carStoreUpdateTSingle[z];
      }

      renderY[z] = currentY;

      boolean breakFlag = false;
      int slope0 = 0;
      int shift0 = 0;
      int slope3 = 0;
      int shift3 = 0;
      int slope1 = 0;
      int shift1 = 0;
      int slope2 = 0;
      int shift2 = 0;

      // Horizontal step per pixel of vertical change (8.8 fixed point)
      if (currentY - c_trackCurve[z + offset] != 0) {
        // Example of the slope: edges 3 px apart between rows z and z+1, with 2 px of travel, give
        // (3 << 8) / 2 = 384. After one step, shift >> 8 is 1 px. With no travel the division is
        // skipped, the slopes stay 0 and the row is drawn once.
        slope0 = (((m_widthPoints[0][z] + m_centralSt[z]) - ((m_widthPoints[0][z + 1] + m_centralSt[z + 1])))
            << 8) / (currentY - c_trackCurve[z + offset]);
        slope3 = (((m_widthPoints[3][z] + m_centralSt[z]) - (m_widthPoints[3][z + 1] + m_centralSt[z + 1])) <<
            8) / (currentY - c_trackCurve[z + offset]);

        slope1 = (((m_widthPoints[1][z] + m_centralSt[z]) - (m_widthPoints[1][z + 1] + m_centralSt[z + 1])) << 8)
            / (currentY - c_trackCurve[z + offset]);
        slope2 = (((m_widthPoints[2][z] + m_centralSt[z]) - (m_widthPoints[2][z + 1] + m_centralSt[z + 1])) << 8)
            / (currentY - c_trackCurve[z + offset]);
      }

      if (z > 0 && z >= roadStartRow) {
        // Draw the row, stepping currentY toward the track curve one pixel at a time
        while (!breakFlag) {
          int frame = animFrame;
          boolean changed = false;

          // Roadside objects covering this row
          int carDrawIndex = 8;
          do {
            if (carDrawIndex >= carCount) {
              break;
            }
            // Each object slot owns three carTimers entries: type, last row and first row. The
            // slot covers row z only while its type is positive and first <= z <= last. Slots 0 to
            // 7 are never drawn here.
            if (carTimers[carDrawIndex * 3] > 0 &&
                z <= carTimers[carDrawIndex * 3 + 1] &&
                z >= carTimers[carDrawIndex * 3 + 2]) {
              changed = true;

              if (carTimers[carDrawIndex * 3] == 3) {
                // Right-side images need x < 176 and left-side ones x >= 0, so an edge off screen
                // is skipped. Left-side images are drawn 176 px left of the edge x.
                if ((m_widthPoints[2][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift2 >> 8) < 176) {
                  g.drawImage(
                      carImages3[carTimers[carDrawIndex * 3] - 1],
                      m_widthPoints[2][z] + m_centralSt[z] + c_onlySpeedZoom + (shift2 >> 8),
                      Y_TOP + z + currentY, 0);
                }
                if ((m_widthPoints[1][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift1 >> 8) >= 0) {
                  g.drawImage(
                      carImages3[carTimers[carDrawIndex * 3] - 1],
                      (m_widthPoints[1][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift1 >> 8) -
                          176,
                      Y_TOP + z + currentY, 0);
                }

                // Posts appear only where curColor changed since the last post, so they follow the
                // stripes. m_showSpeed_RX[0] > 0 means an earlier post exists to join with a line.
                // At z = 40 a post is 6 px wide and 24 px tall.
                if (lastColor != curColor) {
                  g.setColor(0xFF0000);
                  if (m_showSpeed_RX[0] > 0) {
                    g.drawLine(m_showSpeed_RX[0], m_showSpeed_RY[0],
                        m_widthPoints[2][z] + m_centralSt[z] + c_onlySpeedZoom + (shift2 >> 8),
                        Y_TOP + z + currentY - (z >> 1) - 4);
                    g.drawLine(m_showSpeed_RX[1], m_showSpeed_RY[0],
                        (m_widthPoints[1][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift1 >> 8),
                        Y_TOP + z + currentY - (z >> 1) - 4);
                  }
                  g.fillRect(m_widthPoints[2][z] + m_centralSt[z] + c_onlySpeedZoom + (shift2 >> 8),
                      Y_TOP + z + currentY - (z >> 1) - 4, (z >> 3) + 1, (z >> 1) + 4);
                  g.fillRect(
                      (m_widthPoints[1][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift1 >> 8),
                      Y_TOP + z + currentY - (z >> 1) - 4, (z >> 3) + 1, (z >> 1) + 4);
                  lastColor = curColor;
                  m_showSpeed_RX[0] = (m_widthPoints[2][z] + m_centralSt[z]) + c_onlySpeedZoom
                      + (shift2 >> 8);
                  m_showSpeed_RX[1] = (m_widthPoints[1][z] + m_centralSt[z]) + c_onlySpeedZoom
                      + (shift1 >> 8);
                  m_showSpeed_RY[0] = Y_TOP + z + currentY - (z >> 1) - 4;
                }
              } else {
                if (carTimers[carDrawIndex * 3] < 3) {
                  g.drawImage(
                      carImages3[carTimers[carDrawIndex * 3] - 1],
                      (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8),
                      Y_TOP + z + currentY, 0);

                  g.drawImage(
                      carImages3[carTimers[carDrawIndex * 3] - 1],
                      (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) -
                          176,
                      Y_TOP + z + currentY, 0);
                } else {
                  // At an object's first and last row a yellow bar (z >> 5) + 1 px tall is drawn.
                  // Type 5 spans the full width, type 7 runs from the right edge to 176, and
                  // others run from the left edge to 0.
                  if (z == carTimers[carDrawIndex * 3 + 1] ||
                      z == carTimers[carDrawIndex * 3 + 2]) {
                    g.setColor(0xffff00);

                    int y;
                    for (int k = 0; k < (z >> 5) + 1; k++) {
                      y = Y_TOP + z + currentY + k;
                      if (carTimers[carDrawIndex * 3] == 5) {
                        g.drawLine(0, y, 176, y);
                        g.drawLine(0, y + (z >> 3), 176, y + (z >> 3));
                      } else if (carTimers[carDrawIndex * 3] == 7) {
                        g.drawLine((m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8), y,
                            176, y);
                      } else {
                        g.drawLine(
                            (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8),
                            y, 0, y);
                      }
                    }
                  }

                  g.drawLine(
                      (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8),
                      Y_TOP + z + currentY,
                      (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8) +
                          (z >> 3),
                      Y_TOP + z + currentY);
                  g.drawLine((m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) -
                          (z >> 3),
                      Y_TOP + z + currentY,
                      (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8),
                      Y_TOP + z + currentY);
                }
              }

              // Types 6 and 7 also draw the ordinary edge image on one side (6 right, 7 left),
              // because changed suppresses the plain edges below.
              if (carTimers[carDrawIndex * 3] == 6 || carTimers[carDrawIndex * 3] == 7) {
                if (curColor == 0xFF) {
                  if (carTimers[carDrawIndex * 3] == 6) {
                    if ((m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8) <
                        176) {
                      g.drawImage(
                          digitImages[frame],
                          (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8),
                          Y_TOP + z + currentY, 0);
                    }
                  } else {
                    if ((m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) >=
                        0) {
                      g.drawImage(
                          letterImages[frame],
                          (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) -
                              176,
                          Y_TOP + z + currentY, 0);
                    }
                  }
                } else {
                  if (carTimers[carDrawIndex * 3] == 6) {
                    if ((m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8) <
                        176) {
                      g.drawImage(
                          iconImages[frame],
                          (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8),
                          Y_TOP + z + currentY, 0);
                    }
                  } else {
                    if ((m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) >=
                        0) {

                      g.drawImage(
                          buttonImages[frame],
                          (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom
                              + (shift0 >> 8)
                              - 176, Y_TOP + z + currentY, 0);
                    }

                  }

                }
              }
            }
            carDrawIndex++;
          }
          while (true);

          // No object on this row: draw the plain road edges
          if (!changed) {
            if (curColor == 0xFF) {
              if ((m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8)
                  < 176) {
                g.drawImage(
                    digitImages[frame],
                    (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8),
                    Y_TOP + z + currentY, 0);
                // When animFrame is 1, a 1 px kerb strip of (z >> 2) + 4 px is added 10 px outside
                // the edge; z = 40 gives 14 px.
                if (frame == 1) {
                  g.setColor(0xefe7d0);
                  g.fillRect(
                      (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8) + 10,
                      Y_TOP + z + currentY, (z >> 2) + 4, 1);
                }
              }

              if ((m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) >= 0) {
                g.drawImage(
                    letterImages[frame],
                    (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) -
                        176,
                    Y_TOP + z + currentY, 0);

                if (frame == 1) {
                  g.setColor(0xefe7d0);
                  g.fillRect(
                      (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) -
                          10 - ((z >> 2) + 4),
                      Y_TOP + z + currentY, (z >> 2) + 4, 1);
                }
              }
            } else {
              if ((m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) >= 0) {

                g.drawImage(
                    buttonImages[frame],
                    (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8)
                        - 176, Y_TOP + z + currentY, 0);
                if (frame == 1) {
                  g.setColor(0xFCF8EE);
                  g
                      .fillRect(
                          (m_widthPoints[0][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8)
                              - 10 - ((z >> 2) + 4),
                          Y_TOP + z + currentY, (z >> 2) + 4, 1);
                }
              }

              if ((m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8)
                  < 176) {
                g.drawImage(
                    iconImages[frame],
                    (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8),
                    Y_TOP + z + currentY, 0);

                if (frame == 1) {
                  g.setColor(0xFCF8EE);
                  g.fillRect(
                      (m_widthPoints[3][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8) + 10,
                      Y_TOP + z + currentY, (z >> 2) + 4, 1);
                }
              }
            }
          }

          // The row is done once currentY reaches the curve. Otherwise currentY steps one pixel
          // toward it and each edge advances by its slope, filling gaps where the curve jumps
          // several rows.
          if (currentY - c_trackCurve[z + offset] == 0) {
            breakFlag = true;
            continue;
          }
          if (currentY < c_trackCurve[z + offset]) {
            currentY++;
          } else if (currentY > c_trackCurve[z + offset]) {
            currentY--;
          }

          shift0 += slope0;
          shift3 += slope3;
          shift1 += slope1;
          shift2 += slope2;
        }
      }

      // currentY is set even for skipped rows (z = 0 or before roadStartRow), so the next row's
      // travel starts from this row's curve.
      currentY = c_trackCurve[z + offset];

      // Yellow lane markings where the track colour changes
      if (carByUpdateTSingle[z] != 0) {
        // Markings appear only on rows 2 to 79 and run from row z to row z + z / 4, so the deepest
        // index read is 98. At z = 40: count is 10 and there are 6 strokes offset 0, 1, 1, 2, 2, 3
        // px.
        if (z > 1) {
          if (z < 80) {
            count = z >> 2;

            g.setColor(0xFFFF00);

            for (int w1 = 0; w1 < (z >> 3) + 1; w1++) {
              g.drawLine(
                  (m_widthPoints[4][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift0 >> 8) + w1
                      - (w1 >> 1),

                  Y_TOP + z + currentY,
                  (m_widthPoints[4][z + count] + m_centralSt[z + count]) + c_onlySpeedZoom +
                      (shift0 >> 8) + w1 -
                      (w1 >> 1),
                  Y_TOP + z + count
                      + c_trackCurve[z + offset + count]);

              g.drawLine(
                  (m_widthPoints[6][z] + m_centralSt[z]) + c_onlySpeedZoom + (shift3 >> 8) + w1
                      - (w1 >> 1),

                  Y_TOP + z + currentY,
                  (m_widthPoints[6][z + count] + m_centralSt[z + count]) + c_onlySpeedZoom +
                      (shift3 >> 8) + w1 -
                      (w1 >> 1),
                  Y_TOP + z + count
                      + c_trackCurve[z + offset + count]);

            }
          }
        }
      }
    }

    // The step is speed / 16, but any positive speed moves at least 1: speed 40 gives 2, speed 5
    // gives 1.
    int j = carSpeed[0] >> 4;

    if (carSpeed[0] > 0) {
      if (j == 0) {
        j = 1;
      }
    }

    if (effectActive != 0) {
      // With the effect on, currentRatio climbs to 460 and is then held at 0x1D6 (470). With it
      // off, lastDeltaY climbs to 460 and then both restart from 0.
      if (currentRatio < 460) {
        currentRatio += j;
      } else {
        currentRatio = 0x1D6;
      }
    } else {
      if (lastDeltaY < 460) {
        lastDeltaY += j;
      } else {
        currentRatio = 0;
        lastDeltaY = 0;
      }
    }

    if (drawMode == 1 && bonusCurrent < 90) {
      // Once the index reaches 440 the value is forced to 110, which also stops further updates
      // because it is no longer under 90.
      bonusCurrent = centralTrackColor[trackDistance >> 4];

      if ((trackDistance >> 4) >= 440) {
        bonusCurrent = 110;
      }
    } else if (drawMode == 0) {
      // Let the effect decay toward zero with the player's speed
      if (effectActive > 0) {
        effectActive -= carSpeed[0] >> 4;

        // The clamp keeps a large speed step from pushing the value past zero.
        if (effectActive < 0) {
          effectActive = 0;
        }
      } else if (effectActive < 0) {
        effectActive += carSpeed[0] >> 4;

        if (effectActive > 0) {
          effectActive = 0;
        }
      }
    }

    roadFlag = 0;
  }

  private void spawnSprite(int type, int dist, int lane) {
    // Roadside objects use slots 8 and up, -1 marks a free slot, and the first free one is taken.
    // With no free slot the call does nothing.
    for (int i = 8; i < carCount; i++) {
      if (carState[i] == -1) {
        // Only one type 44 object within 1000 units of another
        if (type == 44) {
          // This check runs only after a free slot is found. A type 44 within 999 units either way
          // cancels the spawn rather than moving it.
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
        if (carIndex == 16) {
          if (lane > 230) {
            lane = 230;
          }
        }
        carLane[i] = lane;

        // Types 29 to 35 ignore the given lane, including the 230 cap, and get a random lane from
        // -130 to 125.
        if ((type >= 29) && (type <= 35)) {
          carLane[i] = -130 + (m_rand.nextInt() & 255);
        }
        carStun[i] = 0;
        brake[i] = 0;
        carSpeed[i] = 0;
        carNearTicks[i] = 0;
        return;
      }
    }
  }

  private void spawnSmoke(int x, int y, int count) {
    for (int i = 0; i < 8; i++) {
      if (motorLevels[i] == 0) {
        motorLevels[i] = 1;
        motorTimers[i] = x;
        motorStates[i] = y;
        motorFlags[i] = m_rand.nextInt() & 255;
        // A count of zero or less never hits 0 here, so it fills every free slot. A count larger
        // than the free slots spawns only as many as are free.
        if (--count == 0) {
          return;
        }
      }
    }
  }

  private void drawSmoke(Graphics g) {
    for (int i = 0; i < 8; i++) {
      if (motorLevels[i] > 0) {
        // Clip to one 20x19 frame of the strip and shift the strip to the current frame
        int frameX = motorTimers[i] - (motorLevels[i] - 1) * 20;
        g.setClip(motorTimers[i], motorStates[i], 20, 19);

        // When bonusMeter[0] is 100 or more, the puffs use shadowImage.
        if (bonusMeter[0] >= 100) {
          g.drawImage(shadowImage, frameX, motorStates[i], 0);
        } else {
          g.drawImage(roadImage, frameX, motorStates[i], 0);
        }
        motorTimers[i] += cosTable[motorFlags[i]] >> 6;
        motorStates[i] += sinTable[motorFlags[i]] >> 6;
        motorLevels[i]++;
        if (motorLevels[i] >= 7) {
          motorLevels[i] = 0;
        }
      }
    }
    // Without this reset, everything drawn after the smoke stays confined to the last puff's 20x19
    // box.
    g.setClip(0, 0, canvasWidth, canvasHeight);
  }

  private void spawnSpark(int x, int y, int count) {
    for (int i = 0; i < 16; i++) {
      if (colorTable[i] == 0) {
        colorTable[i] = 1;
        lightTimers[i] = x;
        lightStates[i] = y;
        // The vertical push runs -8, -7 … 5 over a spark's 14 frames and sums to -21 px, so a
        // spark rises and then falls part of the way back.
        lightFlags[i] = -8;
        // Directions 0 to 255 index the 360-entry tables, so entries above 255 are never chosen.
        lightIndex[i] = m_rand.nextInt() & 255;
        if (--count == 0) {
          return;
        }
      }
    }
  }

  private void drawSparks(Graphics g) {
    int[] colors = {0xFFFF00, 0xFFFFFF, 0xFFA000, 0};
    int[] widths = {4, 2};
    int[] heights = {2, 4};
    for (int i = 0; i < 16; i++) {
      if (colorTable[i] > 0) {
        // Colour follows the slot index, so every fourth slot draws in 0 (black).
        g.setColor(colors[i & 3]);
        g.fillRect(lightTimers[i], lightStates[i], widths[colorTable[i] & 1],
            heights[colorTable[i] & 1]);
        lightTimers[i] += cosTable[lightIndex[i]] >> 6;
        lightStates[i] += sinTable[lightIndex[i]] >> 6;
        // Vertical speed grows each frame (gravity)
        lightStates[i] += lightFlags[i];
        lightFlags[i]++;
        colorTable[i]++;
        // The counter runs 1 to 14 and reaching 15 frees the slot. Its parity also flips the
        // rectangle between 4x2 and 2x4 every frame.
        if (colorTable[i] >= 15) {
          colorTable[i] = 0;
        }
      }
    }
  }
}
