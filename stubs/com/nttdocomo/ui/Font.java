// Stands in for the phone: its one font.
package com.nttdocomo.ui;

public class Font
{
  final java.awt.Font font = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);

  public static Font getFont(int type)
  {
    return new Font();
  }
}
