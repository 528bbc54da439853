package norterex;

import org.eclipse.swt.graphics.Image;

/** Images of the diff view actions (blank placeholders while the icons are missing). */
public final class DiffImages {
	private DiffImages() {
	}

	public static Image getReloadImage() {
		return Images.get("reload");
	}

	public static Image getSwapImage() {
		return Images.get("swap");
	}

	public static Image getPreviousChangeImage() {
		return Images.get("previous-change");
	}

	public static Image getNextChangeImage() {
		return Images.get("next-change");
	}
}
