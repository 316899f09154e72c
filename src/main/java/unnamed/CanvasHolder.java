/*
 * Canvas base class that carries a menu-visible flag and its display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public abstract class CanvasHolder extends Canvas
{
  public boolean showMenu;
  public Display display;
}
