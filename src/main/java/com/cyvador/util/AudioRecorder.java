package com.cyvador.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.test.JVS1;
import android.test.JVSUDT;

/**
 * Process-wide singleton that records microphone audio and sends it to the channel of
 * BaseApp.selectedWindow.
 */
public class AudioRecorder
{
  private static AudioRecorder instance = null;
  /**
   * 8000 Hz, mono, 16-bit PCM, so one second is 16000 bytes.
   */
  public int sampleRate = 8000;
  public int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
  public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
  private AudioRecord recorder = null;
  private int bufferSize = 0;
  private Thread recordThread = null;
  private volatile boolean recording = false;

  public static AudioRecorder getInstance()
  {
    if (instance == null)
    {
      synchronized (AudioRecorder.class)
      {
        if (instance == null)
          instance = new AudioRecorder();
      }
    }
    return instance;
  }

  /**
   * Must run before startRecording, which sizes its buffer from bufferSize.
   */
  public final void computeBufferSize()
  {
    this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
    Logger.debug("tags", "bufferSize: " + this.bufferSize);
  }

  public final void startRecording()
  {
    // The buffer is ten times the minimum. When the recorder is not STATE_INITIALIZED, neither
    // the flag nor the thread starts.
    this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, this.channelConfig, this.audioFormat, 10 * this.bufferSize);
    if (this.recorder.getState() != AudioRecord.STATE_INITIALIZED)
      return;
    this.recorder.startRecording();
    this.recording = true;
    this.recordThread = new Thread(new AudioRecordRunnable(this), "AudioRecorder Thread");
    this.recordThread.start();
  }

  /**
   * Loops until stopRecording clears the flag. At 8000 Hz, 16-bit mono, 640 bytes is 320 samples
   * (40 ms) and 960 bytes is 480 samples (60 ms).
   */
  public final void readLoop()
  {
    byte[] pcm960 = new byte[960];
    byte[] encoded60 = new byte[60];
    AudioFrame frame = new AudioFrame();
    byte[] pcm640 = new byte[640];
    byte[] encoded320 = new byte[320];
    // Sequence number for deviceType 0, 2 and 3 frames. It goes up once per frame sent.
    int sequence = 0;
    while (this.recording)
    {
      ChannelState channelState = null;
      try
      {
        // Looked up on every pass, so changing selectedWindow redirects audio without a restart.
        if ((BaseApp.channelMap != null) && (BaseApp.channelMap.size() > 0))
          channelState = BaseApp.channelMap.get(BaseApp.selectedWindow);
        // No channel for the current window: the microphone's sound is read and dropped.
        if (channelState == null)
        {
          this.recorder.read(pcm640, 0, 640);
          continue;
        }
        Logger.debug("所有云对讲deviceType", "channel.deviceType: " + channelState.deviceType);
        if (channelState.deviceType == 1)
        {
          if (channelState.cardDecode)
          {
            // A read that fails with ERROR_INVALID_OPERATION skips that frame.
            if (AudioRecord.ERROR_INVALID_OPERATION != this.recorder.read(pcm640, 0, 640))
            {
              int encodedLength = JVS1.JAD_D4(0, pcm640, encoded320, 640);
              // Channels are 1-based: page 0 sends to channel 1.
              if (encodedLength > 0)
                JVSUDT.JVC_SendData(1 + BaseApp.selectedWindow, (byte)65, encoded320, 320);
            }
          }
          else if (AudioRecord.ERROR_INVALID_OPERATION != this.recorder.read(pcm640, 0, 640))
          {
            JVSUDT.JVC_SendAudioData(1 + BaseApp.selectedWindow, (byte)65, pcm640, 640);
          }
        }
        else if ((channelState.deviceType == 0) || (channelState.deviceType == 2) || (channelState.deviceType == 3))
        {
          // encoded frame is sent with a 16-byte header
          if (AudioRecord.ERROR_INVALID_OPERATION != this.recorder.read(pcm960, 0, 960))
          {
            int encodedLength = JVS1.JVEA_D3(pcm960, 960, encoded60);
            frame.setSequence(sequence);
            frame.setPayload(encoded60);
            // For example, when encodedLength is 60 the sent length is 76.
            JVSUDT.JVC_SendData(1 + BaseApp.selectedWindow, (byte)65, frame.build().data, 16 + encodedLength);
            sequence++;
          }
        }
        else if ((channelState.deviceType == 4) || (channelState.deviceType == 5))
        {
          Logger.debug("IPC云对讲deviceType", "channel.deviceType: " + channelState.deviceType);
          if ((channelState.cardDecode) && (AudioRecord.ERROR_INVALID_OPERATION != this.recorder.read(pcm640, 0, 640)) && (JVS1.JAD_D4(0, pcm640, encoded320, 640) > 0))
            JVSUDT.JVC_SendData(1 + BaseApp.selectedWindow, (byte)65, encoded320, 320);
        }
      }
      catch (Exception e)
      {
        // Any exception is logged and the loop goes on to its next pass.
        e.printStackTrace();
      }
    }
  }

  public final void stopRecording()
  {
    if (this.recorder != null)
    {
      // stop() ends the read the thread is in; the thread is joined before the release.
      this.recording = false;
      if (this.recorder.getState() == AudioRecord.STATE_INITIALIZED)
        this.recorder.stop();
      if (this.recordThread != null)
        try
        {
          this.recordThread.join();
        }
        catch (InterruptedException e)
        {
        }
      this.recorder.release();
      this.recorder = null;
      this.recordThread = null;
    }
  }
}
