// Stands in for the phone: draws on a Canvas with java.awt; colours are 0xRRGGBB.
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;

public class Graphics
{
  private static final int[] NAMED_COLORS = {0x000000, 0x000080, 0x008000, 0x008080, 0x800000, 0x800080, 0x808000,
    0xC0C0C0, 0x808080, 0x0000FF, 0x00FF00, 0x00FFFF, 0xFF0000, 0xFF00FF, 0xFFFF00, 0xFFFFFF};
  private final Canvas canvas;
  private final Graphics2D graphics;

  Graphics(Canvas canvas)
  {
    this.canvas = canvas;
    graphics = canvas.image.createGraphics();
  }

  public static int getColorOfName(int name)
  {
    return NAMED_COLORS[name];
  }

  public static int getColorOfRGB(int red, int green, int blue)
  {
    // No range check: a part above 255 or below 0 spills into the other channels, where DoJa
    // throws IllegalArgumentException for values outside 0 to 255.
    return red << 16 | green << 8 | blue;
  }

  public void lock()
  {
    canvas.lock.lock();
  }

  // What was drawn since lock() appears at once.
  public void unlock(boolean flush)
  {
    if (flush && !MApplication.asleep)
      canvas.image.copyData(canvas.shown.getRaster());
    canvas.lock.unlock();
  }

  public void setColor(int color)
  {
    graphics.setColor(new Color(color));
  }

  public void setFont(Font font)
  {
    graphics.setFont(font.font);
  }

  public void fillRect(int x, int y, int width, int height)
  {
    graphics.fillRect(x, y, width, height);
  }

  public void drawRect(int x, int y, int width, int height)
  {
    graphics.drawRect(x, y, width, height);
  }

  public void drawImage(Image image, int x, int y)
  {
    graphics.drawImage(image.image, x, y, null);
  }

  public void drawString(String text, int x, int y)
  {
    graphics.drawString(text, x, y);
  }

  public void drawChars(char[] chars, int x, int y, int offset, int length)
  {
    graphics.drawChars(chars, offset, length, x, y);
  }
}
