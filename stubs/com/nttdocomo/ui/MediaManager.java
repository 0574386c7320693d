// Stands in for the phone: hands out its media.
package com.nttdocomo.ui;

public class MediaManager
{
  public static MediaImage getImage(String location)
  {
    return new MediaImage(location);
  }
}
