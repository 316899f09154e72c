package unnamed;

import java.util.Vector;

/**
 * Left and right (or fire) step through the options; selected is the one shown.
 */
public final class ChoiceItem extends FormItem
{
  public Vector options = new Vector();
  public String selected = "";

  public ChoiceItem(String paramString, boolean paramBoolean)
  {
    super(FIELD, paramString, "");
  }

  public final void addOption(String paramString)
  {
    this.options.addElement(paramString);
  }

  public final String getValue()
  {
    return this.selected;
  }

  protected final String text()
  {
    return "< " + this.selected + " >";
  }

  public final void keyPressed(int paramInt, FormScreen paramFormScreen)
  {
    int i = this.options.size();
    int j = this.options.indexOf(this.selected);
    if ((paramInt == MainCanvas.KEY_RIGHT) || (paramInt == MainCanvas.KEY_FIRE)) {
      j++;
    } else if (paramInt == MainCanvas.KEY_LEFT) {
      j += i - 1;
    } else {
      return;
    }
    this.selected = ((String)this.options.elementAt(j % i));
  }
}
