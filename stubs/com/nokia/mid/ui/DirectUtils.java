/*
 * A stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), not Nokia's code: only the
 * member this game calls, with a DirectGraphics that draws through the MIDP Graphics.
 */
package com.nokia.mid.ui;

import java.awt.geom.AffineTransform;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    /** A DirectGraphics over g: what it draws goes through g. */
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new Direct(g);
    }

    static class Direct implements DirectGraphics {
        private final Graphics g;

        Direct(Graphics g) {
            this.g = g;
        }

        public int getNativePixelFormat() {
            // This is a fixed value in this stub; on a Nokia phone it is the format of that
            // phone's screen.
            return TYPE_USHORT_565_RGB;
        }

        /** Scanline fill, even-odd rule: a pixel is in when its centre is. */
        public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset,
                int nPoints, int argbColor) {
            if (nPoints < 3) {
                return;
            }
            int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
            for (int i = 0; i < nPoints; i++) {
                top = Math.min(top, yPoints[i] + yOffset);
                bottom = Math.max(bottom, yPoints[i] + yOffset);
            }
            int old = g.getColor();
            g.setColor(argbColor & 0xFFFFFF);
            double[] xs = new double[nPoints];
            for (int y = top; y < bottom; y++) {
                double cy = y + 0.5;
                int n = 0;
                for (int i = 0; i < nPoints; i++) {
                    int j = (i + 1) % nPoints;
                    double y1 = yPoints[i] + yOffset, y2 = yPoints[j] + yOffset;
                    if ((y1 <= cy) != (y2 <= cy)) {
                        double x1 = xPoints[i] + xOffset, x2 = xPoints[j] + xOffset;
                        xs[n++] = x1 + (cy - y1) * (x2 - x1) / (y2 - y1);
                    }
                }
                java.util.Arrays.sort(xs, 0, n);
                for (int k = 0; k + 1 < n; k += 2) {
                    int from = (int) Math.ceil(xs[k] - 0.5);
                    int to = (int) Math.ceil(xs[k + 1] - 0.5);
                    if (to > from) {
                        g.fillRect(from, y, to - from, 1);
                    }
                }
            }
            g.setColor(old);
        }

        public void getPixels(short[] pixels, int offset, int scanlength, int x, int y,
                int width, int height, int format) {
            checkFormat(format);
            // MicroEmulator's display Graphics (J2SEDisplayGraphics, also the Graphics of a
            // mutable Image) has getImage(), the whole image it draws into, and getGraphics(), the
            // java.awt.Graphics2D whose translation puts this Graphics' origin on that image.
            Image image;
            AffineTransform t;
            try {
                Method getImage = g.getClass().getMethod("getImage");
                Method getGraphics = g.getClass().getMethod("getGraphics");
                image = (Image) getImage.invoke(g);
                t = ((java.awt.Graphics2D) getGraphics.invoke(g)).getTransform();
            } catch (Exception e) {
                return; // not a Graphics whose pixels can be read: pixels stay as they are
            }
            int ix = x + (int) t.getTranslateX(), iy = y + (int) t.getTranslateY();
            int x0 = Math.max(ix, 0), y0 = Math.max(iy, 0);
            int x1 = Math.min(ix + width, image.getWidth());
            int y1 = Math.min(iy + height, image.getHeight());
            if (x1 <= x0 || y1 <= y0) {
                return;
            }
            int w = x1 - x0;
            int[] row = new int[w];
            for (int yy = y0; yy < y1; yy++) {
                image.getRGB(row, 0, w, x0, yy, w, 1);
                int at = offset + (yy - iy) * scanlength + (x0 - ix);
                for (int i = 0; i < w; i++) {
                    int p = row[i];
                    pixels[at + i] = (short) (((p >> 8) & 0xF800) | ((p >> 5) & 0x07E0)
                            | ((p >> 3) & 0x001F));
                }
            }
        }

        public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                int x, int y, int width, int height, int manipulation, int format) {
            checkFormat(format);
            // Any manipulation other than 0 throws in this stub, unlike the Nokia API, which flips
            // or rotates the pixels by it.
            if (manipulation != 0) {
                throw new IllegalArgumentException("manipulation " + manipulation);
            }
            if (width <= 0 || height <= 0) {
                return;
            }
            int[] argb = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int p = pixels[offset + row * scanlength + col] & 0xFFFF;
                    int r = (p >> 11) & 0x1F, gr = (p >> 5) & 0x3F, b = p & 0x1F;
                    argb[row * width + col] = 0xFF000000 | ((r << 3 | r >> 2) << 16)
                            | ((gr << 2 | gr >> 4) << 8) | (b << 3 | b >> 2);
                }
            }
            g.drawRGB(argb, 0, width, x, y, width, height, false);
        }

        private static void checkFormat(int format) {
            // Only the 565 format is accepted in this stub, unlike the Nokia API, which also takes
            // formats such as TYPE_USHORT_4444_ARGB.
            if (format != TYPE_USHORT_565_RGB) {
                throw new IllegalArgumentException("pixel format " + format);
            }
        }
    }
}
