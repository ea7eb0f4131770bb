import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// Road curve updates, model projection, scanline polygon filling,
// MIDI playback and track event scheduling.
public class GameCanvas extends FullCanvas {

    int baseY = 100;
    int playerX = 400;
    int carSpeed2 = 150;
    int maxSpeed = 500;
    int distance = 500;
    int lapCount = 0;
    short[][] audioBuffers = new short[2][10240];
    int bonusTimer = 0;
    Player[] players = new Player[4];
    int[] bufferA = new int[carCount];
    int[] carSpeed = new int[carCount];
    static int[] carDist = new int[carCount];
    int[] horizonX = new int[720];
    int[] roadHeights = new int[720];
    int[][] edgeX = new int[8][220];
    int[] edgeCount = new int[220];
    int[] hudLeft = new int[]{20, 200, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] hudRight = new int[]{220, 220, 380, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    int hudTop, hudBottom;
    int soundOn = 1;
    int gear = 1;
    int tick = 0;
    int[] colorIndexMap = new int[500];
    int beatLength = 0;
    int bestScore = 0, bestIndex = 0;
    int[] channelPhase = new int[32];
    int coinCount = 0;
    int bonus = 0;
    int dashY = 0, dashFrame = 0;
    int distance2 = 0, bankAngle = 0, amplitude = 0;
    int effectActive = 0;
    boolean lowRes = false;
    int gear2 = 1;

    int centerY, fieldWidth, fieldHeight;
    DirectGraphics directGraphics;
    int canvasWidth, canvasHeight;
    public static int animTick = 0;
    short[] sinTable = new short[360];
    short[] cosTable = new short[360];

    private void updateRoad() {
        int backupX = 1;
        int drawWidth = 0;
    int exitAngle = -1;
    int waveCol = 0;
    int backupWidth = bonusTimer;
    int arcStart = 232;
    int scale = lapCount;
    int drawTop = -999;
    int depthA = -1;
    int depthB = 0;

    if (lapCount > 0) {
      int v;
      for (v = 0; v < 110; v++) {
        roadHeights[v] = 0;
      }

      // The scroll step is speed divided by 64, at least 1 while moving: 100 gives 1, and 40 gives
      // 0, which is raised to 1.
      int spd = carSpeed[0] >> 6;
      if (spd == 0 && carSpeed[0] > 0) spd = 1;

      playerX = 0;
      carSpeed2 -= spd;
      // One wrap keeps the angle in 0..359 as long as a step never exceeds 360.
      if (carSpeed2 < 0) carSpeed2 += 360;

      distance -= spd;

      // Past -270 the curve is over, and lapCount 0 also turns off the height pass.
      if (distance < -270) {
        lapCount = 0;
      }

      maxSpeed = distance;
      int angle = carSpeed2;

      for (int s = 230; s < 470; s++) {
        // Consecutive samples that map to the same row are written once.
        if (colorIndexMap[s] != drawTop) {
          int rd = angle - 90;
          if (rd < 0) rd += 360;
          if (rd >= 360) rd -= 360;
          if (rd >= 360) rd -= 360;
          int pos = colorIndexMap[s] + playerX;
          if (pos >= 510) pos -= 510;

          if (pos < 110) {
            if (maxSpeed > 330 || maxSpeed < 0) {
              roadHeights[pos] = 0;
              roadHeights[pos + 1] = 0;
              roadHeights[pos + 2] = 0;
            } else {
              // scale is lapCount, positive here, so the division is defined. With scale 200 and a
              // table value of 0 the height is -128.
              roadHeights[pos] = (-sinTable[rd] * 100) / scale - (25600 / scale);
              roadHeights[pos + 1] = (-sinTable[rd] * 100) / scale - (25600 / scale);
              roadHeights[pos + 2] = (-sinTable[rd] * 100) / scale - (25600 / scale);

              // The angle at row 3 seeds rows 0 to 2, stepping back 5 degrees each.
              if (pos == 3) {
                depthA = angle;
              }
            }
          }

          drawTop = colorIndexMap[s];
        }

        angle++;
        maxSpeed++;
      }

      if (depthA != 0) {
        for (v = 2; v >= 0; v--) {
          depthA -= 5;
          int rd = depthA - 90;
          if (rd < 0) rd += 360;
          if (rd >= 360) rd -= 360;
          if (rd >= 360) rd -= 360;
          roadHeights[v] = (-sinTable[rd] * 100) / scale - (25600 / scale);
        }
      }
    }

    bestScore = baseY;
    bestIndex = 0;
    // bestIndex becomes the row whose screen position, baseY plus height plus row, is smallest.
    if (lapCount > 0) {
      bestScore = 1000;
      for (int v = 0; v < 110; v++) {
        if ((baseY + roadHeights[v]) + v < bestScore) {
          bestScore = baseY + roadHeights[v] + v;
          bestIndex = v;
        }
      }
    }

    for (int deg = 0; deg < 90; deg++) {
      int sinOffset = (sinTable[deg] * amplitude) / 256;
      int cosOffset = (cosTable[deg] * coinCount) / 256;
      // Two entries are written, so coinCount - cosOffset must stay below 719.
      horizonX[coinCount - cosOffset] = sinOffset - amplitude;
      horizonX[(coinCount - cosOffset) + 1] = sinOffset - amplitude;
    }
  }

  // Eenvoudige 3D-naar-2D projectie van driehoeken
  public void drawModel(Graphics g, short[] model, int[] colors, int x, int y,
    int z, int rotX, int rotY, int rotZ, int skipDepthSort) {
    int face = 0;
    int vertexCount = model.length / 9;
    int clip = 0;
    int focal = 228;
    int[] pins = new int[]{
      4, 5, 6, 7, 8, 9, 10, 11, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 3
    };

    int adjRot = rotY;
    // Folding into 0..179 keeps adjRot / 10 within the 19 pins entries. rotY = 95 gives pins[9] =
    // 11, so sphereWidth is 8 and ballRadius 6. rotY must be 0..359 for the tables.
    if (adjRot >= 180) {
      adjRot -= 180;
    }

    int sphereWidth = pins[adjRot / 10] - pins[adjRot / 10] / 3;
    int ballRadius = sphereWidth - (sphereWidth / 3);

    // model holds nine values per triangle: three x, y, z vertices. Each vertex is rotated about
    // Y, then X, with tables scaled by 256, hence the >> 8.
    for (int im = 0; im < vertexCount * 9; im += 9) {
      centerY = (cosTable[rotY] * model[im] + sinTable[rotY] * model[im + 2]) >> 8;
      fieldHeight = (-sinTable[rotY] * model[im] + cosTable[rotY] * model[im + 2]) >> 8;
      fieldWidth = model[im + 1];

      fieldWidth = (cosTable[rotX] * fieldWidth + -sinTable[rotX] * fieldHeight) >> 8;
      fieldHeight = (sinTable[rotX] * fieldWidth + cosTable[rotX] * fieldHeight) >> 8;
      centerY = centerY;

      int d = z + fieldHeight;

      // The shift by 10 keeps precision through the division by depth, and the product with focal
      // is shifted back. A value of 50 at d = 500 gives ((51200 / 500) * 228) >> 10 = 22 pixels. d
      // must not be zero.
      centerY = centerY << 10;
      fieldWidth = (fieldWidth + 10) << 10;

      hudLeft[0] = x + (((centerY / d) * focal) >> 10);
      hudRight[0] = y + (((fieldWidth / d) * focal) >> 10);

      centerY = (cosTable[rotY] * model[im + 3] + sinTable[rotY] * model[im + 5]) >> 8;
      fieldHeight = (-sinTable[rotY] * model[im + 3] + cosTable[rotY] * model[im + 5]) >> 8;
      fieldWidth = model[im + 4];

      fieldWidth = (cosTable[rotX] * fieldWidth + -sinTable[rotX] * fieldHeight) >> 8;
      fieldHeight = (sinTable[rotX] * fieldWidth + cosTable[rotX] * fieldHeight) >> 8;
      centerY = centerY;

      d = z + fieldHeight;

      centerY = centerY << 10;
      fieldWidth = (fieldWidth + 10) << 10;

      hudLeft[1] = x + (((centerY / d) * focal) >> 10);
      hudRight[1] = y + (((fieldWidth / d) * focal) >> 10);

      centerY = (cosTable[rotY] * model[im + 6] + sinTable[rotY] * model[im + 8]) >> 8;
      fieldHeight = (-sinTable[rotY] * model[im + 6] + cosTable[rotY] * model[im + 8]) >> 8;
      fieldWidth = model[im + 7];

      fieldWidth = (cosTable[rotX] * fieldWidth + -sinTable[rotX] * fieldHeight) >> 8;
      fieldHeight = (sinTable[rotX] * fieldWidth + cosTable[rotX] * fieldHeight) >> 8;
      centerY = centerY;

      d = z + fieldHeight;

      centerY = centerY << 10;
      fieldWidth = (fieldWidth + 10) << 10;

      hudLeft[2] = x + (((centerY / d) * focal) >> 10);
      hudRight[2] = y + (((fieldWidth / d) * focal) >> 10);

      // This is the sign of the screen-space cross product. Only triangles wound this way on
      // screen are drawn; the rest are culled.
      if ((hudLeft[2] - hudLeft[1]) * (hudRight[0] - hudRight[1]) -
        (hudLeft[0] - hudLeft[1]) * (hudRight[2] - hudRight[1]) < 0) {
        int r = (colors[face] & 16711680) >> 16;
        int gr = (colors[face] & '\uff00') >> 8;
        int b = colors[face] & 255;

        int clampedR;
        int clampedG;
        int clampedB;

        if (skipDepthSort == 1) {
          clampedR = r + clip;
          if (clampedR > 255) clampedR = 255;
          else if (clampedR < 0) clampedR = 0;

          clampedG = gr + clip;
          if (clampedG > 255) clampedG = 255;
          else if (clampedG < 0) clampedG = 0;

          clampedB = b + clip;
          if (clampedB > 255) clampedB = 255;
          else if (clampedB < 0) clampedB = 0;
        } else {
          clampedR = 255;
          clampedG = 199;
          clampedB = 168;
        }

        int paint = (clampedR << 16) + (clampedG << 8) + clampedB;
        // Triangles from index 142 on are drawn as two stacked ellipses at their first vertex
        // instead of filled polygons.
        if (face < 142) {
          fillPolygon(g, -16777216 + paint, 3);
        } else {
          if (skipDepthSort == 0) {
            g.setColor(255, 199, 168);
          } else {
            g.setColor(0);
          }

          g.fillArc(hudLeft[0] - (sphereWidth >> 1), hudRight[0] - 3, sphereWidth, 6, 0, 360);
          if (skipDepthSort == 0) {
            g.setColor(255, 199, 168);
          } else {
            g.setColor(0x808060);
          }

          g.fillArc(hudLeft[0] - (ballRadius >> 1), hudRight[0] - 1, ballRadius, 3, 0, 360);
        }
      }

      ++face;
    }
  }

    public void playTrack(int songIndex) {
    // Slot 2 never plays, and a gear of 0 also blocks tracks 0 and 1.
    if (songIndex == 2) {
      return;
    }

    if (soundOn != 0 && (songIndex >= 2 || gear != 0)) {
      try {
        // A slot's earlier player is stopped and released before it is replaced.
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
        // The sleeps block the caller for about a second per call. Failures are dropped, which can
        // leave the slot null or holding a player that never started.
        try {
          Thread.sleep(750L);
        } catch (Exception exception3) {
        }

        if (songIndex == 0) {
          // The first track loops forever; the others play once.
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
    // With sound off nothing is stopped or released.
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

        // After stop, the player is deallocated and closed, then the slot is cleared so both
        // methods see it as free.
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

    /**
     * The first two arguments are the edge's two y values and the last two its x values, the order
     * in which fillPolygon passes them. Each scanline the edge crosses records one x in edgeX,
     * with at most two stored per row.
     */
    void addEdge(int x1, int y1, int x2, int y2) {
        int dxAbs = 0, dyAbs = 1, sx = 1, sy = 1, p = 0, xInc = 1;
        int yMin = x1 < y1 ? x1 : y1;
        int yMax = x1 < y1 ? y1 : x1;
        if (yMin < hudTop) hudTop = yMin;
        if (yMin > canvasHeight - 1 || yMax < 0) return;
        dxAbs = y2 - x2;
        dyAbs = y1 - x1;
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
        int y = x1, x = x2;
        if (dxAbs > dyAbs) {
            for (int k = 0; k <= dxAbs; k++) {
                if (y >= 0 && y < hudBottom) {
                    // The end row yMax is not recorded, so a vertex shared by two edges counts
                    // once on its row. xInc keeps a shallow edge to one x per scanline, taken just
                    // after y changes.
                    if (xInc == 1 && y != yMax) {
                        if (edgeCount[y] < 2)
                            edgeX[edgeCount[y]][y] = x;
                        edgeCount[y]++;
                        xInc = 0;
                    }
                }
                x += sx;
                p += dyAbs;
                if (p >= dxAbs) {
                    p -= dxAbs;
                    y += sy;
                    xInc = 1;
                }
            }
        } else {
            for (int k = 0; k <= dyAbs; k++) {
                if (y >= 0 && y < hudBottom) {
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


    void fillScanlines(Graphics oGraphics, int fillColor) {
        oGraphics.setColor(fillColor);
        int y = hudTop;
        if (y < 0) y = 0;
        if (y < 0) y = 0;
        if (y > 207) y = 207;

        // Only rows with exactly two crossings are filled, and filling stops at the first row with
        // any other count. Each filled row's count is reset so the next polygon starts from zero.
        while (edgeCount[y] == 2 && y < hudBottom) {
            int xa = edgeX[0][y];
            int xb = edgeX[1][y];
            int width = Math.abs(xb - xa) + 1;
            int startX = xa < xb ? xa : xb;

            if (!((startX + width < 0) || (startX >= canvasWidth))) {
                // Clip to the canvas. xa = -5 and xb = 10 give width 16 from -5, which becomes
                // width 11 from 0.
                if (startX < 0) {
                    width += (startX - 0);
                    startX = 0;
                }
                if ((startX + width) > (canvasWidth - 1))
                    width = canvasWidth - startX;
                if (!(width <= 0)) {
                    oGraphics.drawLine(startX, y, startX + width, y);
                }
            }
            edgeCount[y] = 0;
            y++;
        }
    }


    /**
     * When lowRes is false, DirectGraphics fills from hudLeft as x and hudRight as y. Otherwise
     * the polygon is scan-converted here, and horizontal edges are skipped since they add no
     * crossings.
     */
    void fillPolygon(Graphics g, int col, int pn) {
        if (!lowRes) {
            directGraphics.fillPolygon(hudLeft, 0, hudRight, 0, pn, 0xFF000000 + col);
            return;
        }
        int xa = 0, ya = 0;
        int endY, endX, xStart = 0, yStart = 0;
        // hudTop starts at the bottom so addEdge can lower it to the topmost row.
        hudTop = hudBottom;
        xStart = hudLeft[0];
        yStart = hudRight[0];
        for (int i = 0; i < pn - 1; i++) {
            xa = hudLeft[i + 1];
            ya = hudRight[i + 1];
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
        endX = hudLeft[0];
        endY = hudRight[0];

        // closing edge from the last vertex back to the first
        if (yStart != endY) {
            addEdge(yStart, endY, xStart, endX);
        }
        fillScanlines(g, col);
    }


    private void updateMusic() {
        int speed = carSpeed[0];
        bankAngle = 300 + (carDist[0] >> 4);
        bonus += speed;
        for (int p = 0; p < 16; p++) {
            channelPhase[p] += speed;
            // A channel fires when its phase, in sixteenths, reaches beatLength, and the remainder
            // carries over. With beatLength 10 the threshold is 160, so a phase of 170 fires and
            // keeps 10. Only channel 0 drives the spawn script.
            if ((channelPhase[p] >> 4) < beatLength) continue;
            channelPhase[p] -= (beatLength << 4);
            if (p == 0) {

                distance2++;
                if (distance2 >= spawnTable[gear2 - 1].length) distance2 = 0;

                // Script entries of 0x8000 and above spawn sprite 69 plus the offset. Entries of
                // 200 and above start a road curve with that value as its scale. 0 ends the
                // effect, 1 to 49 pick a levelData group, and the rest start an effect with that
                // amplitude.
                if (distance2 < spawnTable[gear2 - 1].length) {
                    if (spawnTable[gear2 - 1][distance2] >= 0x8000) {
                        int wx = spawnTable[gear2 - 1][distance2] - 0x8000;
                        // Addition binds tighter than the shift, so this is (200 + bankAngle) <<
                        // 4. The same holds for the levelData offset below.
                        spawnSprite(69 + wx, 200 + bankAngle << 4, -120 + (animTick & 0xff));
                        distance2++;
                    } else if (spawnTable[gear2 - 1][distance2] >= 200) {
                        distance = 280;
                        carSpeed2 = 290;
                        lapCount = spawnTable[gear2 - 1][distance2];
                        distance2++;
                    } else if (spawnTable[gear2 - 1][distance2] < 50 && spawnTable[gear2 - 1][distance2] >= 0) {
                        if (spawnTable[gear2 - 1][distance2] == 0) {
                            effectActive = 0;
                            distance2++;
                        }
                    } else {
                        effectActive = 1;
                        amplitude = spawnTable[gear2 - 1][distance2];
                        coinCount = 0;
                        bonus = 0;
                        dashY = 100;
                        dashFrame = 270;
                        distance2++;
                    }

                    if (spawnTable[gear2 - 1][distance2] != 0 && spawnTable[gear2 - 1][distance2] < 50) {
                        // A levelData row holds triples passed to spawnSprite, the middle one
                        // being a y offset.
                        for (int i = 0; i < levelData[spawnTable[gear2 - 1][distance2]].length; i += 3) {
                            spawnSprite(levelData[spawnTable[gear2 - 1][distance2]][i],
                                    bankAngle + levelData[spawnTable[gear2 - 1][distance2]][i + 1] << 4,
                                    levelData[spawnTable[gear2 - 1][distance2]][i + 2]);
                        }
                    }
                }
            }
        }
    }



}
