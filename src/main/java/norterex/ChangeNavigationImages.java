package norterex;

import org.eclipse.swt.graphics.Image;

/** Icons of the change navigation items. */
final class ChangeNavigationImages {
	static Image previousChangeIcon() {
		return Images.get("previous-change");
	}

	static Image nextChangeIcon() {
		return Images.get("next-change");
	}
}
