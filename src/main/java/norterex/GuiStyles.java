/*
 * Registers the named colors for status messages, ahead and behind, approved and rejected,
 * favorites, and the commit-graph dots, connectors and labels. registerStyles writes all of them
 * into a StyleRegistry for a Display. showWarning overrides the warning color on a single control.
 * The ColorKey constants name the first eight of these entries.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import com.miratra.shared.gui.ColorKey;
import com.miratra.shared.gui.GuiColor;

public final class GuiStyles {
	/**
	 * Each key's name equals a name registered in registerStyles, so renaming one requires
	 * renaming the other.
	 */
	public static final ColorKey infoStyle = new ColorKey("info");
	public static final ColorKey warningStyle = new ColorKey("warning");
	public static final ColorKey errorStyle = new ColorKey("error");
	public static final ColorKey aheadStyle = new ColorKey("ahead");
	public static final ColorKey behindStyle = new ColorKey("behind");
	public static final ColorKey approvedStyle = new ColorKey("approved");
	public static final ColorKey rejectedStyle = new ColorKey("rejected");
	public static final ColorKey favoriteStyle = new ColorKey("favorite");

	public static void registerStyles(Display display) {
		if (display == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else {
			// Each call builds a new StyleRegistry for the display and sets every name in order,
			// so calling it again sets the same values again.
			StyleRegistry styles=new StyleRegistry(display);

			styles.setStyle("info", 16);
			styles.setStyle("warning", 8);
			styles.setStyle("error", 3);
			styles.setStyle("ahead", GuiColor.AHEAD);
			styles.setStyle("behind", GuiColor.BEHIND);
			styles.setStyle("approved", 6);
			styles.setStyle("rejected", 4);
			styles.setStyle("favorite", 6);
			// Several graph names share one value. The dot and the available connector both use 2,
			// pushable dots and ahead connectors use CONNECTOR_4, and incoming dots and behind
			// connectors use CONNECTOR_2.
			styles.setStyle("graph.dot", 2);
			styles.setStyle("graph.connector.available", 2);
			styles.setStyle("graph.connector.unavailable", GraphConnectors.UNAVAILABLE);
			styles.setStyle("graph.connector.1", GraphConnectors.CONNECTOR_1);
			styles.setStyle("graph.connector.2", GraphConnectors.CONNECTOR_2);
			styles.setStyle("graph.connector.3", GraphConnectors.CONNECTOR_3);
			styles.setStyle("graph.connector.4", GraphConnectors.CONNECTOR_4);
			styles.setStyle("graph.connector.5", GraphConnectors.CONNECTOR_5);
			styles.setStyle("graph.dot.pushable", GraphConnectors.CONNECTOR_4);
			styles.setStyle("graph.dot.anchor", GuiColor.ANCHOR);
			styles.setStyle("graph.dot.incoming", GraphConnectors.CONNECTOR_2);
			styles.setStyle("graph.connector.common", GuiColor.COMMON);
			styles.setStyle("graph.connector.ahead", GraphConnectors.CONNECTOR_4);
			styles.setStyle("graph.connector.behind", GraphConnectors.CONNECTOR_2);
			styles.setStyle("graph.connector.auxiliary", GraphConnectors.CONNECTOR_3);
			styles.setStyle("graph.merge.text", GuiColor.MERGE_TEXT);
			// The hg labels reuse some of these values: hg.branch matches branch.local and
			// hg.tag.global matches graph.tag. A closed hg branch gets its own value.
			styles.setStyle("graph.tag", new GuiColor(255, 241, 191));
			styles.setStyle("graph.branch.local", new GuiColor(217, 255, 217));
			styles.setStyle("graph.branch.remote", new GuiColor(255, 255, 217));
			styles.setStyle("graph.branch.auxiliary", new GuiColor(230, 230, 255));
			styles.setStyle("graph.branch.other", new GuiColor(216, 216, 216));
			styles.setStyle("graph.headarrow", new GuiColor(64, 128, 64));
			styles.setStyle("graph.hg.branch", new GuiColor(217, 255, 217));
			styles.setStyle("graph.hg.branch.closed", new GuiColor(187, 255, 187));
			styles.setStyle("graph.hg.tag.local", new GuiColor(255, 215, 193));
			styles.setStyle("graph.hg.tag.global", new GuiColor(255, 241, 191));
			styles.setStyle("graph.hg.bookmark", new GuiColor(187, 231, 255));
		}
	}

	public static void showWarning(Control control) {
		if (control == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else {
			StyleRegistry styles=new StyleRegistry(control);

			// Sets warning to 3 for this control only, the value registerStyles gives to error.
			styles.setStyle("warning", 3);
		}
	}
}
