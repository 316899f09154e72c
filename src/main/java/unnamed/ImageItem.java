package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image; a scaled one is shrunk to the form's width when it is wider.
 */
public final class ImageItem extends FormItem
{
  public Image image;
  public boolean scaled;
  public String align = "left";
  public String link;

  public ImageItem(Image paramImage)
  {
    super(FIELD, "", "");
    this.image = paramImage;
  }

  public final String getValue()
  {
    return this.link;
  }

  public final int paint(Graphics paramGraphics, Font paramFont, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    if ((this.scaled) && (this.image.getWidth() > paramInt3))
    {
      int i = this.image.getWidth();
      int j = this.image.getHeight();
      int k = j * paramInt3 / i;
      int[] arrayOfInt1 = new int[i * j];
      int[] arrayOfInt2 = new int[paramInt3 * k];
      this.image.getRGB(arrayOfInt1, 0, i, 0, 0, i, j);
      for (int m = 0; m < k; m++) {
        for (int n = 0; n < paramInt3; n++) {
          arrayOfInt2[(m * paramInt3 + n)] = arrayOfInt1[(m * j / k * i + n * i / paramInt3)];
        }
      }
      this.image = Image.createRGBImage(arrayOfInt2, paramInt3, k, true);
    }
    if (paramGraphics != null)
    {
      int i = this.align.equals("center") ? paramInt1 + (paramInt3 - this.image.getWidth()) / 2 : paramInt1;
      paramGraphics.drawImage(this.image, i, paramInt2, Graphics.TOP | Graphics.LEFT);
    }
    return this.image.getHeight() + 2;
  }
}
