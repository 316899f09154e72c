package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One row of a form: a label, a gauge (0 to 10), a link button, or the base of the other items.
 * paint returns the height used; a null Graphics only measures.
 */
public class FormItem
{
  public static final int LABEL = 0;
  public static final int GAUGE = 1;
  public static final int LINK = 2;
  public static final int FIELD = 3;
  public int kind;
  public String label;
  public String value;

  public FormItem(int paramInt, String paramString1, String paramString2)
  {
    this.kind = paramInt;
    this.label = paramString1;
    this.value = paramString2;
  }

  public String getValue()
  {
    return this.value;
  }

  public int paint(Graphics paramGraphics, Font paramFont, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    if (this.kind == LABEL) {
      return MainCanvas.drawText(paramGraphics, paramFont, this.label, paramInt1, paramInt2, paramInt3, false);
    }
    if (this.kind == LINK) {
      return paintBox(paramGraphics, paramFont, null, "[" + this.label + "]", paramInt1, paramInt2, paramInt3, paramBoolean);
    }
    return paintBox(paramGraphics, paramFont, this.label, text(), paramInt1, paramInt2, paramInt3, paramBoolean);
  }

  /**
   * Draws the label on its own line, when there is one, and the value in a box below it.
   */
  protected final int paintBox(Graphics paramGraphics, Font paramFont, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    int i = 0;
    if ((paramString1 != null) && (paramString1.length() > 0)) {
      i = MainCanvas.drawText(paramGraphics, paramFont, paramString1, paramInt1, paramInt2, paramInt3, false);
    }
    int j = paramFont.getHeight() + 4;
    if (paramGraphics != null)
    {
      paramGraphics.setColor(paramBoolean ? 0x0000CC : 0x808080);
      paramGraphics.drawRect(paramInt1, paramInt2 + i, paramInt3 - 1, j - 1);
      paramGraphics.setColor(0);
      paramGraphics.drawString(paramString2, paramInt1 + 3, paramInt2 + i + 2, Graphics.TOP | Graphics.LEFT);
    }
    return i + j + 2;
  }

  /**
   * The value as the box shows it; the gauge draws its level as bars.
   */
  protected String text()
  {
    if (this.kind != GAUGE) {
      return this.value;
    }
    StringBuffer localStringBuffer = new StringBuffer("< ");
    int i = Integer.parseInt(this.value);
    for (int j = 0; j < 10; j++) {
      localStringBuffer.append(j < i ? '|' : '.');
    }
    return localStringBuffer.append(" > ").append(i).toString();
  }

  public void keyPressed(int paramInt, FormScreen paramFormScreen)
  {
    if (this.kind == GAUGE)
    {
      int i = Integer.parseInt(this.value);
      if ((paramInt == MainCanvas.KEY_LEFT) && (i > 0)) {
        this.value = String.valueOf(i - 1);
      } else if ((paramInt == MainCanvas.KEY_RIGHT) && (i < 10)) {
        this.value = String.valueOf(i + 1);
      }
    }
    else if ((this.kind == LINK) && (paramInt == MainCanvas.KEY_FIRE) && (this.label.trim().equals(paramFormScreen.rightLabel)))
    {
      // A link button named like the form's submit key submits the form, as " Login " does.
      paramFormScreen.submit();
    }
  }
}
