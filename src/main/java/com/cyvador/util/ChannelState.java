/*
 * Mutable state of one play window, held in public fields that several threads read and write. The
 * constructor ties a window index to its ChannelConfig. disconnect and ptzControl address the
 * native channel as window + 1, so windows count from 0 while native channels count from 1.
 */
package com.cyvador.util;

import android.test.JVSUDT;

/**
 * The connection and decoding state of one play window, kept in BaseApp.channelMap. JVSUDT's
 * callbacks write it; the play screen reads it.
 */
public class ChannelState {

    public int window;
    public ChannelConfig config;
    public boolean connected;
    public boolean connecting;
    public boolean active;
    public boolean paused;
    public boolean decoding;
    public boolean decoderOpen;
    public boolean useDecoder5;
    public int width;
    public int height;
    public double frameRate;
    public int codecType;
    public int audioFlag;
    public boolean cardDecode;
    public int deviceType;
    /** Set while the window is being recorded to a file. */
    public boolean playbackActive;
    public boolean keyFrameSent;
    /** Set once an I-frame has arrived. */
    public boolean waitingKeyFrame;
    /** Nothing has been opened on this channel yet. */
    public boolean firstOpen = true;
    /**
     * The only private field; it is read and written through getOpenCount and setOpenCount.
     */
    private int openCount;
    public int totalFrames;
    public int playPosition;
    public boolean seekEnabled;
    public int playWidth;
    public int playHeight;
    public double duration;
    public int rate;
    public int frameCount;
    public String statusText;
    /** PTZ auto run is on. */
    public boolean ptzActive;
    public boolean isSubStream;

    public ChannelState(int window, ChannelConfig config) {
        this.window = window;
        this.config = config;
    }

    /** The connection attempt is over either way. */
    public void setConnected(boolean connected) {
        this.connected = connected;
        this.connecting = false;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    /** Closes this window's connection (local channel window + 1). */
    public void disconnect(int window) {
        // Uses the window argument, not the field, so a caller must pass this state's own window:
        // window 0 closes native channel 1.
        JVSUDT.JVC_DisConnect(window + 1);
        connected = false;
        connecting = false;
    }

    /** Sends a PTZ command to the device of this window: start on press, stop on release. */
    public void ptzControl(int cmd, boolean start) {
        // (byte) cmd keeps only the low 8 bits of cmd. The second byte is 1 to start and 0 to
        // stop, and the byte 6 sent alongside is the same for every PTZ call.
        byte[] data = { (byte) cmd, (byte) (start ? 1 : 0) };
        JVSUDT.JVC_SendData(window + 1, (byte) 6, data, data.length);
    }
}
