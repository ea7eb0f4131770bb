/*
 * A stand-in for the Nokia UI API's Sound (com.nokia.mid.sound), the phone's tone player, not
 * Nokia's code: only the members this game calls. It keeps the tone data and whether it plays;
 * there is no audio device behind it.
 */
package com.nokia.mid.sound;

public class Sound {

    /** Tone data in the Smart Messaging ringing tone format. */
    public static final int FORMAT_TONE = 1;

    private final byte[] data;
    private boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    /** Starts the tone, loops times; nothing sounds, it only plays from now on. */
    public void play(int loops) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
