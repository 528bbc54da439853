/*
 * Pane whose toolbar and content creation fill the owning OutputPane's toolBar and view fields,
 * which OutputPane and SessionFactory read later.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.AbstractPane;
import com.miratra.common.gui.Layouts;
import com.miratra.common.gui.PaneFrame;
import com.miratra.common.gui.PaneListener;
import com.miratra.common.gui.ToolBarFactory;
import org.jetbrains.annotations.NotNull;

class ToolBarPane extends AbstractPane {

	final OutputPane owner;

	ToolBarPane(OutputPane owner, String contentId, String contentDescription, PaneListener listener) {
		super(contentId, contentDescription, listener);
		this.owner = owner;
	}

	@Override
	protected @NotNull Control createToolBar(@NotNull Composite parent) {
		// This must run before OutputPane.attachToolBar, which reads this field.
		owner.toolBar = ToolBarFactory.createToolBar(parent);
		return owner.toolBar;
	}

	@Override
	protected @NotNull Control createContent(@NotNull Composite parent) {
		PaneFrame wrapper = PaneFrame.create(parent);

		// The table sits inside a PaneFrame, and the frame's outer control is what the pane shows.
		owner.view = OutputTable.create(wrapper.getInner(), false, new Point(100, 50), new PaneOptions());
		owner.view.initialize();
		owner.model.attach(owner.view);
		owner.view.setModel(owner.model);
		owner.view.setMultiSelect(false);
		// Selections activate matching output entries through TableSelectionHandler.
		owner.view.setSelectionListener(new TableSelectionHandler(this));

		// This is the same 100 by 50 minimum the table was created with.
		Layouts.setMinimumSize(owner.view.getControl(), new Point(100, 50));

		return wrapper.getOuter();
	}

	@Override
	protected Set getFocusable() {
		// Only the table's control takes focus.
		return Collections.singleton(owner.view.getControl());
	}
}
