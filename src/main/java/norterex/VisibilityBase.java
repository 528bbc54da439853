package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.GuiCell;

/**
 * Decides which rows of a file table are shown, by the View menu's filter options; a hidden row
 * carries the reason. Renders and sorts rows by that decision.
 */
public abstract class VisibilityBase {
	/** The View menu's filter toggles; a rule whose toggle is off hides matching rows. */
	public interface Options {
		boolean hidesUnmodified();

		boolean hidesUnstagedChanges();

		boolean hidesModified();

		boolean hidesIgnored();

		boolean hidesNested();

		boolean hidesSkippedOrUnknown();

		boolean hidesUntracked();

		boolean hidesSelectionMismatch();
	}

	protected Options options;

	public void setOptions(@NotNull Options options) {
		this.options = options;
	}

	@NotNull
	protected abstract Visibility computeVisibility(FileTableRow node, @Nullable SelectableItem sel);

	protected abstract boolean isHiddenByKind(@NotNull SelectableItem sel);

	public boolean isVisible(@NotNull FileTableRow node, @Nullable SelectableItem sel) {
		return computeVisibility(node, sel) == Visibility.visible;
	}

	public void render(@NotNull FileTableRow item, @NotNull GuiCell cell) {
		cell.setText(isVisible(item, null) ? String.valueOf(item) : "(" + item + ")");
	}

	/** Shown rows sort before hidden ones, hidden ones by reason. */
	public Integer getSortKey(@NotNull FileTableRow item) {
		return computeVisibility(item, null).ordinal();
	}
}
