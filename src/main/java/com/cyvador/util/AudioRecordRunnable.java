package com.cyvador.util;

final class AudioRecordRunnable
  implements Runnable
{
  final AudioRecorder recorder;

  AudioRecordRunnable(AudioRecorder recorder)
  {
    this.recorder = recorder;
  }

  /**
   * Reads only if BaseApp.isTalking is true when the thread starts. Otherwise the thread ends at
   * once.
   */
  public final void run()
  {
    if (BaseApp.isTalking)
      this.recorder.readLoop();
  }
}
