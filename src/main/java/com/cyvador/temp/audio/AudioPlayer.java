/*
 * Builds a streaming AudioTrack from an AudioFormatConfig and reports readiness through an
 * optional Handler. Callers must call setFormat before prepare. prepare sizes the track from
 * AudioTrack.getMinBufferSize, marks the player prepared and then posts state 1 as message 16.
 * Later prepare calls return true without rebuilding the track, even after setFormat changes the
 * format.
 */
package com.cyvador.temp.audio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AudioPlayer {
    private Handler handler;
    private boolean prepared = false;
    private boolean playing = false;
    private int mPrimePlaySize = 0;
    private int frameCount = 0;
    public AudioTrack track;
    private int state = 0;
    private AudioFormatConfig format;

    public AudioPlayer(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sets state to 1 and sends message 16 with that state boxed in obj, but only if a handler was
     * given. With a null handler the state still changes and nothing is sent.
     */
    private synchronized void postState() {
        this.state = 1;
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(16);
            msg.obj = Integer.valueOf(this.state);
            msg.sendToTarget();
        }
    }

    public final void setFormat(AudioFormatConfig format) {
        this.format = format;
    }

    public final boolean prepare() {
        if (this.format == null) {
            return false;
        }
        if (this.prepared) {
            return true;
        }
        try {
            int minBufferSize = AudioTrack.getMinBufferSize(this.format.sampleRate, this.format.channelConfig, this.format.encoding);
            // mPrimePlaySize keeps twice the minimum size; a minimum of 4096 bytes gives 8192.
            this.mPrimePlaySize = minBufferSize * 2;
            Log.e("AudioPlayer", "mPrimePlaySize = " + minBufferSize);
            // The buffer is the minimum size times 2 times the encoding value.
            this.track = new AudioTrack(AudioManager.STREAM_MUSIC, this.format.sampleRate, this.format.channelConfig, this.format.encoding, minBufferSize * 2 * this.format.encoding, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            // Any failure while sizing or constructing the track leaves prepared false, so a later
            // prepare call tries again.
            e.printStackTrace();
            return false;
        }
        this.prepared = true;
        postState();
        return true;
    }
}
