/*
 * Pane container for the blame window. Its layout always has a "document" pane and adds a
 * "line-history" pane only when line history was requested. Pane state is kept in the settings'
 * pane store, and the document pane is pinned each time a layout is applied.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

import com.miratra.common.gui.PaneContainer;

public final class DocumentPanel extends PaneContainer {
	private final boolean lineHistory;
	
	public DocumentPanel(final Composite composite, final BlameSettings settings, final boolean lineHistory) {
		// settings is dereferenced here, before the null checks below run.
		super(composite, settings.getPaneStore());
		if (composite == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.lineHistory = lineHistory;
	}
	
	@Override
	protected PaneLayout createLayout() {
		final PaneLayout layout = new PaneLayout();
		layout.addPane("document", 1, 10, true);
		if (this.lineHistory) {
			layout.addPane("line-history", 1, 1, true);
		}

		if (layout == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return layout;
		}
	}
	
	@Override
	protected void applyLayout(final PaneLayout layout) {
		final Pane documentPane = Pane.find("document", layout);
		// Runs on every apply, so the document pane is pinned before the base class lays out the
		// panes.
		documentPane.setPinned(true);
		super.applyLayout(layout);
	}
}
