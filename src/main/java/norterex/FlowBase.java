package norterex;

import org.jetbrains.annotations.NotNull;

/** Base of the Git-Flow adapters: the repository session they work on. */
public abstract class FlowBase {
  @NotNull
  protected final GraphRequest request;

  protected FlowBase(@NotNull GraphRequest request) {
    this.request = request;
  }
}
