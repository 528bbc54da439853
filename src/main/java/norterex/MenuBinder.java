package norterex;

import com.miratra.common.gui.Action;

/** Puts the actions of a window into its menus by their keys. */
public interface MenuBinder {
	void bind(Object key, Action action);
}
