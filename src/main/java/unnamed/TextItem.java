package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * A text field. Fire opens a TextBox with the field's constraints (TextField's PASSWORD,
 * PHONENUMBER, NUMERIC, EMAILADDR values); OK keeps the text, and either command brings the
 * canvas back.
 */
public final class TextItem extends FormItem implements CommandListener
{
  public static final Command OK = new Command("OK", Command.OK, 1);
  public static final Command CANCEL = new Command("Cancel", Command.CANCEL, 2);
  public int maxLength = 256;
  public boolean readOnly;
  public boolean required;
  public int constraints;
  public TextBox box;

  /**
   * The fourth argument says whether the field can be edited. The fifth marks a field that the
   * form's submit key needs filled.
   */
  public TextItem(String paramString1, String paramString2, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    super(FIELD, paramString1, paramString2);
    this.constraints = paramInt;
    this.readOnly = !paramBoolean1;
    this.required = paramBoolean2;
  }

  protected final String text()
  {
    if ((this.constraints & 0x10000) == 0) {
      return this.value;
    }
    StringBuffer localStringBuffer = new StringBuffer();
    for (int i = 0; i < this.value.length(); i++) {
      localStringBuffer.append('*');
    }
    return localStringBuffer.toString();
  }

  public final void keyPressed(int paramInt, FormScreen paramFormScreen)
  {
    if (paramInt == MainCanvas.KEY_FIRE) {
      edit();
    }
  }

  public final void edit()
  {
    if (this.readOnly) {
      return;
    }
    this.box = new TextBox(this.label, this.value, Math.max(this.maxLength, this.value.length()), this.constraints);
    this.box.addCommand(OK);
    this.box.addCommand(CANCEL);
    this.box.setCommandListener(this);
    AppController.getInstance().setDisplayable(this.box);
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    AppController localAppController = AppController.getInstance();
    synchronized (localAppController)
    {
      localAppController.restoreDisplay();
      if (paramCommand == OK)
      {
        this.value = this.box.getString();
        localAppController.mainCanvas.page.textEntered(this);
      }
    }
  }
}
