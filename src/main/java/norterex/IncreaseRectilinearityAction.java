/*
 * Menu action that raises the column compacting tolerance in GraphSettings by one and then
 * refreshes the graph.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class IncreaseRectilinearityAction extends ActionBase {
  private final GraphSettings settings;
  private final LogGraphModel graph;

  public IncreaseRectilinearityAction(@NotNull LogGraphModel graph, @NotNull GraphSettings settings) {
    if(graph == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.settings = settings;
      this.graph = graph;
      this.setName("Increase Rectilinearity");
      this.setAccelerator(com.miratra.q.gui.KeyStrokes.of(458752, 43));
    }
  }

  @Override
  protected void performAction() {
    // There is no upper bound, so each press adds one, for example 0 to 1 to 2; the value only
    // goes down again through setColumnCompactingTolerance or a stored setting.
    this.settings.setColumnCompactingTolerance(this.settings.getColumnCompactingTolerance() + 1);
    this.graph.refresh();
  }
}
