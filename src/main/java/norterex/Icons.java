package norterex;

import org.eclipse.swt.graphics.Image;

/** Icons of the commit dialog and message field. */
final class Icons {
	private Icons() {
	}

	static Image getCommit() {
		return Images.get("commit");
	}

	static Image getHistoryIcon() {
		return Images.get("history");
	}

	static Image warning() {
		return Images.get("warning");
	}
}
