package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The branches a branch selection dialog offers and which of them are shown.
 */
public interface BranchSelectionModel {
	void setVisibilityFilter(@NotNull CommitVisibilityFilter filter);

	@NotNull
	List<RefItem> getBranches();

	boolean isSelected(@NotNull RefItem branch);

	void setSelected(@NotNull RefItem branch, boolean selected);
}
