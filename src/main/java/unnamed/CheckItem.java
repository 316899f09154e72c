package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CheckItem extends FormItem
{
  public boolean checked;

  public CheckItem(String paramString1, String paramString2)
  {
    super(FIELD, paramString1, paramString2);
  }

  public final String getValue()
  {
    return String.valueOf(this.checked);
  }

  public final int paint(Graphics paramGraphics, Font paramFont, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    return paintBox(paramGraphics, paramFont, this.label, (this.checked ? "[x] " : "[ ] ") + this.value, paramInt1, paramInt2, paramInt3, paramBoolean);
  }

  public final void keyPressed(int paramInt, FormScreen paramFormScreen)
  {
    if (paramInt == MainCanvas.KEY_FIRE) {
      this.checked = (!this.checked);
    }
  }
}
