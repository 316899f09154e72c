package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas shows between its header and its soft keys.
 */
public abstract class Page
{
  public abstract void paint(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4);

  public abstract void keyPressed(int paramInt);

  public void close()
  {
  }

  /**
   * Called when a text box opened from this page is confirmed.
   */
  public void textEntered(TextItem paramTextItem)
  {
  }
}
