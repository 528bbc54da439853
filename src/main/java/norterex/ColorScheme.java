package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The colours of branch labels and the head arrow in the graph.
 */
public interface ColorScheme {
	void initialize(Display display);

	void dispose();

	Color getBranchColor(CommitLabelPart branchPart);

	Color getHeadColor();
}
