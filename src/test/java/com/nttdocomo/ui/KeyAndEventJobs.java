/*
 * Drives the standby application through the launcher with key presses and phone events, then
 * checks the screen, the scratchpad and MApplication's static state. Most nested classes start
 * from launchDownloaded(), where a stored download is in place and no file is served. press()
 * waits for both the press and the release to be handled, so each assertion sees the finished
 * event. Timer cases wait by sleeping or polling, because the wakeup timer hands its event to the
 * same single event thread.
 */
package com.nttdocomo.ui;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

// The jobs of keys and system events on the standby screen, each class in a JVM of its own. The scratchpad holds
// choice 3 and the stored interval 1.
public class KeyAndEventJobs
{
  public static class SettingsTest extends PhoneTest
  {
    @Test
    public void softOneOpensThePanelWhereTheMarkerMovesAndTheChoiceIsSaved() throws Exception
    {
      launchDownloaded();
      // F1 reaches the Canvas as key 21; the test expects the timer to be off (wakeupTime 0) while
      // the panel is open, and the marker at pixel (97, 54), index 97 + 128 * 54 = 7009.
      press(VK_F1);
      assertEquals(0, MApplication.wakeupTime);
      assertEquals(0xFF0000, pixel(97, 54));
      // Right leaves the marker where it is, while two presses of Left below take it to x 23.
      press(VK_RIGHT);
      assertEquals(0xFF0000, pixel(97, 54));
      press(VK_4);
      press(VK_LEFT);
      press(VK_LEFT);
      assertEquals(0xFF0000, pixel(23, 54));
      assertEquals(0xC0C0C0, pixel(97, 54));
      press(VK_6);
      // The second F1 is expected to store the short 2 at 30714, arm the timer at 20000 ms and
      // show the standby picture's colour at (113, 93).
      press(VK_F1);
      assertEquals(2, read(30714));
      assertEquals(20000, MApplication.wakeupTime);
      assertEquals(0x006000, pixel(113, 93));
    }
  }

  public static class StandbyKeysTest extends PhoneTest
  {
    @Test
    public void softTwoAndKey24ReturnToStandbyWithTheTimerArmed() throws Exception
    {
      launchDownloaded();
      // For each key the timer is first cleared, which sets wakeupTime to 0, so the 30000 checked
      // afterwards can come only from the events sent in this pass.
      for (int key : new int[] {VK_F2, VK_F4})
      {
        ((MApplication) IApplication.current).resetWakeupTimer();
        press(VK_F5);
        press(key);
        assertFalse(MApplication.foreground);
        assertEquals(30000, MApplication.wakeupTime);
      }
    }
  }

  public static class ResetKeysTest extends PhoneTest
  {
    @Test
    public void keysFourAndSixHeldTogetherClearTheDownloadAndEnd() throws Exception
    {
      launchDownloaded();
      // A press with no release leaves bit 4 set in Canvas.keys, so when 6 is pressed
      // getKeypadState() reports both keys; 4 alone must not end the application.
      Launcher.key(VK_4, true).get();
      assertFalse(Launcher.ended);
      Launcher.key(VK_6, true).get();
      // terminate() throws ThreadDeath, which Launcher.send catches and records in Launcher.ended;
      // with no window open it does not exit the JVM.
      assertTrue(Launcher.ended);
      assertEquals(0, read(30712));
      assertEquals(0, read(30716));
    }
  }

  public static class FoldTest extends PhoneTest
  {
    @Test
    public void foldClosedShowsTheStillFrameAndSleeps() throws Exception
    {
      launchDownloaded();
      // F3 goes to the application as system event 4; while asleep, Graphics.unlock stops copying
      // to the shown image, so the screen should hold still.
      press(VK_F3);
      assertTrue(MApplication.asleep);
      int[] still = screen();
      // Index 10 + 128 * 105 = 13450 is pixel (10, 105), expected white in the still frame.
      assertEquals(0xFFFFFF, still[10 + 128 * 105] & 0xFFFFFF);
      assertTrue(Arrays.stream(still).anyMatch(pixel -> (pixel & 0xFFFFFF) == 0x00FFFF));
      // This is longer than one animation step, so an unchanged screen shows that drawing no
      // longer reaches it.
      Thread.sleep(700);
      assertArrayEquals(still, screen());
      // In the foreground sleeping fails: back to standby, the timer at the stored interval.
      press(VK_F5);
      press(VK_F3);
      assertFalse(MApplication.asleep || MApplication.foreground);
      assertEquals(10000, MApplication.wakeupTime);
    }
  }

  public static class WakeupTimerTest extends PhoneTest
  {
    @Test
    public void timerRunOutShowsTheStillFrameSleepsAndRearms() throws Exception
    {
      launchDownloaded();
      ((MApplication) IApplication.current).setWakeupTimer(1);
      // The one-millisecond timer set above fires almost at once, and its event clears wakeupTime
      // and sends system event 2. This wait lets both finish before the application is expected
      // asleep, with the timer at 10000.
      Thread.sleep(500);
      assertTrue(MApplication.asleep);
      assertEquals(0xFFFFFF, pixel(10, 105));
      assertEquals(10000, MApplication.wakeupTime);
    }
  }

  public static class ModeChangeTest extends PhoneTest
  {
    @Test(timeout = 5000)
    public void inTheForegroundTheTimerSkipsTheStillFrame() throws Exception
    {
      launchDownloaded();
      press(VK_F5);
      ((MApplication) IApplication.current).setWakeupTimer(1);
      // The timer event first zeroes wakeupTime, so seeing 10000 means the application has handled
      // it; the 5000 ms test timeout bounds this wait.
      while (MApplication.wakeupTime != 10000)
        Thread.sleep(1);
      // White at (10, 105) would be the still frame seen in FoldTest.
      assertNotEquals(0xFFFFFF, pixel(10, 105));
    }
  }

  public static class ResumeTest extends PhoneTest
  {
    @Test
    public void resumeRearmsTheTimerWithTheStoredInterval() throws Exception
    {
      launchDownloaded();
      // F6 calls resume() on the event thread.
      press(VK_F6);
      assertEquals(10000, MApplication.wakeupTime);
    }
  }

  public static class UnreadableIntervalTest extends PhoneTest
  {
    @Test
    public void tooShortAScratchpadShowsMappAndGoesOnWithTwo() throws Exception
    {
      // These 10000 zero bytes are shorter than the 30720 the launcher makes, and Launcher.launch
      // creates the file only when it is missing, so this short file is the one the application
      // reads.
      Files.write(scratchpad.toPath(), new byte[10000]);
      launch(3, serve("mycon1.dat", "mycon2.dat", "mycon3.dat"));
      // The output is expected to start with Mapp followed by an EOFException's text.
      assertTrue(printed().startsWith("Mappjava.io.EOFException"));
      press(VK_F6);
      // After that failure the timer is expected to use 20000 ms.
      assertEquals(20000, MApplication.wakeupTime);
    }
  }
}
