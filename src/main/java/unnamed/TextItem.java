package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text field. Fire opens a TextBox with the field's constraints (TextField's PASSWORD,
 * PHONENUMBER, NUMERIC, EMAILADDR values); OK keeps the text, and either command brings the
 * canvas back.
 */
public final class TextItem extends FormItem implements CommandListener
{
  public static final Command OK = new Command("OK", Command.OK, 1);
  public static final Command CANCEL = new Command("Cancel", Command.CANCEL, 2);
  /**
   * edit takes the larger of this and the current value's length, because a TextBox refuses text
   * longer than its maximum size.
   */
  public int maxLength = 256;
  public boolean readOnly;
  public boolean required;
  public int constraints;
  public TextBox box;

  /**
   * The fourth argument says whether the field can be edited. The fifth marks a field that the
   * form's submit key needs filled.
   */
  public TextItem(String label, String value, int constraints, boolean editable, boolean required)
  {
    super(FIELD, label, value);
    this.constraints = constraints;
    this.readOnly = !editable;
    this.required = required;
  }

  protected final String text()
  {
    // PASSWORD is a flag bit ORed onto the constraint type, so it is tested with a mask. "pw" is
    // drawn as "**".
    if ((this.constraints & TextField.PASSWORD) == 0) {
      return this.value;
    }
    StringBuffer stars = new StringBuffer();
    for (int i = 0; i < this.value.length(); i++) {
      stars.append('*');
    }
    return stars.toString();
  }

  public final void keyPressed(int keyCode, FormScreen form)
  {
    if (keyCode == MainCanvas.KEY_FIRE) {
      edit();
    }
  }

  public final void edit()
  {
    // A read-only field never opens the box; Fire does nothing.
    if (this.readOnly) {
      return;
    }
    this.box = new TextBox(this.label, this.value, Math.max(this.maxLength, this.value.length()), this.constraints);
    this.box.addCommand(OK);
    this.box.addCommand(CANCEL);
    this.box.setCommandListener(this);
    AppController.getInstance().setDisplayable(this.box);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    AppController app = AppController.getInstance();
    // The display is swapped and the value changed under the controller's lock.
    synchronized (app)
    {
      // Either command first brings the canvas back. Cancel leaves the value as it was.
      app.restoreDisplay();
      if (command == OK)
      {
        this.value = this.box.getString();
        // Only OK replaces the value and tells the current page; the box still holds the typed
        // text after the display is restored.
        app.mainCanvas.page.textEntered(this);
      }
    }
  }
}
