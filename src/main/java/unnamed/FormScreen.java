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
  private int selected;

  public FormScreen(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.formId = "BROWSERPAGE";
      this.title = AppConstants.appName;
      this.leftLabel = "Close";
    }
  }

  public final void addItem(FormItem paramFormItem)
  {
    this.items.addElement(paramFormItem);
  }

  public final void addTextField(String paramString1, String paramString2, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    addItem(new TextItem(paramString1, paramString2, paramInt, paramBoolean1, paramBoolean2));
  }

  /**
   * paramString2 names the box for the server's forms; the form itself does not need it.
   */
  public final void addCheckbox(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
    CheckItem localCheckItem = new CheckItem(paramString1, paramString3);
    localCheckItem.checked = paramBoolean;
    addItem(localCheckItem);
  }

  public final void addLinkButton(String paramString1, String paramString2, String paramString3)
  {
    addItem(new FormItem(FormItem.LINK, paramString1, paramString2));
  }

  public final void addLabel(String paramString)
  {
    addItem(new FormItem(FormItem.LABEL, paramString, paramString));
  }

  public final void addGauge(String paramString, int paramInt)
  {
    addItem(new FormItem(FormItem.GAUGE, paramString, String.valueOf(paramInt)));
  }

  /**
   * The item at paramInt among the items that are not labels, or null.
   */
  public final FormItem getItemAt(int paramInt)
  {
    int i = paramInt;
    for (int j = 0; j < this.items.size(); j++)
    {
      FormItem localFormItem = (FormItem)this.items.elementAt(j);
      if (localFormItem.kind != FormItem.LABEL)
      {
        if (i == 0) {
          return localFormItem;
        }
        i--;
      }
    }
    return null;
  }

  public final TextItem getTextItem(int paramInt)
  {
    return (TextItem)getItemAt(paramInt);
  }

  public final CheckItem getCheckItem(int paramInt)
  {
    return (CheckItem)getItemAt(paramInt);
  }

  public final void setItemValue(int paramInt, String paramString)
  {
    FormItem localFormItem = getItemAt(paramInt);
    if ((localFormItem instanceof ChoiceItem)) {
      ((ChoiceItem)localFormItem).selected = paramString;
    } else {
      localFormItem.value = paramString;
    }
  }

  public final void selectItem(int paramInt)
  {
    this.selected = paramInt;
  }

  /**
   * Replaces the items with one label per line of the page.
   */
  public final void setContent(byte[] paramArrayOfByte)
  {
    this.items.removeAllElements();
    String str = new String(paramArrayOfByte) + "\n";
    StringParser localStringParser = new StringParser();
    while (localStringParser.pos < str.length()) {
      addLabel(StringParser.nextField(localStringParser, str, "\n"));
    }
    this.selected = 0;
  }

  /**
   * Hands the form to the controller, or refuses with an alert while a required field is empty.
   */
  public final void submit()
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      FormItem localFormItem = (FormItem)this.items.elementAt(i);
      if (((localFormItem instanceof TextItem)) && (((TextItem)localFormItem).required) && (localFormItem.value.length() == 0))
      {
        AppController.getInstance().enqueueDialog("ALERT", "", "Please fill in the required fields", "");
        return;
      }
    }
    AppController.getInstance().handleFormSubmit(this);
  }

  public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    Font localFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    paramGraphics.setColor(0x000080);
    paramGraphics.drawString(this.title, paramInt1 + 2, paramInt2, Graphics.TOP | Graphics.LEFT);
    int i = paramInt2 + localFont.getHeight() + 2;
    int j = paramInt4 - localFont.getHeight() - 2;
    // Scrolls by whole items until the selected one ends inside the page.
    FormItem localFormItem1 = getItemAt(this.selected);
    int k = 0;
    int m = 0;
    for (int n = 0; (localFormItem1 != null) && (n < this.items.size()); n++)
    {
      FormItem localFormItem = (FormItem)this.items.elementAt(n);
      m += localFormItem.paint(null, localFont, 0, 0, paramInt3 - 4, false);
      if (localFormItem == localFormItem1) {
        break;
      }
    }
    while ((m > j) && (k < this.items.size()))
    {
      m -= ((FormItem)this.items.elementAt(k)).paint(null, localFont, 0, 0, paramInt3 - 4, false);
      k++;
    }
    paramGraphics.setClip(paramInt1, i, paramInt3, j);
    for (int n = k; (n < this.items.size()) && (i < paramInt2 + paramInt4); n++)
    {
      FormItem localFormItem = (FormItem)this.items.elementAt(n);
      i += localFormItem.paint(paramGraphics, localFont, paramInt1 + 2, i, paramInt3 - 4, localFormItem == localFormItem1);
    }
  }

  public final void keyPressed(int paramInt)
  {
    FormItem localFormItem = getItemAt(this.selected);
    if ((paramInt == MainCanvas.KEY_UP) && (this.selected > 0)) {
      this.selected -= 1;
    } else if ((paramInt == MainCanvas.KEY_DOWN) && (getItemAt(this.selected + 1) != null)) {
      this.selected += 1;
    } else if (localFormItem != null) {
      localFormItem.keyPressed(paramInt, this);
    }
  }
}
