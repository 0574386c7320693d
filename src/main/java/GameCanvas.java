/*
 * Downloads three data files into the scratchpad, loads sprites from them, moves a sprite around
 * on a background thread, and handles keys and painting for screens 0, 3 and 6. Almost all state
 * sits in static arrays and counters that every method shares, so idx, cursor and offset are
 * reused by unrelated loops. The calls must run in order: startLoading, then startGame, which
 * loads the sprites before starting the thread that paints them. handleStorage keeps progress,
 * selection and download count at a fixed scratchpad position, so an interrupted download resumes.
 */
import com.nttdocomo.io.HttpConnection;
import com.nttdocomo.ui.AudioPresenter;
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;
import com.nttdocomo.ui.MediaSound;
import com.nttdocomo.ui.PhoneSystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;

class GameCanvas  extends Canvas
  implements Runnable
{
  MediaImage mediaImage;
  Image[] icons;
  private Random random = new Random();
  AudioPresenter audioPresenter;
  private static char[] subtitleChars = new char[8];
  private static char[] titleChars = new char[8];
  /**
   * Wakeup choice from 1 to 3, changed on screen 6, passed to scheduleWakeup and saved by
   * handleStorage.
   */
  private static short selection;
  private static short loadCount;
  /**
   * A value below 9 marks an unfinished download; startLoading sets 10 when done.
   */
  private static short progress;
  /**
   * Screen 0 draws the loading display, 3 the animation, 6 the wakeup choice.
   */
  private static int screen = 0;
  private static int faceX = 60;
  private static int faceY = 60;

  /**
   * Shared by transferData as the running scratchpad read position and by run as a tick counter
   * that wraps after 20.
   */
  private static int offset;

  GameApplication app;

  /**
   * Per-sprite limits, 128 minus the sprite's width or height, at which the moving sprite turns
   * back.
   */
  private static int[] maxX = new int[20];
  private static int[] maxY = new int[20];

  MediaSound[] sounds;

  private static int idx;
  private static byte[] buffer = new byte[10240];

  /**
   * All start true. Slots used: 0 frame toggle, 2 animated or still drawing, 5 mirror of phone
   * attribute 3, 8 download pending, 14 set after a download.
   */
  private static boolean[] flags = new boolean[40];
  /**
   * Slots 0 to 15 hold named colours, 16 the 0/1 frame offset added to sprite indices, 17 the
   * loading background, 19 the number of images to load.
   */
  private static int[] settings = new int[20];

  /**
   * Slots used: 1 direction 0 to 8, 2 base sprite index, 3 keypad state, 5 bar step, 10 shown
   * download count, 11 images loaded, 16 decoded key, 30 tick sleep in ms, 36 and 37 text x, 38
   * and 39 text lengths.
   */
  private static int[] values = new int[40];

  Font font = Font.getFont(1879048704);
  private static int cursor;
  Image[] sprites;

  Thread thread;
  Graphics graphics = getGraphics();

  /**
   * Byte size of each stored image in order; sprite n starts at the sum of the first n sizes.
   */
  private static int[] imageOffsets = new int[30];

  /**
   * Loads resource images 0.gif to 3.gif into icons; a failure shows a dialog but construction
   * goes on.
   */
  GameCanvas(GameApplication application)
  {
    icons = new Image[4];

    try
    {
      for (idx = 0; idx < 4; idx++)
      {
        mediaImage = MediaManager.getImage(new StringBuffer("resource:///").append(idx).append(".gif").toString());

        mediaImage.use();

        icons[idx] = mediaImage.getImage();
      }
    }
    catch (Exception e)
    {
      Dialog dialog = null;

      dialog = new Dialog(0, "");
      dialog.setText(new StringBuffer().append("接続失敗").append(e).toString());
      dialog.show();
    }

    app = application;

    graphics.setFont(font);

    cursor = 0;
    // cursor cycles 0 to 15, so the 40 passes fill settings[0..15] with the first 16 named colours
    // again and again, while every flag becomes true.
    for (idx = 0; idx < 40; idx++)
    {
      settings[cursor] = Graphics.getColorOfName(cursor);

      flags[idx] = true;
      cursor += 1;

      if (cursor > 15)
        cursor = 0;
    }
    settings[17] = Graphics.getColorOfRGB(231, 179, 179);
  }

  /**
   * Paints screen 3 once with flags[2] false, giving the still frame (sprite 11 or 13 plus the
   * subtitle), then sets flags[2] back so run animates again.
   */
  public void onSuspend()
  {
    flags[2] = false;
    flags[5] = false;
    screen = 3;
    try
    {
      if (PhoneSystem.getAttribute(3) != 0)
        flags[5] = true;
    }
    catch (Exception e)
    {
    }
    paint(graphics);
    flags[2] = true;
  }

  /**
   * When progress is below 9, downloads mycon1.dat to mycon3.dat from index loadCount into
   * 10240-byte slots; with loadCount 1, mycon2.dat goes to 10240 and mycon3.dat to 20480.
   */
  public void startLoading()
  {
    handleStorage(0);

    values[8] = loadCount;

    paint(graphics);

    if (progress < 9)
    {
      values[10] = loadCount;

      repaint();

      for (values[7] = values[8]; values[7] < 3; values[7]++)
      {
        values[10]++;

        repaint();

        transferData(new StringBuffer().append("mycon").append(values[7] + 1).append(".dat").toString(), 10240 * values[7], 0, true);

        loadCount++;
        // Saving after each file lets a restart continue from the next missing file.
        handleStorage(1);
      }

      flags[8] = false;

      cursor = 0;
      selection = 2;
      progress = 10;

      handleStorage(1);
    }
  }

  /**
   * The thread starts only after transferData mode 1 has filled sprites, because run paints them.
   */
  public void startGame()
  {
    thread = new Thread(this);

    handleStorage(4);

    // Bar step in pixels: 12 images give 60 / 12 = 5, and paint fills values[5] * (loaded + 1).
    values[5] = (60 / settings[19]);
    values[30] = 300;

    values[4] = 10000;

    // Centres text at x 64 at 6 pixels per character: a length of 8 gives 64 - 24 = 40.
    values[36] = (64 - values[38] * 6 / 2);
    values[37] = (64 - values[39] * 6 / 2);

    transferData("", 0, 1, true);

    flags[20] = false;
    values[1] = 0;
    values[2] = 4;

    thread.start();

    setSoftLabel(0, "設定");
    setSoftLabel(1, "待受");

    handleStorage(0);

    if (selection == 0)
      selection = 2;

    app.scheduleWakeup(selection);

    screen = 3;
    paint(graphics);
  }

  /**
   * Every values[30] ms, refreshes flags[5] from phone attribute 3 and, on screen 3, flips the
   * frame offset, repaints and moves the sprite.
   */
  public void run()
  {
    while (true)
    {
      try
      {
        if (PhoneSystem.getAttribute(3) != 0)
          flags[5] = true;
        else
          flags[5] = false;
      }
      catch (Exception e)
      {
        flags[5] = false;
      }

      offset++;

      if (offset > 20)
        offset = 0;

      if (screen == 3)
      {
        if (flags[0])
          settings[16] = 0;
        else
          settings[16] = 1;

        flags[0] = (!flags[0]);

        paint(graphics);

        // randomRange(0, 100) yields 0 to 99, so about one tick in ten picks a new direction from
        // 0 to 8.
        if (randomRange(0, 100) < 10)
          values[1] = randomRange(0, 9);

        // Each direction moves 5 pixels per axis and sets a base sprite; direction 8 only sets
        // sprite 9 and does not move.
        if (values[1] == 0)
        {
          faceX += 5;
          values[2] = 5;
        }

        if (values[1] == 1)
        {
          faceX -= 5;
          values[2] = 7;
        }

        if (values[1] == 2)
        {
          faceY -= 5;
          values[2] = 3;
        }

        if (values[1] == 3)
        {
          faceY += 5;
          values[2] = 1;
        }

        if (values[1] == 4)
        {
          faceX += 5;
          faceY += 5;
          values[2] = 5;
        }

        if (values[1] == 5)
        {
          faceX -= 5;
          faceY -= 5;
          values[2] = 7;
        }

        if (values[1] == 6)
        {
          faceX += 5;
          faceY -= 5;
          values[2] = 5;
        }

        if (values[1] == 7)
        {
          faceX -= 5;
          faceY += 5;
          values[2] = 7;
        }

        if (values[1] == 8)
          values[2] = 9;

        // These checks run after the move and later ones win, so a sprite past both the right and
        // bottom limits gets direction 2 and moves up.
        if (faceX > maxX[values[2]])
          values[1] = 1;

        if (faceX < 5)
          values[1] = 0;

        if (faceY > maxY[values[2]])
          values[1] = 2;

        if (faceY < 5)
          values[1] = 3;
      }

      try
      {
        Thread.sleep(values[30]);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Turns the keypad state into code 1 to 5 in values[16], taking the first bit group that
   * matches, then acts by screen.
   */
  public void processEvent(int type, int param)
  {
    switch (type)
    {
    case 0:
      values[3] = getKeypadState();

      if (((values[3] & 0x40) != 0) || ((values[3] & 0x40000) != 0))
      {
        values[16] = 1;
      }
      else if (((values[3] & 0x10) != 0) || ((values[3] & 0x10000) != 0))
      {
        values[16] = 2;
      }
      else if ((values[3] & 0x80000) != 0)
      {
        values[16] = 3;
      }
      else if ((values[3] & 0x20000) != 0)
      {
        values[16] = 4;
      }
      else if (((values[3] & 0x20) != 0) || ((values[3] & 0x100000) != 0))
      {
        values[16] = 5;
      }
      else
      {
        values[16] = 0;
      }

      switch (screen)
      {
      case 3:
        // Param 21 stops the wakeup timer, clears active and opens screen 6; the break keeps case
        // 6 from handling the same event.
        if (param == 21)
        {
          app.resetWakeupTimer();
          app.active = false;
          screen = 6;
          paint(graphics);
        }

        if ((param == 22) || (param == 24))
        {
          app.deactivate();
          app.active = true;
          app.scheduleWakeup(selection);
        }
        // Only a state of exactly 80 zeroes progress and loadCount and saves them, so the next
        // launch downloads every file again.
        if (values[3] == 80)
        {
          progress = 0;
          loadCount = 0;
          handleStorage(1);
          app.terminate();
        }

        break;
      case 6:
        // Codes 1 and 2 move selection up or down within 1..3; param 21 then schedules the wakeup,
        // saves and returns to screen 3.
        if (values[16] == 1)
        {
          selection++;

          if (selection > 3)
            selection = 3;

          repaint();
        }

        if (values[16] == 2)
        {
          selection--;

          if (selection < 1)
            selection = 1;

          repaint();
        }

        if (param == 21)
        {
          app.scheduleWakeup(selection);

          handleStorage(1);
          screen = 3;
          repaint();
        }

      }

    }
  }

  public void paint(Graphics graphics)
  {
    graphics.lock();

    if (screen == 0)
    {
      graphics.setColor(settings[17]);
      graphics.fillRect(0, 0, getWidth(), getHeight());

      graphics.drawImage(icons[0], 0, 37);

      graphics.setColor(settings[7]);

      if (flags[8])
        graphics.drawString(new StringBuffer().append("ﾀﾞｳﾝﾛｰﾄﾞ中 ").append(values[10] ).append("/3").toString(), 22, 80);
      else
      {
        graphics.drawString("起動中", 46, 80);

        graphics.drawRect(34, 83, 61, 10); // progress bar

        graphics.setColor(settings[1]);

        // Fill width follows values[11]: step 5 with 3 images loaded gives 5 * 4 = 20 pixels.
        graphics.fillRect(35, 84, values[5] * (values[11] + 1), 9);
      }

      graphics.setColor(settings[1]);
      graphics.drawString("(c)2002 Example Corp.", 4, 126);
    }

    if (screen == 3)
    {
      int i;
      int j;
      if (flags[2])
      {
        i = 64 - sprites[0].getWidth() / 2;
        j = 64 - sprites[0].getHeight() / 2;

        graphics.setColor(0);

        graphics.fillRect(0, 0, getWidth(), getHeight());

        graphics.drawImage(sprites[0], i, j);

        // Resetting values[2] when out of range keeps the sprite index below within 1..11.
        if ((values[2] > 10) || (values[2] < 1))
        {
          values[2] = 4;
          values[1] = 0;
        }
        if (flags[5])
        {
          graphics.drawImage(sprites[11 + settings[16]], 64 - sprites[11].getWidth() / 2, 84 - sprites[11].getHeight() / 2);

          graphics.setColor(0);

          graphics.drawImage(icons[1], 10, 30);
          graphics.drawChars(titleChars, values[36], 47, 0, 8);
        }
        else
        {
          graphics.drawImage(sprites[values[2] + settings[16]], faceX, faceY);
        }

      }
      else
      {
        // Still frame used by onSuspend: no frame offset, sprite 13 at the current position, plus
        // the subtitle row.
        i = 64 - sprites[0].getWidth() / 2;
        j = 64 - sprites[0].getHeight() / 2;

        graphics.setColor(0);

        graphics.fillRect(0, 0, getWidth(), getHeight());

        graphics.drawImage(sprites[0], i, j);

        if (flags[5])
        {
          graphics.setColor(0);

          graphics.drawImage(sprites[11], 64 - sprites[11].getWidth() / 2, 84 - sprites[11].getHeight() / 2);

          graphics.drawImage(icons[1], 10, 30);
          graphics.drawChars(titleChars, values[36], 47, 0, 8);
        }
        else
        {
          graphics.drawImage(sprites[13], faceX, faceY);
        }
        graphics.setColor(0);
        graphics.drawImage(icons[1], 10, 105);
        graphics.drawChars(subtitleChars, values[37], 122, 0, 8);
      }
    }

    if (screen == 6)
    {
      graphics.drawImage(icons[2], 10, 30);
      // Marker x is 23, 60 or 97 for selection 1, 2 or 3.
      graphics.drawImage(icons[3], 23 + (selection - 1) * 37, 54);
    }

    graphics.unlock(true);
  }

  private int randomRange(int min, int max)
  {
    // >>> 1 clears the sign bit so the remainder is never negative; the result runs from min to
    // max - 1.
    return (random.nextInt() >>> 1) % (max - min) + min;
  }

  // 0: read saved state, 1: write saved state, 4: read layout and image size table
  private void handleStorage(int mode)
  {
    DataInputStream dataInputStream;
    DataOutputStream dataOutputStream;
    try
    {
      // Mode 0 reads the three shorts in the order mode 1 writes them; an IOException is ignored
      // and fields keep their old values.
      if (mode == 0)
      {
        dataInputStream = Connector.openDataInputStream("scratchpad:///0;pos=30712");

        progress = dataInputStream.readShort();
        selection = dataInputStream.readShort();
        loadCount = dataInputStream.readShort();

        dataInputStream.close();

        if (progress < 9)
          flags[8] = true;
        else
          flags[8] = false;

      }

      if (mode == 1)
      {
        dataOutputStream = Connector.openDataOutputStream("scratchpad:///0;pos=30712");

        dataOutputStream.writeShort(progress);
        dataOutputStream.writeShort(selection);
        dataOutputStream.writeShort(loadCount);

        dataOutputStream.close();
      }

      // Layout record order: two lengths, 8 title chars, 8 subtitle chars, image count, then 20
      // image sizes.
      if (mode == 4)
      {
        dataInputStream = Connector.openDataInputStream("scratchpad:///0;pos=30637");

        values[38] = dataInputStream.readByte();
        values[39] = dataInputStream.readByte();

        for (idx = 0; idx < 8; idx++)
          titleChars[idx] = dataInputStream.readChar();

        for (idx = 0; idx < 8; idx++)
          subtitleChars[idx] = dataInputStream.readChar();

        settings[19] = dataInputStream.readByte();

        for (idx = 0; idx < 20; idx++)
          imageOffsets[idx] = dataInputStream.readShort();

        dataInputStream.close();

      }

    }
    catch (IOException e)
    {
    }
  }

  // mode 0 downloads a data file into the scratchpad, mode 1 loads the sprites from it
  void transferData(String fileName, int position, int mode, boolean paramBoolean)
  {
    IApplication localIApplication = IApplication.getCurrentApp();
    String sourceURL = localIApplication.getSourceURL();

    try
    {
      if (mode == 0)
      {
        HttpConnection localHttpConnection = (HttpConnection)Connector.open(new StringBuffer().append(sourceURL).append(fileName).toString(), 1, true);
        localHttpConnection.setRequestMethod("GET");
        localHttpConnection.connect();
        InputStream localInputStream = localHttpConnection.openInputStream();
        if (localInputStream == null)
          throw new IOException();

        // The buffer holds one 10240-byte file slot; the file may arrive in several reads.
        cursor = 0;
        int n;
        // Stops when the buffer is full or read returns 0 or -1; bytes past 10240 are not read.
        while ((cursor < buffer.length) && ((n = localInputStream.read(buffer, cursor, buffer.length - cursor)) > 0))
          cursor += n;

        localInputStream.close();
        localHttpConnection.close();

        flags[14]= true;

        OutputStream localOutputStream = Connector.openOutputStream(new StringBuffer().append("scratchpad:///0;pos=").append(position).toString());
        localOutputStream.write(buffer, 0, cursor);
        localOutputStream.close();
      }
      else if (mode == 1)
      {
        // offset adds up image sizes to find each read position; each repaint lets screen 0
        // advance its bar as values[11] grows.
        offset = 0;
        cursor = 0;

        sprites = new Image[20];
        values[11] = 0;

        for (idx = 0; idx < settings[19]; idx++)
        {
          mediaImage = MediaManager.getImage(new StringBuffer().append("scratchpad:///0;pos=").append(offset).toString());

          mediaImage.use();

          sprites[idx] = mediaImage.getImage();

          offset += imageOffsets[cursor];

          values[11]++;
          cursor++;

          maxX[idx] = (128 - sprites[idx].getWidth());
          maxY[idx] = (128 - sprites[idx].getHeight());

          repaint();
        }
      }
    }
    catch (Exception localException)
    {
      Dialog localDialog = null;
      localDialog = new Dialog(0, "");

      // A download failure saves progress 0 but keeps loadCount, so finished files are skipped on
      // restart; the dialog text ends with idx.
      if (mode == 0)
      {
        cursor = 0;
        progress = 0;

        handleStorage(1);
        localDialog.setText(new StringBuffer().append("ﾈｯﾄﾜｰｸ設定をオンにして再起動してください。").append(idx).toString());
        localDialog.show();

        app.terminate();
      }
      // A sprite failure also zeroes loadCount, so the next launch downloads all three files
      // again.
      if (mode == 1)
      {
        cursor = 0;
        progress = 0;
        loadCount = 0;

        localDialog.setText(new StringBuffer().append("ﾃﾞｰﾀｰ展開に失敗しました。再起動してください。").append(idx).toString());
        localDialog.show();
        handleStorage(1);
        app.terminate();
      }
    }
  }
}
