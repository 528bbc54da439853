/*
 * Text column that shows a commit's hash; textOf casts each record to CommitItem, so other record
 * types throw.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitIdColumn extends TextColumn {
  public CommitIdColumn() {
    super(ColumnSpecs.commitId());
  }

  public String getHashText(@NotNull CommitItem data) {
    return data.getHash();
  }

  @Override
  public String textOf(@NotNull Object record) {
    CommitItem data = (CommitItem)record;
    return getHashText(data);
  }
}
