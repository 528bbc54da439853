/*
 * Builds the output pane and starts command sessions in it. createTab or createPane makes a
 * ToolBarPane, and that pane assigns the view and toolBar fields when it creates its content and
 * toolbar. createSession and attachToolBar read those fields, so the pane's controls must exist
 * before either is called. Each session is built by SessionFactory through Dispatch.evaluateSync,
 * with the view as context. Sessions write into the shared OutputModel, which clearOutput empties.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.common.gui.AbstractPane;
import com.miratra.common.gui.Dispatch;
import com.miratra.common.gui.KeyModifier;
import com.miratra.common.gui.PaneListener;
import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;
import org.jetbrains.annotations.NotNull;

public final class OutputPane {

	final OutputModel model;
	final SessionOptions options;
	AbstractPane pane;
	OutputTable view;
	ToolBar toolBar;

	public static void addClearButton(@NotNull ActionId clearId,
	                                  @NotNull ActionRegistry registry,
	                                  @NotNull MenuDefinition toolBar) {
		// Registers the clear action with a MOD1 accelerator and a small clear icon with tooltip,
		// then adds it to the given toolbar menu.
		registry.register(clearId, "Clear Output")
			.withAccelerator(8, KeyModifier.MOD1)
			.withImage(DvcsImages.getSmallClearImage(), "Clear output pane.");

		toolBar.add(clearId);
	}

	public static void addMenuItem(@NotNull ActionId showId, @NotNull ActionRegistry registry, @NotNull MenuDefinition menu) {
		registry.register(showId, "Output");
		menu.add(showId);
	}

	public OutputPane(@NotNull SessionOptions options) {
		model = new OutputModel();
		this.options = options;
	}

	public @NotNull ActionBase getLog() {
		return model.getLog();
	}

	public AbstractPane createPane(String name, PaneListener listener) {
		pane = new ToolBarPane(this, name, Texts.getOutputDescription(), listener);
		return pane;
	}

	public Tab createTab(String id, TabGroup group) {
		return new Tab(id, "Output", group) {
			@Override
			public Control createControl(Composite parent) {
				// The pane listener ignores its argument and activates this tab.
				return createPane(id, revealed -> activate()).create(parent);
			}
		};
	}

	public Session createSession(@NotNull Command command) {
		return (Session) Dispatch.evaluateSync(new SessionFactory(this, command), view);
	}

	public void attachToolBar(Toolbar toolbar, ActionLookup lookup) {
		toolbar.add(new ToolBarContent(toolBar, false, false), lookup);
	}

	public void clearOutput() {
		model.clear();
	}
}
