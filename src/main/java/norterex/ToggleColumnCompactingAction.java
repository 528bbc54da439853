/*
 * Menu action that flips the graph layout's active flag on each invocation. Unlike the connector
 * and rectilinearity actions, it neither changes GraphSettings nor calls a graph refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ToggleColumnCompactingAction extends ActionBase {
  private final GraphLayout layout;

  public ToggleColumnCompactingAction(@NotNull GraphLayout layout) {
    if(layout == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.layout = layout;
      this.setName("Decrease Rectilinearity");
      this.setAccelerator(com.miratra.q.gui.KeyStrokes.of(458752, 84));
    }
  }

  @Override
  protected void performAction() {
    this.layout.setActive(!this.layout.isActive());
  }
}
