package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Abstract base for drawable items with a visibility flag and a width; subclasses paint at a given
 * position and report their height.
 */
public abstract class Widget { protected boolean visible = true;
  public int width;
  
  static { CalraRel.classLoaded("bp"); }
  
  public abstract void paint(Graphics g, int x, int y);
  
  public abstract int getHeight(); public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() { CalraRel.classLoaded("bp"); }
}
