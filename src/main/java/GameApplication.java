/*
 * Runs as an MApplication. start rejects launch types other than 3, reads a saved wakeup interval
 * (zero becomes 2), then has the canvas download data and start its animation. Later system events
 * repaint a still frame through the canvas, call sleep and rearm the wakeup timer from that
 * interval.
 */
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.MApplication;

import java.io.DataInputStream;

import javax.microedition.io.Connector;

public class GameApplication extends MApplication
{
  private GameCanvas view = new GameCanvas(this);
  public boolean active = true;

  /**
   * Set only in start, from the scratchpad short or the default 2; every rescheduling from this
   * class reuses it.
   */
  private static int wakeupInterval;

  public void start()
  {
    Display.setCurrent(view);
    if (getLaunchType() != 3)
    {
      view.startLoading();
      Dialog dialog = null;

      dialog = new Dialog(0, "");
      dialog.setText("待受け設定で起動してください。");
      dialog.show();

      terminate();
    }

    loadWakeupSetting();

    if (wakeupInterval == 0)
    {
      wakeupInterval = 2;
    }
    view.startLoading();
    view.startGame();
  }

  public void resume()
  {
    scheduleWakeup(wakeupInterval);
  }

  public void scheduleWakeup(int selection)
  {
    // The value is multiplied by 10000, so the default 2 passes 20000 to setWakeupTimer.
    setWakeupTimer(selection * 10000);
  }

  public void processSystemEvent(int type, int param)
  {
    // Type 1 clears active, so later suspend events skip the canvas repaint.
    if (type == 1)
      active = false;

    if ((type == 4) && (param == 0))
    {
      try
      {
        if (active)
          view.onSuspend();
        sleep();
      }
      catch (Exception e)
      {
        deactivate();
        active = true;
        scheduleWakeup(wakeupInterval);
      }
    }

    if (type == 2)
    {
      try
      {
        if (active)
          view.onSuspend();
        sleep();
      }
      catch (Exception e)
      {
      }
      scheduleWakeup(wakeupInterval);
    }
  }

  private void loadWakeupSetting()
  {
    DataInputStream dataInputStream;
    try
    {
      dataInputStream = Connector.openDataInputStream("scratchpad:///0;pos=10202");

      // One short read from a fixed scratchpad position; on failure the field keeps its old value
      // and a dialog shows the exception.
      wakeupInterval = dataInputStream.readShort();

      dataInputStream.close();
    }
    catch (Exception e)
    {
      Dialog dialog = null;

      dialog = new Dialog(0, "");
      dialog.setText(new StringBuffer().append("Mapp").append(e).toString());
      dialog.show();
    }
  }
}
