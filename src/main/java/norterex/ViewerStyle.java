/*
 * Allocates four SWT colours on one display when constructed and hands them out through getters,
 * the arrow colour also serving as the NavigationColors colour. The colours are native resources:
 * the owner calls dispose once, and after that no colour from a getter may be used.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/** The colours a diff viewer paints with: changed, added and removed lines and the arrows. */
public final class ViewerStyle implements NavigationColors {
	private final Color arrowColor;
	private final Color changedColor;
	private final Color addedColor;
	private final Color removedColor;

	public ViewerStyle(Display display) {
		arrowColor = new Color(display, 90, 120, 200);
		changedColor = new Color(display, 220, 230, 250);
		addedColor = new Color(display, 215, 245, 215);
		removedColor = new Color(display, 250, 215, 215);
	}

	@Override
	public Color getArrowColor() {
		return arrowColor;
	}

	public Color getChangedColor() {
		return changedColor;
	}

	public Color getAddedColor() {
		return addedColor;
	}

	public Color getRemovedColor() {
		return removedColor;
	}

	public void dispose() {
		arrowColor.dispose();
		changedColor.dispose();
		addedColor.dispose();
		removedColor.dispose();
	}
}
