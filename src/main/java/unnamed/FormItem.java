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
  /**
   * Any other item; subclasses draw it through paintBox with their own text.
   */
  public static final int FIELD = 3;
  public int kind;
  public String label;
  public String value;

  public FormItem(int kind, String label, String value)
  {
    this.kind = kind;
    this.label = label;
    this.value = value;
  }

  public String getValue()
  {
    return this.value;
  }

  public int paint(Graphics g, Font font, int x, int y, int width, boolean selected)
  {
    if (this.kind == LABEL) {
      return MainCanvas.drawText(g, font, this.label, x, y, width, false);
    }
    if (this.kind == LINK) {
      return paintBox(g, font, null, "[" + this.label + "]", x, y, width, selected);
    }
    return paintBox(g, font, this.label, text(), x, y, width, selected);
  }

  /**
   * Draws the label on its own line, when there is one, and the value in a box below it.
   */
  protected final int paintBox(Graphics g, Font font, String label, String text, int x, int y, int width, boolean selected)
  {
    int labelHeight = 0;
    if ((label != null) && (label.length() > 0)) {
      labelHeight = MainCanvas.drawText(g, font, label, x, y, width, false);
    }
    // One font line plus 2 pixels above and below the text: a 14-pixel font gives an 18-pixel box.
    int boxHeight = font.getHeight() + 4;
    if (g != null)
    {
      g.setColor(selected ? 0x0000CC : 0x808080);
      g.drawRect(x, y + labelHeight, width - 1, boxHeight - 1);
      g.setColor(0);
      g.drawString(text, x + 3, y + labelHeight + 2, Graphics.TOP | Graphics.LEFT);
    }
    // Two more pixels separate items: label height + 18 + 2 for that font.
    return labelHeight + boxHeight + 2;
  }

  /**
   * The value as the box shows it; the gauge draws its level as bars.
   */
  protected String text()
  {
    if (this.kind != GAUGE) {
      return this.value;
    }
    StringBuffer bars = new StringBuffer("< ");
    // value must hold a number. Level 3 shows "< |||....... > 3"; levels above 10 still draw ten
    // bars.
    int level = Integer.parseInt(this.value);
    for (int i = 0; i < 10; i++) {
      bars.append(i < level ? '|' : '.');
    }
    return bars.append(" > ").append(level).toString();
  }

  public void keyPressed(int keyCode, FormScreen form)
  {
    if (this.kind == GAUGE)
    {
      int level = Integer.parseInt(this.value);
      // Left and right keep the level within 0 to 10.
      if ((keyCode == MainCanvas.KEY_LEFT) && (level > 0)) {
        this.value = String.valueOf(level - 1);
      } else if ((keyCode == MainCanvas.KEY_RIGHT) && (level < 10)) {
        this.value = String.valueOf(level + 1);
      }
    }
    else if ((this.kind == LINK) && (keyCode == MainCanvas.KEY_FIRE) && (this.label.trim().equals(form.rightLabel)))
    {
      // A link button named like the form's submit key submits the form, as " Login " does.
      form.submit();
    }
  }
}
