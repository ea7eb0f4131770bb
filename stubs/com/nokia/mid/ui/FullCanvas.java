/*
 * A stand-in for the Nokia UI API's FullCanvas (com.nokia.mid.ui), not Nokia's code: written for
 * this game from how it uses the class, so that it compiles and runs on a MIDP 2 host such as
 * MicroEmulator.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen. The game reads the raw key codes: -6 left soft key,
 * -7 right soft key, -5 select, -1..-4 up, down, left, right.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
