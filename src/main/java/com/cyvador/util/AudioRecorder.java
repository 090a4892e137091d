package com.cyvador.util;

import android.media.AudioRecord;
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
   * 8000 Hz. channelConfig 2 and audioFormat 2 are mono and 16-bit PCM, so one second is 16000
   * bytes.
   */
  public int sampleRate = 8000;
  public int channelConfig = 2;
  public int audioFormat = 2;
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
    // Source 1 is the microphone and the buffer is ten times the minimum. State 1 is
    // STATE_INITIALIZED. When it isn't, neither the flag nor the thread starts.
    this.recorder = new AudioRecord(1, this.sampleRate, this.channelConfig, this.audioFormat, 10 * this.bufferSize);
    if (this.recorder.getState() != 1)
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
    byte[] arrayOfByte1 = new byte[960];
    byte[] arrayOfByte2 = new byte[60];
    AudioFrame localFrame = new AudioFrame();
    byte[] arrayOfByte3 = new byte[640];
    byte[] arrayOfByte4 = new byte[320];
    // Sequence number for deviceType 0, 2 and 3 frames. It goes up once per frame sent.
    int i = 0;
    while (this.recording)
    {
      ChannelState localChannelState = null;
      try
      {
        // Looked up on every pass, so changing selectedWindow redirects audio without a restart.
        if ((BaseApp.channelMap != null) && (BaseApp.channelMap.size() > 0))
          localChannelState = (ChannelState)BaseApp.channelMap.get(BaseApp.selectedWindow);
        // No channel for the current window: the microphone's sound is read and dropped.
        if (localChannelState == null)
        {
          this.recorder.read(arrayOfByte3, 0, 640);
          continue;
        }
        Logger.debug("所有云对讲deviceType", "channel.deviceType: " + localChannelState.deviceType);
        if (localChannelState.deviceType == 1)
        {
          if (localChannelState.cardDecode)
          {
            // -3 is AudioRecord.ERROR_INVALID_OPERATION. That frame is skipped.
            if (-3 != this.recorder.read(arrayOfByte3, 0, 640))
            {
              int k = JVS1.JAD_D4(0, arrayOfByte3, arrayOfByte4, 640);
              // Channels are 1-based: page 0 sends to channel 1.
              if (k > 0)
                JVSUDT.JVC_SendData(1 + BaseApp.selectedWindow, (byte)65, arrayOfByte4, 320);
            }
          }
          else if (-3 != this.recorder.read(arrayOfByte3, 0, 640))
          {
            JVSUDT.JVC_SendAudioData(1 + BaseApp.selectedWindow, (byte)65, arrayOfByte3, 640);
          }
        }
        else if ((localChannelState.deviceType == 0) || (localChannelState.deviceType == 2) || (localChannelState.deviceType == 3))
        {
          // encoded frame is sent with a 16-byte header
          if (-3 != this.recorder.read(arrayOfByte1, 0, 960))
          {
            int j = JVS1.JVEA_D3(arrayOfByte1, 960, arrayOfByte2);
            localFrame.setSequence(i);
            localFrame.setPayload(arrayOfByte2);
            // For example, when j is 60 the sent length is 76.
            JVSUDT.JVC_SendData(1 + BaseApp.selectedWindow, (byte)65, localFrame.build().data, 16 + j);
            i++;
          }
        }
        else if ((localChannelState.deviceType == 4) || (localChannelState.deviceType == 5))
        {
          Logger.debug("IPC云对讲deviceType", "channel.deviceType: " + localChannelState.deviceType);
          if ((localChannelState.cardDecode) && (-3 != this.recorder.read(arrayOfByte3, 0, 640)) && (JVS1.JAD_D4(0, arrayOfByte3, arrayOfByte4, 640) > 0))
            JVSUDT.JVC_SendData(1 + BaseApp.selectedWindow, (byte)65, arrayOfByte4, 320);
        }
      }
      catch (Exception localException)
      {
        // Any exception is logged and the loop goes on to its next pass.
        localException.printStackTrace();
      }
    }
  }

  public final void stopRecording()
  {
    if (this.recorder != null)
    {
      // stop() ends the read the thread is in; the thread is joined before the release.
      this.recording = false;
      if (this.recorder.getState() == 1)
        this.recorder.stop();
      if (this.recordThread != null)
        try
        {
          this.recordThread.join();
        }
        catch (InterruptedException localInterruptedException)
        {
        }
      this.recorder.release();
      this.recorder = null;
      this.recordThread = null;
    }
  }
}
