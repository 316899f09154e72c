/*
 * Mutable static settings: the app's name, welcome text, server host and two icon colors.
 */
package unnamed;

public final class AppConstants
{
  public static String appName = "Messenger";
  public static String welcomeMessage = "Welcome to Messenger! Your account is ready.";
  public static String serverHost = "localhost";
  public static int imageIconColor = 0x3366CC;
  public static int dirIconColor = 0xCC9933;
}
