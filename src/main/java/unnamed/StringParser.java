package unnamed;

/**
 * Reads delimited fields one after the other; pos is where the next field starts. Every field is
 * followed by its delimiter, so text after the last delimiter is never returned.
 */
public final class StringParser
{
  public int pos;

  public static String nextField(StringParser paramStringParser, String paramString)
  {
    return nextField(paramStringParser, paramString, "|");
  }

  public static String nextField(StringParser paramStringParser, String paramString1, String paramString2)
  {
    int i = paramString1.indexOf(paramString2, paramStringParser.pos);
    if (i == -1) {
      return "";
    }
    String str = paramString1.substring(paramStringParser.pos, i);
    paramStringParser.pos = (i + paramString2.length());
    return str;
  }
}
