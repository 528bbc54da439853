/*
 * Menu action that doubles the graph's maximum connector length in GraphSettings and then
 * refreshes the graph.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class IncreaseConnectorLengthAction extends ActionBase {
  private final GraphSettings settings;
  private final LogGraphModel graph;

  public IncreaseConnectorLengthAction(@NotNull LogGraphModel graph, @NotNull GraphSettings settings) {
    if(graph == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.settings = settings;
      this.graph = graph;
      this.setName("Increase Max. Connector Length");
      this.setAccelerator(com.miratra.q.gui.KeyStrokes.of(458752, 16777221));
    }
  }

  @Override
  protected void performAction() {
    // Stops doubling once the value exceeds 100000. From the default 100, ten presses reach
    // 102400, and after that further presses do nothing, which also keeps the int far from
    // overflow.
    if(this.settings.getFarDistance() > 100000) {
      return;
    }
    this.settings.setFarDistance(this.settings.getFarDistance()*2);
    this.graph.refresh();
  }
}
