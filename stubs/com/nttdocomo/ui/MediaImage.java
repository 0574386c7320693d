// Stands in for the phone: a GIF picture from the application's resources ("resource:///N.gif") or from the
// scratchpad ("scratchpad:///0;pos=N"), decoded by use().
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.microedition.io.Connector;

public class MediaImage
{
  private final String location;
  private Image image;

  MediaImage(String location)
  {
    this.location = location;
  }

  public void use() throws IOException
  {
    try (InputStream in = location.startsWith("resource:") ? MediaImage.class.getResourceAsStream(location.substring(11))
      : Connector.openInputStream(location))
    {
      BufferedImage picture = ImageIO.read(in);
      if (picture == null)
        throw new IOException("no picture at " + location);
      image = new Image(picture);
    }
  }

  public Image getImage()
  {
    return image;
  }
}
