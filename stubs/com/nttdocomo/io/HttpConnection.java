// Stands in for the phone: an HTTP connection through java.net; its input stream is the network's, read as it arrives.
package com.nttdocomo.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connection;

public class HttpConnection implements Connection
{
  private final String url;
  private String method;
  private InputStream response;

  public HttpConnection(String url)
  {
    this.url = url;
  }

  public void setRequestMethod(String method)
  {
    this.method = method;
  }

  // A refused connection or an error status is an IOException.
  public void connect() throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    response = connection.getInputStream();
  }

  public InputStream openInputStream()
  {
    return response;
  }

  public void close()
  {
  }
}
