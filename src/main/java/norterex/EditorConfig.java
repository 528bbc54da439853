package norterex;

import com.miratra.common.gui.UiContext;
import org.jetbrains.annotations.NotNull;

/**
 * What the editors of a window share: the store that keeps their window bounds.
 */
public final class EditorConfig {
	private final UiContext root;

	public EditorConfig(@NotNull UiContext root) {
		this.root = root;
	}

	@NotNull
	public UiContext getRoot() {
		return root;
	}
}
