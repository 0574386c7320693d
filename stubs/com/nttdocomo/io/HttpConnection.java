// Stands in for the phone: an HTTP connection through java.net that receives the whole response in connect().
package com.nttdocomo.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connection;

public class HttpConnection implements Connection
{
  private final String url;
  private String method;
  private byte[] response;

  public HttpConnection(String url)
  {
    this.url = url;
  }

  public void setRequestMethod(String method)
  {
    this.method = method;
  }

  // The phone keeps at most 10240 bytes, the application's buffer; a refused connection or an error status is an
  // IOException.
  public void connect() throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    try (InputStream in = connection.getInputStream())
    {
      response = in.readNBytes(10240);
    }
  }

  public InputStream openInputStream()
  {
    return new ByteArrayInputStream(response);
  }

  public void close()
  {
  }
}
