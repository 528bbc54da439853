package norterex;

import org.eclipse.swt.widgets.Menu;

/** Fills the context menu of a diff viewer side before it opens. */
public interface ContextMenuProvider {
	void fillMenu(Menu menu, boolean left);
}
