// Stands in for the phone: the application that the launcher creates and starts.
package com.nttdocomo.ui;

public abstract class IApplication
{
  static IApplication current;
  static String sourceURL;
  static int launchType;

  public IApplication()
  {
    current = this;
  }

  public static IApplication getCurrentApp()
  {
    return current;
  }

  public String getSourceURL()
  {
    return sourceURL;
  }

  public int getLaunchType()
  {
    return launchType;
  }

  // Ends the application: ThreadDeath unwinds its code back to the launcher, which closes it.
  public void terminate()
  {
    throw new ThreadDeath();
  }

  public abstract void start();

  public void resume()
  {
  }
}
