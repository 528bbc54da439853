/*
 * Text column that shows each commit's ref, formatted by Formatter; textOf casts the record to
 * CommitItem first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitRefNameColumn extends TextColumn {
  public CommitRefNameColumn() {
    super(ColumnSpecs.refName());
  }

  public String getRefName(@NotNull CommitItem data)
  {
    return Formatter.format(data.getRef());
  }

  @Override
  public String textOf(@NotNull Object obj) {
    CommitItem data = (CommitItem)obj;
    return getRefName(data);
  }
}
