package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All the art sits in one sheet; each frame is cut out by its x, y, width and height.
 */
public final class ImageSheet
{
  /**
   * Each row is x, y, width and height within the sheet; getFrame's index picks the row.
   */
  private static final int[][] frames = { { 0, 28, 20, 10 }, { 0, 48, 80, 20 }, { 0, 38, 33, 10 }, { 0, 16, 312, 12 }, { 0, 0, 112, 16 }, { 0, 68, 176, 20 }, { 0, 88, 64, 64 } };
  private static Image sheet;

  public static void load()
  {
    try
    {
      // On failure sheet stays null; getFrame needs it loaded.
      sheet = Image.createImage("/sheet.png");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static Image getFrame(int index)
  {
    int[] frame = frames[index];
    return Image.createImage(sheet, frame[0], frame[1], frame[2], frame[3], Sprite.TRANS_NONE);
  }

  public static void release()
  {
    // After release, load must run again before getFrame.
    sheet = null;
  }
}
