package unnamed;

/**
 * A list or chat page. The left soft key opens the screen's menu, or goes back under backLabel
 * when the screen has none; the right soft key runs rightLabel, else goes back.
 */
public abstract class BaseScreen extends Page
{
  /**
   * Screens are told apart by this name, as "ROSTER", "CHAT" and "CHATROOM" are.
   */
  public String screenName;
  public String rightLabel;
  public String backLabel = "Back";
}
