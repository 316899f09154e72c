package unnamed;

/**
 * Reads delimited fields one after the other; pos is where the next field starts. Every field is
 * followed by its delimiter, so text after the last delimiter is never returned.
 */
public final class StringParser
{
  public int pos;

  public static String nextField(StringParser parser, String text)
  {
    return nextField(parser, text, "|");
  }

  public static String nextField(StringParser parser, String text, String delimiter)
  {
    // For "A|bc|" from pos 0, this returns "A" with pos 2, then "bc" with pos 5.
    int end = text.indexOf(delimiter, parser.pos);
    if (end == -1) {
      // Pos stays where it was, and an empty field like "A||" also gives "", so "" does not mark
      // the end.
      return "";
    }
    String field = text.substring(parser.pos, end);
    parser.pos = (end + delimiter.length());
    return field;
  }
}
