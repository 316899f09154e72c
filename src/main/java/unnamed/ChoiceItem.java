/*
 * A form row whose value is one of its added options, stepped cyclically by key presses.
 */
package unnamed;

import java.util.Vector;

/**
 * Left and right (or fire) step through the options; selected is the one shown.
 */
public final class ChoiceItem extends FormItem
{
  public Vector options = new Vector();
  public String selected = "";

  public ChoiceItem(String label, boolean exclusive)
  {
    super(FIELD, label, "");
  }

  public final void addOption(String option)
  {
    this.options.addElement(option);
  }

  public final String getValue()
  {
    return this.selected;
  }

  protected final String text()
  {
    return "< " + this.selected + " >";
  }

  public final void keyPressed(int keyCode, FormScreen form)
  {
    int count = this.options.size();
    // When selected is not among the options, indexOf gives -1, so right or fire picks the first
    // option.
    int index = this.options.indexOf(this.selected);
    if ((keyCode == MainCanvas.KEY_RIGHT) || (keyCode == MainCanvas.KEY_FIRE)) {
      index++;
    } else if (keyCode == MainCanvas.KEY_LEFT) {
      index += count - 1;
    } else {
      return;
    }
    // Wrapping is by modulo: with 3 options, right from index 2 gives 3 % 3 = 0, and left from 0
    // gives (0 + 2) % 3 = 2.
    this.selected = ((String)this.options.elementAt(index % count));
  }
}
