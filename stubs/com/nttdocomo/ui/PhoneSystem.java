// Stands in for the phone: attribute 3 is nonzero while mail is waiting.
package com.nttdocomo.ui;

public class PhoneSystem
{
  static boolean mail;

  public static int getAttribute(int attribute)
  {
    return attribute == 3 && mail ? 1 : 0;
  }
}
