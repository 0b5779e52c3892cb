/*
 * Shares two full-screen text boxes, one plain and one masked, for editing a single value. The
 * constructor must run first, since it builds both boxes and sets the static instance that show
 * uses. show picks a box, fills in its title and text, stores the callback and displays it; OK
 * passes the text to that callback and returns to the main canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

public final class TextInputForm
  implements CommandListener
{
  private static TextInputForm instance;
  
  private static Command okCommand;
  private TextInputListener callback;
  
  private static TextBox singleLineBox;
  private static TextBox passwordBox;
  private static TextBox activeBox;
  
  static
  {
    CalraRel.classLoaded("bo");
    // Type 4 is Command.OK, with priority 0.
    okCommand = new Command(Strings.lookup("shGUICmdOK"), 4, 0);
  }
  
  TextInputForm()
  {
    // Both boxes hold up to 512 characters; constraint 0 allows any input.
    singleLineBox = new TextBox("", "", 512, 0);
    passwordBox = new TextBox("", "", 512, TextField.PASSWORD);
    
    passwordBox.setConstraints(TextField.PASSWORD);
    singleLineBox.addCommand(okCommand);
    singleLineBox.setCommandListener(this);
    
    passwordBox.addCommand(okCommand);
    passwordBox.setCommandListener(this);
    
    instance = this;
  }
  
  public static void show(TextInputListener cb, String title, String text, int constraints)
  {
    // Only a value exactly equal to PASSWORD picks the masked box; any other value, even one with
    // PASSWORD among other flags, uses the plain box.
    boolean password = constraints == TextField.PASSWORD;
    
    activeBox = password ? passwordBox : singleLineBox;
    activeBox.setTitle(title);
    activeBox.setString(text);
    instance.callback = cb;
    
    Notifier.display.setCurrent(activeBox);
  }
  

  public final void commandAction(Command command, Displayable d)
  {
    // When previewCommandAction returns true, the command is not handled here.
    if (CalraRel.previewCommandAction(this, command, d)) {
      return;
    }
    

    // Only OK is handled; any other command leaves the box showing.
    if (command.equals(okCommand)) {
      callback.setText(activeBox.getString());
      Notifier.display.setCurrent(Notifier.mainCanvas);
    }
  }
  
  /**
   * Clears the shared boxes and instance; show cannot be used again until the constructor runs.
   */
  public static void staticSuperCleaningRoutine()
  {
    instance = null;
    singleLineBox = null;
    passwordBox = null;
    activeBox = null;
  }
  
  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("bo");
    okCommand = new Command(Strings.lookup("shGUICmdOK"), 4, 0);
  }
}
