package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the file actions.
 */
final class ActionIcons {
	private ActionIcons() {
	}

	static Image getUnstageIcon() {
		return DvcsImages.getUnstageImage();
	}
}
