package norterex;

import org.eclipse.swt.graphics.Image;

/** Icons of the log window's views. */
final class ViewIcons {
	static Image getDetailsIcon() {
		return Images.get("details");
	}
}
