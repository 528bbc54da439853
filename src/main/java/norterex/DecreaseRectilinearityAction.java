/*
 * Keyboard-bound action that lowers the graph settings' column-compacting tolerance by one and
 * then refreshes the graph model so the change shows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class DecreaseRectilinearityAction extends ActionBase {

    private final GraphSettings levelModel;
    private final LogGraphModel refreshListener;

    public DecreaseRectilinearityAction(@NotNull LogGraphModel graphModel, @NotNull GraphSettings settings) {
        super();
        levelModel = settings;
        refreshListener = graphModel;
        setText("Decrease Rectilinearity");
        // modifier mask and the '-' key
        setAccelerator(com.miratra.q.gui.Accelerators.create(458752, 45));
    }

    @Override
    protected void perform() {
        // Math.max keeps the tolerance from going below zero: 3 becomes 2, and 0 stays 0.
        levelModel.setColumnCompactingTolerance(Math.max(0, levelModel.getColumnCompactingTolerance() - 1));
        refreshListener.refresh();
    }

}
