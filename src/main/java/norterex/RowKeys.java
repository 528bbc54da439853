package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RowKeys
{
  /**
   * Every row must be a GraphTableRow. Duplicate keys collapse, so the set can be smaller than the
   * input; an empty input gives an empty set.
   */
  public static Set keysOf(Collection rows)
  {
    if (rows == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Set result = new HashSet();
    for (Iterator iterator = rows.iterator(); iterator.hasNext();)
    {
      GraphTableRow row = (GraphTableRow)iterator.next();
      result.add(row.getCommit());
    }
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }
}
