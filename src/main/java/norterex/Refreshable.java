/*
 * Callback that GraphRootsTable.fireRefresh invokes on each registered listener.
 */
package norterex;

public interface Refreshable
{
  void onRefresh();
}
