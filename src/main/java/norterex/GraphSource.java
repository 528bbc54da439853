package norterex;

import java.util.Collection;
import java.util.Set;

/**
 * The log settings of a graph: the refs to show and whether tags, merges and stashes are included.
 */
public abstract class GraphSource extends GraphRootsModel {

	protected GraphSource(LogRootSettings settings) {
		super(settings);
	}

	public abstract Set getRefs();

	/** The refs the layout starts from in the given state. */
	public abstract Set collectRefs(RepoView state);

	public abstract Collection getSelectedRefs(RepoView state);

	public abstract boolean isAllowMerges();

	public abstract boolean isIncludeStashes();

	public abstract boolean isIncludeTags();
}
