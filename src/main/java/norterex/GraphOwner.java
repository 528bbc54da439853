package norterex;

import java.util.List;

import com.miratra.common.gui.ViewContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view showing the rows of a commit graph: it takes new rows and keeps the selection.
 */
public abstract class GraphOwner extends GraphRootsTable {

	protected GraphOwner(@NotNull ViewContext context) {
		super(context);
	}

	@Nullable
	public abstract CommitRefs getSelection();

	public abstract void setSelection(@NotNull CommitRefs selection);

	public abstract void setSelected(@Nullable Commit commit);

	/** Shows the given graph nodes, top to bottom. */
	public abstract void update(@NotNull List nodes);
}
