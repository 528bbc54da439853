package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.common.gui.Action;

/** A window showing one editor, with the actions registered for its menus under their keys. */
public class EditorWindow {
	private final String windowId;
	private final WindowState state;
	private final Map<Object, Action> actions = new LinkedHashMap<>();

	protected EditorWindow(String windowId, WindowState state, EditorSettings settings) {
		this.windowId = windowId;
		this.state = state;
	}

	protected void registerAction(Object key, Action action) {
		actions.put(key, action);
	}

	public Map<Object, Action> getActionMap() {
		return actions;
	}

	public String getWindowId() {
		return windowId;
	}

	public WindowState getWindowState() {
		return state;
	}
}
