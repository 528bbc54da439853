/*
 * Long column that shows each commit's sort order; getLong casts the row to CommitItem and reads
 * its commit data.
 */
package norterex;

final class CommitSortKeyColumn extends LongColumn {
  public CommitSortKeyColumn() {
    super(ColumnSpecs.sortKey());
  }

  protected long getSortKey(CommitItem data) {
    return data.getCommit().getSortOrder();
  }

  @Override
  protected long getLong(Object obj) {
    CommitItem data = (CommitItem)obj;
    return getSortKey(data);
  }
}
