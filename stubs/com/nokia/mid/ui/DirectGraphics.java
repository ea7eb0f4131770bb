/*
 * A stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), not Nokia's code: only the
 * members this game calls, written from how it calls them.
 */
package com.nokia.mid.ui;

/** Pixel and polygon access beside a MIDP Graphics; DirectUtils.getDirectGraphics gives one. */
public interface DirectGraphics {

    /** 16-bit pixels, 5 bits red, 6 green, 5 blue, in a short. */
    int TYPE_USHORT_565_RGB = 565;

    /** Fills the polygon of nPoints points (xPoints[i] + xOffset, yPoints[i] + yOffset). */
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
            int argbColor);

    /** The pixel format of the screen: TYPE_USHORT_565_RGB. */
    int getNativePixelFormat();

    /** Reads the pixels now drawn in the area into pixels, row after row scanlength apart. */
    void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
            int height, int format);

    /** Draws the pixels into the area; manipulation 0 only (drawn as they are). */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x,
            int y, int width, int height, int manipulation, int format);
}
