/*
 * Gives each test a fresh scratchpad path, a capture of standard output and a local HTTP server,
 * then drives the launcher stub. launch() and press() block on futures from the single event
 * thread, so the handled event is complete when they return. write() and read() reach the
 * scratchpad file directly as big-endian shorts, and screen() copies the shown image under the
 * Canvas lock.
 */
package com.nttdocomo.ui;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;

// Runs GameApplication through the launcher, one application in each test JVM, with the download site's files.
public abstract class PhoneTest
{
  /**
   * This collects what dialogs print, and printed() reads it back as UTF-8.
   */
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  /**
   * Server threads add to this while the test reads it, hence a copy-on-write list.
   */
  final List<String> requests = new CopyOnWriteArrayList<>();
  File scratchpad;

  @Before
  public void setUp() throws IOException
  {
    scratchpad = File.createTempFile("scratchpad", ".bin");
    // Only a free name is wanted: deleting the file lets Launcher.launch create it afresh with
    // 30720 zero bytes, or lets write() make it.
    scratchpad.delete();
    // Autoflush with UTF-8, so the Japanese messages decode whole in printed().
    System.setOut(new PrintStream(out, true, "UTF-8"));
  }

  // Serves the named files of site/, recording each request; anything else is not found.
  String serve(String... files) throws IOException
  {
    // Port 0 lets the system pick a free port, which is read back for the returned URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    for (String file : files)
      server.createContext("/" + file, exchange ->
      {
        // Each request is recorded before the reply, so requests lists files in the order they
        // were asked for.
        requests.add(file);
        byte[] body = site(file);
        exchange.sendResponseHeaders(200, body.length);
        // In two pieces, as a network delivers a file.
        exchange.getResponseBody().write(body, 0, 100);
        exchange.getResponseBody().flush();
        // The pause between the two pieces lets the reader get the first 100 bytes alone; each
        // served file must be at least 100 bytes long for these two writes.
        LockSupport.parkNanos(100_000_000);
        exchange.getResponseBody().write(body, 100, body.length - 100);
        exchange.close();
      });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  static byte[] site(String file) throws IOException
  {
    return Files.readAllBytes(Paths.get("site", file));
  }

  void launch(int launchType, String sourceURL) throws Exception
  {
    // get() waits until start() has returned on the event thread; a terminate() inside it is
    // caught there, so get() returns normally.
    Launcher.launch("GameApplication", sourceURL, launchType, scratchpad.getPath()).get();
  }

  // A standby launch on the scratchpad that a finished download leaves, with choice 3 saved.
  void launchDownloaded() throws Exception
  {
    // Writes three shorts at 30712, 30714 and 30716; write() also sizes the file to 30720 bytes.
    write(30712, 10, 3, 3);
    try (RandomAccessFile file = new RandomAccessFile(scratchpad, "rw"))
    {
      for (int n = 0; n < 3; n++)
      {
        // The files go at 0, 10240 and 20480, one 10240-byte slot each.
        file.seek(10240 * n);
        file.write(site("mycon" + (n + 1) + ".dat"));
      }
    }
    // No files are served, so a request for any file would get 404.
    launch(3, serve());
  }

  void write(int pos, int... shorts) throws IOException
  {
    try (RandomAccessFile file = new RandomAccessFile(scratchpad, "rw"))
    {
      // setLength creates a missing file at full size, which Launcher.launch then leaves alone.
      file.setLength(30720);
      file.seek(pos);
      // Values are big-endian: write(30712, 10, 3, 3) sets bytes 30712 to 30717 to 00 0A 00 03 00
      // 03.
      for (int value : shorts)
        file.writeShort(value);
    }
  }

  short read(int pos) throws IOException
  {
    try (RandomAccessFile file = new RandomAccessFile(scratchpad, "r"))
    {
      file.seek(pos);
      // Reads a signed big-endian short, matching write().
      return file.readShort();
    }
  }

  void press(int key) throws Exception
  {
    Launcher.key(key, true).get();
    // The release clears the key's bit in Canvas.keys; both futures are awaited, so the event is
    // handled before the test goes on.
    Launcher.key(key, false).get();
  }

  // The screen's pixels, read between two frames.
  int[] screen()
  {
    Canvas canvas = Display.current;
    // This is the same lock Graphics.lock() takes, so a copy in unlock() is never half read.
    canvas.lock.lock();
    try
    {
      // TYPE_INT_RGB pixels come back with the alpha byte set, which callers mask off.
      return canvas.shown.getRGB(0, 0, 128, 128, null, 0, 128);
    }
    finally
    {
      canvas.lock.unlock();
    }
  }

  int pixel(int x, int y)
  {
    // Row-major index, e.g. (97, 54) is 97 + 128 * 54 = 7009.
    return screen()[x + 128 * y] & 0xFFFFFF;
  }

  String printed()
  {
    return out.toString(StandardCharsets.UTF_8);
  }
}
