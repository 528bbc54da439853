/*
 * Throws a bare AssertionError, with no message, whenever a checked condition is false.
 */
package norterex;

final class AssertUtil
{
  private AssertUtil()
  {
  }

  static void check(boolean condition)
  {
    if (!condition)
    {
      throw new AssertionError();
    }
  }
}
