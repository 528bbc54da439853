/*
 * Menu action that halves the graph's maximum connector length stored in GraphSettings and then
 * refreshes the graph.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class DecreaseConnectorLengthAction extends ActionBase {
  private final GraphSettings settings;
  private final LogGraphModel graph;

  public DecreaseConnectorLengthAction(@NotNull LogGraphModel graph, @NotNull GraphSettings settings) {
    if(graph == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.settings = settings;
      this.graph = graph;
      this.setName("Decrease Max. Connector Length");
      this.setAccelerator(com.miratra.q.gui.KeyStrokes.of(458752, 16777222));
    }
  }

  @Override
  protected void performAction() {
    // The floor is max(10, 25) = 25, so from the default 100 presses give 50, then 25, then stay
    // at 25; that floor also satisfies setFarDistance's check of at least 10.
    this.settings.setFarDistance(Math.max(Math.max(10, 25), this.settings.getFarDistance()/2));
    this.graph.refresh();
  }
}
