/*
 * Puts the log window's commit graph into a tab: the tab keeps the LogView it belongs to, and each
 * request for its control is passed to that view's commits panel.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;

/** The commit graph view of the log window. */
final class GraphTab extends Tab {
	private final LogView owner;

	GraphTab(@NotNull LogView owner, @NotNull String id, @NotNull String title, @NotNull TabGroup group) {
		super(id, title, group);
		this.owner = owner;
	}

	@Override
	public Control createControl(@NotNull Composite parent) {
		return owner.commitsPanel.createControl(parent);
	}
}
