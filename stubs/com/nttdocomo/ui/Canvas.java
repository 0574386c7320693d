// Stands in for the phone: its 128 x 128 screen and keypad.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.util.concurrent.locks.ReentrantLock;

public abstract class Canvas
{
  // Bit (1 << key code) is set for each key held.
  static int keys;
  // Graphics draws into image; unlock(true) copies it to shown, the screen, unless the application sleeps.
  final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
  final BufferedImage shown = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
  final ReentrantLock lock = new ReentrantLock();
  final String[] labels = {"", ""};

  public Graphics getGraphics()
  {
    return new Graphics(this);
  }

  public void repaint()
  {
    paint(getGraphics());
  }

  public int getWidth()
  {
    return 128;
  }

  public int getHeight()
  {
    return 128;
  }

  public void setSoftLabel(int key, String label)
  {
    labels[key] = label;
  }

  public int getKeypadState()
  {
    return keys;
  }

  public void processEvent(int type, int param)
  {
  }

  public abstract void paint(Graphics graphics);
}
