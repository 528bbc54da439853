/*
 * Pairs a path with a change type that may be null; getPath checks the path again and throws
 * IllegalStateException if a null got past the constructor's @NotNull annotation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ChangedFile
{
  private final Commit path;
  private final ChangeType status;

  public ChangedFile(@NotNull Commit path, @Nullable ChangeType status)
  {
    this.path = path;
    this.status = status;
  }

  @NotNull
  public Commit getPath()
  {
    Commit p = this.path;
    if (p == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return p;
  }

  public ChangeType getStatus()
  {
    return this.status;
  }
}
