// Stands in for the phone: creates the application, starts it, shows its Canvas in a window and hands it keys and
// system events. Settings: the application class, the source URL, the launch type (3 standby, 0 menu) and the
// scratchpad file.
package com.nttdocomo.ui;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.microemu.microedition.ImplFactory;

public class Launcher
{
  // The phone hands the application one event at a time.
  private static final ExecutorService events = Executors.newSingleThreadExecutor();
  private static boolean window;
  static boolean ended;

  public static void main(String[] args) throws Exception
  {
    JFrame frame = new JFrame();
    JComponent screen = new JComponent()
    {
      protected void paintComponent(java.awt.Graphics graphics)
      {
        Canvas canvas = Display.current;
        if (canvas == null)
          return;
        graphics.drawImage(canvas.shown, 0, 0, 384, 384, null);
        graphics.drawString(canvas.labels[0], 10, 402);
        graphics.drawString(canvas.labels[1], 340, 402);
        frame.setTitle((MApplication.foreground ? "foreground" : "standby") + (MApplication.asleep ? ", asleep" : "")
          + (PhoneSystem.mail ? ", mail" : "") + ", timer " + MApplication.wakeupTime / 1000 + " s");
      }
    };
    screen.setPreferredSize(new Dimension(384, 410));
    frame.add(screen);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent event)
      {
        key(event.getKeyCode(), true);
      }

      public void keyReleased(KeyEvent event)
      {
        key(event.getKeyCode(), false);
      }
    });
    frame.setVisible(true);
    new Timer(50, event -> screen.repaint()).start();
    window = true;
    launch(args[0], args[1], Integer.parseInt(args[2]), args[3]);
  }

  public static Future<?> launch(String application, String sourceURL, int launchType, String scratchpad)
    throws Exception
  {
    Scratchpad.file = new File(scratchpad);
    if (!Scratchpad.file.exists())
      Files.write(Scratchpad.file.toPath(), new byte[30720]);
    Scratchpad connections = new Scratchpad();
    ImplFactory.registerGCF("scratchpad", connections);
    ImplFactory.registerGCF("http", connections);
    IApplication.sourceURL = sourceURL;
    IApplication.launchType = launchType;
    MApplication.foreground = launchType != 3;
    ended = false;
    IApplication app = (IApplication) Class.forName(application).getDeclaredConstructor().newInstance();
    return send(app::start);
  }

  // Keys 0-9, the arrows 16-19, Enter 20, F1 21, F2 22 and F4 24 go to the Canvas; F3 closes the fold, F5 brings the
  // application to the foreground, F6 resumes it and M toggles mail waiting.
  public static Future<?> key(int key, boolean pressed)
  {
    MApplication app = (MApplication) IApplication.current;
    int code = switch (key)
    {
      case KeyEvent.VK_LEFT -> 16;
      case KeyEvent.VK_UP -> 17;
      case KeyEvent.VK_RIGHT -> 18;
      case KeyEvent.VK_DOWN -> 19;
      case KeyEvent.VK_ENTER -> 20;
      case KeyEvent.VK_F1 -> 21;
      case KeyEvent.VK_F2 -> 22;
      case KeyEvent.VK_F4 -> 24;
      default -> key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9 ? key - KeyEvent.VK_0 : -1;
    };
    return send(() ->
    {
      if (code >= 0)
        Canvas.keys = pressed ? Canvas.keys | 1 << code : Canvas.keys & ~(1 << code);
      if (!pressed)
        return;
      if (key == KeyEvent.VK_M)
      {
        PhoneSystem.mail = !PhoneSystem.mail;
        return;
      }
      MApplication.asleep = false;
      if (code >= 0)
        Display.current.processEvent(0, code);
      if (key == KeyEvent.VK_F3)
        app.processSystemEvent(4, 0);
      if (key == KeyEvent.VK_F5)
      {
        MApplication.foreground = true;
        app.processSystemEvent(1, 0);
      }
      if (key == KeyEvent.VK_F6)
        app.resume();
    });
  }

  static Future<?> send(Runnable event)
  {
    return events.submit(() ->
    {
      try
      {
        event.run();
      }
      catch (ThreadDeath end)
      {
        // terminate(): the phone closes the application.
        ended = true;
        if (window)
          System.exit(0);
      }
    });
  }
}
