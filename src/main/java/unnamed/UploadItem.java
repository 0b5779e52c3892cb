package unnamed;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

final class UploadItem extends TextItem
{
  static { CalraRel.classLoaded("br"); }
  
  UploadItem(MenuScreen menu, Container parent, String text)
  {
    super(parent, text);
  }
  
  /**
   * Only connection state 6 activates the file sender; any other state shows the connection hint.
   */
  protected final void onSelect()
  {
    if (Main.getConnectionState() != 6) {
      Notifier.showInfo(MenuScreen.connectionHint);
      return;
    }
    AppState.fileSender.activate();
  }
  
  public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() { CalraRel.classLoaded("br"); }
}
