package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A graph filter that is set in a dialog: it carries the dialog's style, heading, message and
 * image, and the short name of its menu item. Running it shows the dialog.
 */
public abstract class FilterAction {
	private final int style;
	private final String heading;
	private final String message;
	@Nullable
	private final Image image;
	@NotNull
	private final EdtContext parent;
	private String shortName;

	protected FilterAction(int style, String heading, String message, @Nullable Image image, @NotNull EdtContext parent) {
		this.style = style;
		this.heading = heading;
		this.message = message;
		this.image = image;
		this.parent = parent;
		this.shortName = heading;
	}

	/** Shows the filter's dialog and applies its result. */
	public final void run() {
		applyResult(new DialogRunner());
	}

	protected abstract void applyResult(@NotNull DialogRunner runner);

	/** Gets whether the dialog was confirmed. */
	protected abstract void onChanged(boolean changed);

	protected final void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public final String getShortName() {
		return shortName;
	}

	final int getStyle() {
		return style;
	}

	final String getHeading() {
		return heading;
	}

	final String getMessage() {
		return message;
	}

	@NotNull
	final EdtContext getParent() {
		return parent;
	}
}
