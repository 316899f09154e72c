package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A form of items, one under the other. Labels are shown but take no index: getItemAt(i),
 * setItemValue and selectItem count only the other items. A browser form shows a page of text.
 */
public final class FormScreen extends Page
{
  public String title = "";
  public String leftLabel;
  public String rightLabel;
  public String formId;
  public boolean closeable = true;
  public int width;
  public int height;
  Vector items = new Vector();
  /**
   * Counts only the items that are not labels, as getItemAt does.
   */
  private int selected;

  public FormScreen(boolean browser)
  {
    if (browser)
    {
      this.formId = "BROWSERPAGE";
      this.title = AppConstants.appName;
      this.leftLabel = "Close";
    }
  }

  public final void addItem(FormItem item)
  {
    this.items.addElement(item);
  }

  public final void addTextField(String label, String value, int constraints, boolean editable, boolean required)
  {
    addItem(new TextItem(label, value, constraints, editable, required));
  }

  /**
   * name is the box's name for the server's forms; the form itself does not need it.
   */
  public final void addCheckbox(String label, String name, String text, boolean checked)
  {
    CheckItem box = new CheckItem(label, text);
    box.checked = checked;
    addItem(box);
  }

  public final void addLinkButton(String label, String url, String method)
  {
    // The url becomes the item's value.
    addItem(new FormItem(FormItem.LINK, label, url));
  }

  public final void addLabel(String text)
  {
    // A label keeps its text as both label and value.
    addItem(new FormItem(FormItem.LABEL, text, text));
  }

  public final void addGauge(String label, int level)
  {
    addItem(new FormItem(FormItem.GAUGE, label, String.valueOf(level)));
  }

  /**
   * The item at index among the items that are not labels, or null.
   */
  public final FormItem getItemAt(int index)
  {
    int remaining = index;
    for (int i = 0; i < this.items.size(); i++)
    {
      FormItem item = (FormItem)this.items.elementAt(i);
      if (item.kind != FormItem.LABEL)
      {
        // For label, text, label, check, getItemAt(1) is the check.
        if (remaining == 0) {
          return item;
        }
        remaining--;
      }
    }
    return null;
  }

  public final TextItem getTextItem(int index)
  {
    return (TextItem)getItemAt(index);
  }

  public final CheckItem getCheckItem(int index)
  {
    return (CheckItem)getItemAt(index);
  }

  public final void setItemValue(int index, String value)
  {
    // The index must name an item; getItemAt gives null past the end.
    FormItem item = getItemAt(index);
    // A ChoiceItem's value is its selected option.
    if ((item instanceof ChoiceItem)) {
      ((ChoiceItem)item).selected = value;
    } else {
      item.value = value;
    }
  }

  public final void selectItem(int index)
  {
    this.selected = index;
  }

  /**
   * Replaces the items with one label per line of the page.
   */
  public final void setContent(byte[] content)
  {
    this.items.removeAllElements();
    // The added newline ends the last line like the others: "a\nb" gives labels a and b. Bytes are
    // read in the platform's default encoding.
    String text = new String(content) + "\n";
    StringParser parser = new StringParser();
    while (parser.pos < text.length()) {
      addLabel(StringParser.nextField(parser, text, "\n"));
    }
    // A page of labels only has no selectable item, since getItemAt(0) is then null.
    this.selected = 0;
  }

  /**
   * Hands the form to the controller, or refuses with an alert while a required field is empty.
   */
  public final void submit()
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      FormItem item = (FormItem)this.items.elementAt(i);
      // Only TextItems marked required are checked; the first empty one stops the submit.
      if (((item instanceof TextItem)) && (((TextItem)item).required) && (item.value.length() == 0))
      {
        AppController.getInstance().enqueueDialog("ALERT", "", "Please fill in the required fields", "");
        return;
      }
    }
    AppController.getInstance().handleFormSubmit(this);
  }

  public final void paint(Graphics g, int x, int y, int width, int height)
  {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setColor(0x000080);
    g.drawString(this.title, x + 2, y, Graphics.TOP | Graphics.LEFT);
    // Items start one small-font line plus 2 pixels below the top.
    int itemY = y + font.getHeight() + 2;
    int space = height - font.getHeight() - 2;
    // Scrolls by whole items until the selected one ends inside the page.
    FormItem selectedItem = getItemAt(this.selected);
    int first = 0;
    int used = 0;
    // used sums the heights up to and including the selected item; with no selected item nothing
    // scrolls.
    for (int i = 0; (selectedItem != null) && (i < this.items.size()); i++)
    {
      FormItem item = (FormItem)this.items.elementAt(i);
      used += item.paint(null, font, 0, 0, width - 4, false);
      if (item == selectedItem) {
        break;
      }
    }
    // With space 100 and three 40-pixel items, the third selected: used 120 drops the first item,
    // leaving 80 and first at 1.
    while ((used > space) && (first < this.items.size()))
    {
      used -= ((FormItem)this.items.elementAt(first)).paint(null, font, 0, 0, width - 4, false);
      first++;
    }
    // The clip keeps items out of the title line and cuts one that starts inside the page but runs
    // past it.
    g.setClip(x, itemY, width, space);
    for (int i = first; (i < this.items.size()) && (itemY < y + height); i++)
    {
      FormItem item = (FormItem)this.items.elementAt(i);
      itemY += item.paint(g, font, x + 2, itemY, width - 4, item == selectedItem);
    }
  }

  public final void keyPressed(int keyCode)
  {
    // Taken before the move: at either end, up or down go to this item instead.
    FormItem item = getItemAt(this.selected);
    if ((keyCode == MainCanvas.KEY_UP) && (this.selected > 0)) {
      this.selected -= 1;
    } else if ((keyCode == MainCanvas.KEY_DOWN) && (getItemAt(this.selected + 1) != null)) {
      this.selected += 1;
    } else if (item != null) {
      item.keyPressed(keyCode, this);
    }
  }
}
