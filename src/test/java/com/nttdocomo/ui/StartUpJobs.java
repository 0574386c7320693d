/*
 * Launches the application from an empty or partly filled scratchpad, or from a stored download.
 * It checks the fetched files, the shorts at 30712 to 30716, the soft labels and timer, and what
 * the screen shows over time. The animation and mail tests find things on the screen by colour:
 * 0x006000 marks the background rectangle, and frame() takes the character from the first other
 * non-black pixel.
 */
package com.nttdocomo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

// The download and start-up jobs, each class in a JVM of its own.
public class StartUpJobs
{
  public static class DownloadTest extends PhoneTest
  {
    @Test
    public void firstStandbyLaunchFetchesTheThreeFilesAndShowsTheStandbyScreen() throws Exception
    {
      // There is no scratchpad file yet, so the launcher creates 30720 zero bytes, and a standby
      // launch is expected to fetch all three files.
      launch(3, serve("mycon1.dat", "mycon2.dat", "mycon3.dat"));
      assertEquals(List.of("mycon1.dat", "mycon2.dat", "mycon3.dat"), requests);
      byte[] stored = Files.readAllBytes(scratchpad.toPath());
      for (int n = 0; n < 3; n++)
      {
        byte[] file = site("mycon" + (n + 1) + ".dat");
        // Each file is expected at the start of its own 10240-byte slot; only the file's own
        // length is compared.
        assertArrayEquals(file, Arrays.copyOfRange(stored, 10240 * n, 10240 * n + file.length));
      }
      // The test expects 10, 2 and 3 in the three shorts after a fresh download.
      assertEquals(10, read(30712));
      assertEquals(2, read(30714));
      assertEquals(3, read(30716));
      assertEquals(0x006000, pixel(113, 93));
      assertFalse(Launcher.ended);
    }
  }

  public static class InterruptedDownloadTest extends PhoneTest
  {
    @Test
    public void nextLaunchResumesWithTheLostFile() throws Exception
    {
      // mycon2.dat is not served, so its request gets 404 after mycon1.dat has been stored.
      launch(3, serve("mycon1.dat", "mycon3.dat"));
      assertTrue(printed().startsWith("ﾈｯﾄﾜｰｸ設定をオンにして再起動してください。"));
      assertEquals(0, read(30712));
      // One file is kept, and the next launch is expected to start from the second.
      assertEquals(1, read(30716));
      requests.clear();
      // A fresh server on a new port, whose URL goes to the new application instance; launch()
      // also clears Launcher.ended.
      launch(3, serve("mycon1.dat", "mycon2.dat", "mycon3.dat"));
      assertEquals(List.of("mycon2.dat", "mycon3.dat"), requests);
      assertEquals(10, read(30712));
      assertEquals(3, read(30716));
      assertFalse(Launcher.ended);
    }
  }

  public static class StoredDataTest extends PhoneTest
  {
    @Test
    public void laterLaunchStartsFromTheScratchpad() throws Exception
    {
      launchDownloaded();
      assertEquals(0, requests.size());
      // Soft labels 0 and 1, as set through setSoftLabel.
      assertArrayEquals(new String[] {"設定", "待受"}, Display.current.labels);
      assertEquals(30000, MApplication.wakeupTime);
      assertEquals(0x006000, pixel(113, 93));
    }
  }

  public static class AnimationTest extends PhoneTest
  {
    @Test
    public void characterStepsFivePixelsATickAlternatingTwoFrames() throws Exception
    {
      launchDownloaded();
      // After its first step the character has left its starting frame.
      Thread.sleep(700);
      int[] last = frame();
      int ticks = 0;
      // Polls every 5 ms for 3 s; a frame equal to the last is skipped, so each change counts as
      // one tick.
      for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(5))
      {
        int[] now = frame();
        if (Arrays.equals(now, last))
          continue;
        ticks++;
        // The background's bounds stay at x 14 to 113 and y 34 to 93 in every frame.
        assertArrayEquals(new int[] {14, 34, 113, 93}, Arrays.copyOfRange(now, 3, 7));
        // The character's colour changes on each tick, which is how the two alternating frames are
        // told apart.
        assertNotEquals(last[2], now[2]);
        // Its corner moves by -5, 0 or 5 on each axis, one 5-pixel step.
        assertTrue(Set.of(-5, 0, 5).containsAll(List.of(now[0] - last[0], now[1] - last[1])));
        last = now;
      }
      // 8 to 11 changes in 3000 ms allow a tick about every 270 to 375 ms.
      assertTrue(ticks >= 8 && ticks <= 11);
    }

    // The character's top left corner and colour, then the background's bounds, in one frame.
    private int[] frame()
    {
      int[] pixels = screen();
      // The bounds start inverted (min 128, max 0), so the first background pixel sets them; -1 in
      // the colour slot means no character pixel has been found yet.
      int[] frame = {-1, -1, -1, 128, 128, 0, 0};
      for (int i = 0; i < pixels.length; i++)
      {
        // The scan is row-major, e.g. i 1300 is x 20, y 10, so the first character pixel found is
        // the topmost, then the leftmost.
        int x = i % 128;
        int y = i / 128;
        int colour = pixels[i] & 0xFFFFFF;
        if (colour == 0x006000)
        {
          frame[3] = Math.min(frame[3], x);
          frame[4] = Math.min(frame[4], y);
          frame[5] = Math.max(frame[5], x);
          frame[6] = Math.max(frame[6], y);
        }
        else if (colour != 0 && frame[2] < 0)
        {
          // Black is skipped as empty screen, and only the first other colour is kept.
          frame[0] = x;
          frame[1] = y;
          frame[2] = colour;
        }
      }
      return frame;
    }
  }

  public static class MailTest extends PhoneTest
  {
    @Test
    public void mailWaitingShowsTheMailPoseAndTheTitle() throws Exception
    {
      launchDownloaded();
      // M toggles PhoneSystem.mail, so getAttribute(3) returns 1 from now on; it sets no key bit
      // and sends no event.
      press(KeyEvent.VK_M);
      // This gives the application time to redraw with the new mail state.
      Thread.sleep(700);
      int[] pixels = screen();
      // (64, 84) is expected in one of the mail pose's two colours.
      assertTrue(Set.of(0xFF00FF, 0x8000FF).contains(pixels[64 + 128 * 84] & 0xFFFFFF));
      assertEquals(0xFFFFFF, pixels[11 + 128 * 31] & 0xFFFFFF);
      // The title's black letters on the white label plate.
      int letters = 0;
      // Counts pure black pixels in x 10 to 117 and y 30 to 49; more than 20 is taken as text.
      for (int y = 30; y < 50; y++)
        for (int x = 10; x < 118; x++)
          letters += (pixels[x + 128 * y] & 0xFFFFFF) == 0 ? 1 : 0;
      assertTrue(letters > 20);
    }
  }
}
