/*
 * Base for a repeating task posted through an Android Handler, with elapsed time counted by
 * advance against a limit.
 */
package com.sydedex.mapapi.map;

import android.os.Handler;

abstract class TimedTask
{
  Handler handler = null;
  protected int elapsed = 0;
  public boolean running = false;
  private Runnable tickRunnable = new TimedTaskTicker(this);
  protected int limit = 160;
  protected int step = 40;

  public TimedTask()
  {
  }

  protected abstract void onFinish();

  protected abstract void onTick();

  public final void start()
  {
    if (!this.running)
    {
      // new Handler() binds to the calling thread's Looper; scheduleTick uses this handler, so
      // start must run before it.
      this.handler = new Handler();
      this.running = true;
      this.elapsed = 0;
    }
    scheduleTick();
  }

  public final void stop()
  {
    this.running = false;
    this.tickRunnable.run();
  }

  protected final void advance()
  {
    // With the default step of 40 and limit of 160, elapsed reaches 200 on the fifth call, and
    // that call clears running.
    this.elapsed += this.step;
    // A limit of -1 means the task never stops by itself.
    if ((this.limit != -1) && (this.elapsed > this.limit))
      this.running = false;
  }

  protected final void scheduleTick()
  {
    this.handler.post(this.tickRunnable);
  }
}
