package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view showing the rows of a commit graph: it takes new rows and keeps the selection.
 */
public interface GraphOwner {

	/**
	 * The rows shown, top to bottom.
	 */
	@NotNull
	List getRows();

	boolean isDisposed();

	@Nullable
	CommitRefs getSelection();

	void setSelection(@NotNull CommitRefs selection);

	void setSelected(@Nullable Commit commit);

	void update(@NotNull List rows);
}
