// Stands in for the phone: the Canvas on its screen.
package com.nttdocomo.ui;

public class Display
{
  static Canvas current;

  public static void setCurrent(Canvas canvas)
  {
    current = canvas;
  }
}
