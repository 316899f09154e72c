package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas shows between its header and its soft keys.
 */
public abstract class Page
{
  /**
   * Gets the area between header and bottom lines; the canvas resets the clip afterwards.
   */
  public abstract void paint(Graphics g, int x, int y, int width, int height);

  public abstract void keyPressed(int keyCode);

  public void close()
  {
  }

  /**
   * Called when a text box opened from this page is confirmed.
   */
  public void textEntered(TextItem item)
  {
  }
}
