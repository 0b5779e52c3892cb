/*
 * Camera stand-in (stubs/camera): MMAPI's (JSR-135) VideoControl, which MicroEmulator 2.0.4 does
 * not have, with only the members the chat MIDlet's PhotoPicker uses. CapturePlayer implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    /** initDisplayMode's mode for a viewfinder handed back as an lcdui Item. */
    int USE_GUI_PRIMITIVE = 0;

    /** Returns the viewfinder for the mode (an lcdui Item for USE_GUI_PRIMITIVE). */
    Object initDisplayMode(int mode, Object arg);

    /** Takes a picture, encoded as imageType asks ("encoding=jpeg", "encoding=png"; null the default). */
    byte[] getSnapshot(String imageType) throws MediaException;
}
