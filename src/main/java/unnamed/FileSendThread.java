/*
 * Runs one file transfer on its own thread: it opens the chosen URL for reading, hands the stream
 * to Main.sendFile for the contact of the chat that owns the browser, and then closes the stream
 * and the connection.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

final class FileSendThread
  extends Thread
{
  private final long size;
  private final String url;
  private SendFileBrowser owner;
  private DataInputStream input;
  private StreamConnection connection;
  
  static { CalraRel.classLoaded("bu"); }
  
  FileSendThread(SendFileBrowser owner, String url, long size)
  {
    this.owner = owner;
    this.url = url;
    this.size = size;
    connection = null;
    input = null;
  }
  
  /**
   * Opens the URL read-only and streams it under the text after its
   * last '/', or the whole URL if there is none.
   */
  public final void run()
  {
    try {
      try {
        connection = ((StreamConnection)Connector.open(url, Connector.READ));
        input = connection.openDataInputStream();
        // The size is cast to int before it is passed on.
        Main.sendFile(ChatScreen.contactOf(owner.owner), 
          url.substring(url.lastIndexOf('/') + 1), input, (int)size);
      } catch (InterruptedIOException iioe) {
        iioe.printStackTrace();

      }
      catch (Exception e)
      {
        e.printStackTrace();
        Notifier.showError(Strings.fillPlaceholders(AppState.openFailedMessage, new String[] { url }));
      }
    }
    finally
    {
      // Stream and connection close in separate try blocks so one failing does not skip the other;
      // if opening failed they are still null, and the resulting exception is caught and printed.
      try
      {
        input.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      try {
        connection.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() { CalraRel.classLoaded("bu"); }
}
