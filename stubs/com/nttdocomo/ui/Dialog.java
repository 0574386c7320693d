// Stands in for the phone: a dialog, printed on standard output; show() does not wait.
package com.nttdocomo.ui;

public class Dialog
{
  private String text;

  public Dialog(int type, String title)
  {
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public void show()
  {
    System.out.println(text);
  }
}
