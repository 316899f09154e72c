/*
 * A form row that draws an image, which can be shrunk once to the row width by nearest-neighbour
 * sampling; its value is the link.
 */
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

  public ImageItem(Image image)
  {
    super(FIELD, "", "");
    this.image = image;
  }

  public final String getValue()
  {
    return this.link;
  }

  public final int paint(Graphics g, Font font, int x, int y, int width, boolean selected)
  {
    // The scaled image replaces the original, so shrinking happens once; the measuring pass with a
    // null Graphics already does it.
    if ((this.scaled) && (this.image.getWidth() > width))
    {
      int imageWidth = this.image.getWidth();
      int imageHeight = this.image.getHeight();
      // The aspect ratio is kept: a 200x100 image at width 100 becomes 100x50.
      int scaledHeight = imageHeight * width / imageWidth;
      int[] pixels = new int[imageWidth * imageHeight];
      int[] scaledPixels = new int[width * scaledHeight];
      this.image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
      for (int row = 0; row < scaledHeight; row++) {
        for (int column = 0; column < width; column++) {
          // Each target pixel copies the proportional source pixel: for 200x100 to 100x50, target
          // row 10, column 20 reads source row 20, column 40.
          scaledPixels[(row * width + column)] = pixels[(row * imageHeight / scaledHeight * imageWidth + column * imageWidth / width)];
        }
      }
      this.image = Image.createRGBImage(scaledPixels, width, scaledHeight, true);
    }
    if (g != null)
    {
      // Only "center" is honoured; any other align draws at x.
      int left = this.align.equals("center") ? x + (width - this.image.getWidth()) / 2 : x;
      g.drawImage(this.image, left, y, Graphics.TOP | Graphics.LEFT);
    }
    // The height includes a 2-pixel gap below the image.
    return this.image.getHeight() + 2;
  }
}
