package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.Nullable;

/** The window bounds that the editor windows of one kind share, kept while the application runs. */
public final class WindowState {
	private Rectangle bounds;

	public @Nullable Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(@Nullable Rectangle bounds) {
		this.bounds = bounds;
	}
}
