// Stands in for the phone: a standby application, kept in standby or in the foreground, with its wakeup timer.
package com.nttdocomo.ui;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MApplication extends IApplication
{
  static boolean foreground;
  static boolean asleep;
  static int wakeupTime;
  private static Timer timer = new Timer(true);
  private static TimerTask task;

  public void setWakeupTimer(int time)
  {
    resetWakeupTimer();
    wakeupTime = time;
    task = new TimerTask()
    {
      public void run()
      {
        Launcher.send(() ->
        {
          asleep = false;
          wakeupTime = 0;
          processSystemEvent(2, 0);
        });
      }
    };
    timer.schedule(task, time);
  }

  public void resetWakeupTimer()
  {
    if (task != null)
      task.cancel();
    wakeupTime = 0;
  }

  public void deactivate()
  {
    foreground = false;
  }

  // In standby the screen keeps its last frame until a key or the wakeup timer wakes the application.
  public void sleep()
  {
    if (foreground)
      throw new IllegalStateException("sleep in the foreground");
    asleep = true;
  }

  public void processSystemEvent(int type, int param)
  {
  }
}
