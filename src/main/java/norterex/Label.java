package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A short text shown beside a path or event, e.g. "modified" or "conflict".
 */
public final class Label {
  private final String text;

  public Label(@NotNull String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return text;
  }
}
