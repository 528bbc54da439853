package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names a task handed to the executor, e.g. for its progress display.
 */
public final class TaskDescriptor {
  private final String name;

  public TaskDescriptor(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
