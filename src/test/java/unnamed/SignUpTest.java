package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignUpTest extends Phone
{
  @Test
  public void aNewNumberSignsUpAndLogsIn()
  {
    String number = signUp();
    assertTrue(app.loggedIn);
    assertEquals(number, UserSession.getInstance().userName);
  }
}
