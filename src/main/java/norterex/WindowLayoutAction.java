package norterex;

import java.util.Map;

import org.eclipse.swt.graphics.Rectangle;

import com.miratra.common.gui.Action;

/**
 * Keeps the current window bounds as the layout of the windows of its kind: in the shared state
 * and, as "x,y,width,height", in the layout store.
 */
final class WindowLayoutAction extends ActionBase {
	public static final ActionId KEY = ActionId.of("window.save-layout");

	private final String key;
	private final WindowState state;
	private final Map<String, String> store;
	private final EdtContext context;

	private WindowLayoutAction(String title, String key, WindowState state, Map<String, String> store, EdtContext context) {
		super("Save Layout of " + title);
		this.key = key;
		this.state = state;
		this.store = store;
		this.context = context;
	}

	static Action create(String windowId, String title, String id, WindowState state, Map<String, String> store, EdtContext context) {
		return new WindowLayoutAction(title, id + "." + windowId, state, store, context);
	}

	@Override
	protected void perform() {
		Rectangle bounds = context.getShell().getBounds();
		state.setBounds(bounds);
		store.put(key, bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
	}
}
