package unnamed;

import calrarel.CalraRel;

final class DownloadHandler extends FileBrowser
{
  final ChatScreen owner;
  
  static { CalraRel.classLoaded("bs"); }
  
  DownloadHandler(ChatScreen screen, Container c)
  {
    super(c);
    owner = screen;
  }
  
  /**
   * Each chosen file gets its own thread, which opens path as a URL and sends it to the owner's
   * contact.
   */
  protected final void onFileChosen(String path, long fileSize)
  {
    new DownloadThread(this, path, fileSize).start();
  }
  
  public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() { CalraRel.classLoaded("bs"); }
}
