package norterex;

import java.util.Collections;
import java.util.List;

/** A section of a branch group: the branches whose names share a path prefix, e.g. "team/a". */
public final class ExtraMarker implements BranchNode, TreeEntry {
	private final String name;

	public ExtraMarker(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A section stands for no repository object. */
	@Override
	public NodeSource getSource() {
		return null;
	}

	/** The tree gives a section its branches; the marker itself has none. */
	@Override
	public List getChildren() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return name;
	}
}
