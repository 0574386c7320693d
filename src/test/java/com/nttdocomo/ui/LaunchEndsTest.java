/*
 * Checks launches that are expected to print a message on standard output and end through
 * terminate(), leaving Launcher.ended set.
 */
package com.nttdocomo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.RandomAccessFile;

import org.junit.Test;

// Launches that end before the application's thread or timer starts, so they may share a JVM.
public class LaunchEndsTest extends PhoneTest
{
  @Test
  public void menuLaunchAfterTheDownloadAsksForTheStandbySetting() throws Exception
  {
    // The short 10 at 30712 with a menu launch (type 0, so foreground) is expected to give the
    // message without any HTTP request.
    write(30712, 10);
    launch(0, serve("mycon1.dat", "mycon2.dat", "mycon3.dat"));
    assertEquals("待受け設定で起動してください。\n", printed());
    assertEquals(0, requests.size());
    assertTrue(Launcher.ended);
  }

  @Test
  public void downloadFailureAsksForTheNetwork() throws Exception
  {
    // With no files served, every request is answered 404, which HttpURLConnection reports as an
    // IOException.
    launch(3, serve());
    assertTrue(printed().startsWith("ﾈｯﾄﾜｰｸ設定をオンにして再起動してください。"));
    assertEquals(0, read(30712));
    assertTrue(Launcher.ended);
  }

  @Test
  public void brokenPicturesClearProgressAndLoadCount() throws Exception
  {
    write(30712, 10, 2, 3);
    try (RandomAccessFile file = new RandomAccessFile(scratchpad, "rw"))
    {
      // Only slot 2 gets a real file; the slots at 0 and 10240 stay zero bytes, so any picture
      // decoded from them through ImageIO fails.
      file.seek(20480);
      file.write(site("mycon3.dat"));
    }
    launch(3, serve());
    assertTrue(printed().startsWith("ﾃﾞｰﾀｰ展開に失敗しました。再起動してください。"));
    assertEquals(0, read(30712));
    assertEquals(0, read(30716));
    assertTrue(Launcher.ended);
  }
}
