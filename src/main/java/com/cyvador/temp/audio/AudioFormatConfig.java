/*
 * Mutable holder of the sample rate, channel configuration and encoding that AudioPlayer reads.
 */
package com.cyvador.temp.audio;

public final class AudioFormatConfig {
    public int channelConfig;
    public int encoding;
    public int sampleRate;
}
