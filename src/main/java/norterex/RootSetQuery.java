/*
 * Maps one parameter to a set; GraphRootsModel returns visible anchors.
 */
package norterex;

import java.util.Set;

public interface RootSetQuery
{
  Set query(Object p);
}
