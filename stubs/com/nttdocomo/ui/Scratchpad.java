// Stands in for the phone: its scratchpad, a file of 30720 bytes, and the handler that Connector hands
// "scratchpad:///0;pos=N" and "http://..." to.
package com.nttdocomo.ui;

import com.nttdocomo.io.HttpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

import org.microemu.microedition.io.ConnectorAdapter;

class Scratchpad extends ConnectorAdapter implements InputConnection, OutputConnection
{
  static File file;
  private long pos;

  public Connection open(String name, int mode, boolean timeouts)
  {
    if (name.startsWith("http:"))
      return new HttpConnection(name);
    Scratchpad connection = new Scratchpad();
    // Only a name ending in pos=N parses. Without pos=, or with a length= after it, parseLong
    // throws, though the phone's scratchpad URLs allow both.
    connection.pos = Long.parseLong(name.substring(name.indexOf("pos=") + 4));
    return connection;
  }

  // A read runs from pos to the end of the scratchpad.
  public InputStream openInputStream() throws IOException
  {
    return Channels.newInputStream(channel("r"));
  }

  public DataInputStream openDataInputStream() throws IOException
  {
    return new DataInputStream(openInputStream());
  }

  public OutputStream openOutputStream() throws IOException
  {
    return Channels.newOutputStream(channel("rw"));
  }

  public DataOutputStream openDataOutputStream() throws IOException
  {
    return new DataOutputStream(openOutputStream());
  }

  private FileChannel channel(String mode) throws IOException
  {
    return new RandomAccessFile(file, mode).getChannel().position(pos);
  }

  public void close()
  {
  }
}
