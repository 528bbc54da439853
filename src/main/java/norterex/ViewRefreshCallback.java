/*
 * Passes a view refresh to GraphRootsTable.fireRefresh, reaching every registered Refreshable.
 */
package norterex;

class ViewRefreshCallback implements Refreshable
{
  final GraphRootsTable owner;

  ViewRefreshCallback(GraphRootsTable owner)
  {
    this.owner = owner;
  }

  @Override
  public void onRefresh()
  {
    owner.fireRefresh();
  }
}
