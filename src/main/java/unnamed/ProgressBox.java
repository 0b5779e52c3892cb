/*
 * Draws a centred box on the display with a line of text above a spinner. show sets the text, adds
 * the box to the display on first use and starts a FrameTicker if none is held; later calls only
 * redo layout and position for the new text. hide removes the box but keeps the ticker, which
 * clearTicker drops.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class ProgressBox extends Widget2
{
  private String text;
  private boolean visible;
  private FrameTicker ticker;
  
  static {
    CalraRel.classLoaded("bt");
  }
  
  public ProgressBox()
  {
    super(display);
  }
  
  protected final void layout(int width, int height)
  {
    synchronized (lock) {
      // The width parameter is reused for the text width: under 16 gives 32, else text width plus
      // 16, e.g. 100 gives 116.
      this.width = ((width = Notifier.font.stringWidth(text)) < 16 ? 32 : width + 16);
      this.height = 32 + Notifier.font.getHeight();
      laidOut = true;
    }
  }
  
  /**
   * The given coordinates are ignored; the box is centred, e.g. a 240-wide display and a 116-wide
   * box put it 62 pixels in.
   */
  protected final void setPosition(int x, int y)
  {
    synchronized (lock) {
      super.setPosition(display.posX + (display.width - width) / 2, display.posY + (display.height - height) / 2);
    }
  }
  
  protected final void paint(Graphics g, boolean forceUpdate)
  {
    synchronized (lock) {
      // Nothing is drawn before the first layout or after hide.
      if ((!laidOut) || (!visible)) {
        return;
      }
      

      g.setClip(display.posX, display.posY, display.getViewWidth(), display.getViewHeight());
      
      Notifier.drawFrame(g, Theme.panelStyle, posX, posY, width, height);
      

      g.setColor(Theme.textColor);
      
      g.setFont(Notifier.font);
      // Anchor 33 is HCENTER plus BOTTOM, so the text ends 4 pixels above the centre and the
      // spinner sits at and below it.
      g.drawString(text, posX + width / 2, posY + height / 2 - 4, 33);
      

      Theme.spinner.setPosition(posX + width / 2 - 8, posY + height / 2);
      Theme.spinner.paint(g);
    }
  }
  
  public final synchronized void show(String text)
  {
    this.text = text;
    
    if (!visible)
    {
      visible = true;
      
      display.addChild(this);
      

      if (ticker == null) {
        ticker = new FrameTicker(this);
        ticker.start();
      }
    }
    else {
      layout(width, height);
      setPosition(posX, posY);
    }
    
    display.refresh();
  }
  
  /**
   * The ticker is not stopped here.
   */
  public final synchronized void hide()
  {
    visible = false;
    display.removeChild(this);
  }
  
  static boolean isVisible(ProgressBox progress) {
    return progress.visible;
  }
  
  /**
   * Dropping the reference lets the next show() that makes the box visible start a new ticker.
   */
  static void clearTicker(ProgressBox progress, FrameTicker ticker) {
    progress.ticker = null;
  }
  
  public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("bt");
  }
}
