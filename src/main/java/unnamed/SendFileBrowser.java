/*
 * Opens a file browser for a chat and sends the chosen file on a new FileSendThread, which reads
 * owner to find the contact.
 */
package unnamed;

import calrarel.CalraRel;

final class SendFileBrowser extends FileBrowser
{
  final ChatScreen owner;
  
  static { CalraRel.classLoaded("bs"); }
  
  SendFileBrowser(ChatScreen screen, Container c)
  {
    super(c);
    owner = screen;
  }
  
  protected final void onFileChosen(String path, long fileSize)
  {
    new FileSendThread(this, path, fileSize).start();
  }
  
  public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() { CalraRel.classLoaded("bs"); }
}
