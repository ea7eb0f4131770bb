import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas
{
  int baseY = 100;
  public String texts[] = new String[200];
  // index in texts of the first message line
  public static int messageTextBase = 77;
  int palette[] = {8421504, 9474192, 10526880, 11579568, 12632256, 13684944, 14737632, 16777215, 14737632, 13684944, 12632256, 11579568, 10526880, 9474192, 8421504, 7368816};
  int bankAngles[] = {0, 0, 0, 0, 0, 0, 100, -80, 181, -90, 101, 0, 0, 0, 0, 0 };
  static int carTypes[] = new int[carCount];
  int carAcceleration[] = new int[carCount];
  int carData[] = new int[carCount];
  int carHit[] = new int[carCount];
  int carSpeeds[] = new int[carCount];
  int carDepth[] = new int[carCount];
  static int carX[] = new int[carCount];
  int lookupTable[] = new int[720];
  int counter = 0;
  long eventTimes[] = new long[10];
  static long currentTime;
  int status = 0;
  boolean lowRes = false;
  // pressed state per game action
  int carX2[] = new int[16];
  Random random = new Random();
  // message text ids and their y positions
  int channelIds[] = new int[4];
  int channelGains[] = new int[4];
  public static int soundId = 0;
  int fireKeyHeld = 0;
  public int gameAction = 0;
  public static int keyState2 = 0;
  int boostTime = 0;
  int keyCode = 0;
  int canvasWidth;
  int canvasHeight;
  public static int animTick = 0;

private void checkCollision(Graphics g, int car, int unused, int width, int crashType)
{
  // car is close to the player and was not hit yet
  if (carDepth[car] < 50 && carX[car] + (width >> 1) > carX[0] - 30 && carX[car] - (width >> 1) < carX[0] + 30 && carHit[car] == 0)
  {
    carHit[car] = 1;
    spawnEffect(60 + (random.nextInt() & 0x1f), baseY + 38 + lookupTable[80], 1);
    carAcceleration[car] = 0;
    // The crash handler runs only after the time stored in eventTimes[6] has passed, but the speed
    // loss below always applies.
    if (eventTimes[6] <= currentTime)
    {
      handleCrash(crashType, car);
    }
    if (carSpeeds[0] > 50)
    {
      carSpeeds[0] -= 20;
    }
    if (carTypes[car] == 42 && carSpeeds[0] > 50)
    {
      carSpeeds[0] -= 50;
    }
    if (carTypes[car] == 45 || carTypes[car] == 46)
    {
      // This keeps the larger half, e.g. 101 becomes 51.
      carSpeeds[0] = carSpeeds[0] - (carSpeeds[0] >> 1);
      // push the other car aside
      if (carX[0] > carX[car])
      {
        carX[car] = carX[0] - 50;
      }
      else
      {
        carX[car] = carX[0] + 50;
      }
    }
  }
}

public void keyPressed( int k )
{
  keyCode = k;
  gameAction = getGameAction(k);
  if (keyCode == 53)
  {
    soundId = 1;
    fireKeyHeld = 1;
  }
  // Digit keys 2, 8, 4, 6 and the FullCanvas arrow codes -1, -2, -3, -4 set the same bits as the
  // matching UP, DOWN, LEFT and RIGHT game actions below.
  if (keyCode == 50)
  {
    keyState2 |= 4;
  }
  else if (keyCode == -1)
  {
    keyState2 |= 4;
  }
  else if (keyCode == 56)
  {
    keyState2 |= 8;
  }
  else if (keyCode == -2)
  {
    keyState2 |= 8;
  }
  else if (keyCode == 52)
  {
    keyState2 |= 1;
  }
  else if (keyCode == -3)
  {
    keyState2 |= 1;
  }
  else if (keyCode == 54)
  {
    keyState2 |= 2;
  }
  else if (keyCode == -4)
  {
    keyState2 |= 2;
  }
  // Game actions are masked to 0..15 to fit the 16-entry array.
  carX2[gameAction & 0xf] = 1;

  switch( gameAction )
  {
  case 2:
    keyState2 |= 1;
    break;
  case 5:
    keyState2 |= 2;
    break;
  case 1:
    keyState2 |= 4;
    break;
  case 6:
    keyState2 |= 8;
    break;
    
  case 8:
    if (fireKeyHeld == 0)
    {
	    soundId = 1;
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
  // Any release clears every direction bit, not only the released one.
  keyState2 = 0;
  carX2[(action & 0xf)] = 0;

  if (k == 50)
  {
    keyState2 &= 0xf0;
  }
  else if (k == 56)
  {
    keyState2 &= 0xf0;
  }
  else if (k == 52)
  {
    keyState2 &= 0xf0;
  }
  else if (k == 54)
  {
    keyState2 &= 0xf0;
  }
  keyCode = 0;
  fireKeyHeld = 0;
  switch(action)
  {
  case 2:
    keyState2 &= 0xf0;
    break;
  case 5:
    keyState2 &= 0xf0;
    break;
  case 1:
    keyState2 &= 0xf0;
    // Releasing UP also ends the boost.
    boostTime = 0;
    break;
  case 6:
    keyState2 &= 0xf0;
    break;
  case 8:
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
  int unusedValue = 0;
  int wavyArray1[] =
  {
    3, 1, -3, 2, 0, -2, 1, 0, -3, 2, 1, 0
  };
  // drawing mode per animation step
  int opmode1[] =
  {
    0, 1, 4, 0, 5, 0, 0, 4, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0
  };
  int wavyArray2[] =
  {
    -1, -2, 0, 1, -1, -1, 0, -2, -1, 0, 0, 0, -1, 0, 0, 0
  };
  int wavyArray3[] =
  {
    0, 0, 0, 1, -1, 0, -1, -1, 0, -1, 0, 0, 0, 0, 0, 2
  };
  int wavyOffset2 = 0;
  // A nonzero offset both shifts the text sideways and moves it 20 ticks ahead in the animation
  // cycle.
  if (wavyOffset != 0)
  {
    wavyOffset2 = 20 + wavyOffset;
  }
  // Precedence makes this (animTick + wavyOffset2) & 0x1f, halved to a step 0..15 that changes
  // every second tick; e.g. tick 37 with no offset gives step 2. Only the first 16 entries of
  // opmode1 are ever read.
  int x = (canvasWidth - font.stringWidth(text)) / 2 + wavyArray2[(animTick + wavyOffset2 & 0x1f) >> 1] +
    wavyOffset;
  y += wavyArray3[(animTick + wavyOffset2 & 0x1f) >> 1];
  if (lowRes)
  {
    y -= 3;
  }
  g.setColor(color1);
  switch (opmode1[(animTick + wavyOffset2 & 0x1f) >> 1])
  {
    case 0: // plain text
      g.drawString(text, x, y, 0);
      break;

    case 1: // text stretched line by line
      for (int i = 0; i < 10; i++)
      {
        // Clip row y+2i-6 shows glyph row i, so each text row fills two screen rows and the text
        // is doubled in height.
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
        g.drawString(text, x + (wavyArray1[i] >> 1), y, 0);
      }
      break;

    case 5: // wavy line shifted depending on array line backwards
      for (int i = 1; i < 10; i++)
      {
        g.setClip(x, y + i, canvasWidth, 1);
        g.drawString(text, x - (wavyArray1[i] >> 1), y, 0);
      }
      break;

    default:
      break;
  }
  // Every mode may leave a one-row clip behind, so the full-canvas clip is restored for later
  // drawing.
  g.setClip(0, 0, canvasWidth, canvasHeight);
}

public void drawShadowedText(Graphics g, String text, int y, int color1)
{
  Font font = g.getFont();
  if (lowRes)
  {
    y -= 3;
  }
  // The palette index is 0..15. Subtracting 6316128 takes 96 off each of the three equal channels,
  // and the smallest entry has 112 per channel, so no channel borrows.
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
  int unusedValue = 0;
  // The first free slot is used. With all four busy the message is dropped.
  for (int i = 0; i < 4; i++)
  {
    if (channelIds[i] == 0)
    {
      channelIds[i] = msgId;
      // Slots stack 14 pixels apart from 70 above the bottom, e.g. height 208 puts slot 0 at 138.
      channelGains[i] = canvasHeight - 70 + (i * 14);
      break;
    }
  }
}

public void drawMessages(Graphics g)
{
  int m_colorTable1[] =
  {
    255, 4210943, 8421631, 12632319, 16777215, 12632319, 8421631, 4210943
  };
  int blinkColors[] =
  {
    16711680, 0
  };
  for (int i = 0; i < 4; i++)
  {
    if (channelIds[i] <= 0)
    {
      continue;
    }
    // Message 19 alternates red and black each tick.
    if (channelIds[i] == 19)
    {
      // texts has 200 entries, so ids above 122 run past its end.
      drawCenteredText( g, texts[messageTextBase + channelIds[i]], channelGains[i], blinkColors[animTick & 1] );
    }
    else
    {
      drawCenteredText( g, texts[messageTextBase + channelIds[i]], channelGains[i], m_colorTable1[animTick & 7] );
    }
    // messages scroll up and vanish
    channelGains[i] -= 4;
    if (channelGains[i] < 50)
    {
      channelIds[i] = 0;
    }
  }
}
private short[] buildShortArrayFrom(int coords_array[], int faces_array[], int scaleX, int scaleY, int colorIdx)
{
  int arrayIdx = 0;
  // faces_array holds vertex index triples and must have a length that is a multiple of 3. Each
  // face yields 9 shorts, and values beyond 16 bits are truncated.
  short array[] = new short[faces_array.length * 3];
  for (int i = 0; i < faces_array.length; i += 3)
  {
    array[arrayIdx + 0] = (short) (coords_array[(faces_array[i + 0] * 3 + 0)] * scaleX);
    array[arrayIdx + 1] = (short) (coords_array[(faces_array[i + 0] * 3 + 1)] * scaleY);
    array[arrayIdx + 2] = (short) (coords_array[(faces_array[i + 0] * 3 + 2)] * colorIdx);
    array[arrayIdx + 3] = (short) (coords_array[(faces_array[i + 1] * 3 + 0)] * scaleX);
    array[arrayIdx + 4] = (short) (coords_array[(faces_array[i + 1] * 3 + 1)] * scaleY);
    array[arrayIdx + 5] = (short) (coords_array[(faces_array[i + 1] * 3 + 2)] * colorIdx);
    array[arrayIdx + 6] = (short) (coords_array[(faces_array[i + 2] * 3 + 0)] * scaleX);
    array[arrayIdx + 7] = (short) (coords_array[(faces_array[i + 2] * 3 + 1)] * scaleY);
    array[arrayIdx + 8] = (short) (coords_array[(faces_array[i + 2] * 3 + 2)] * colorIdx);
    arrayIdx += 9;
  }
  return array;
}
}
