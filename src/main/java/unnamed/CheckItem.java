/*
 * A form row that flips a checkbox on fire and reports its state as "true" or "false".
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CheckItem extends FormItem
{
  public boolean checked;

  public CheckItem(String label, String text)
  {
    super(FIELD, label, text);
  }

  public final String getValue()
  {
    return String.valueOf(this.checked);
  }

  /**
   * value holds the row's text, not the state; the state only shows as the [x] or [ ] mark before
   * it.
   */
  public final int paint(Graphics g, Font font, int x, int y, int width, boolean selected)
  {
    return paintBox(g, font, this.label, (this.checked ? "[x] " : "[ ] ") + this.value, x, y, width, selected);
  }

  public final void keyPressed(int keyCode, FormScreen form)
  {
    if (keyCode == MainCanvas.KEY_FIRE) {
      this.checked = (!this.checked);
    }
  }
}
