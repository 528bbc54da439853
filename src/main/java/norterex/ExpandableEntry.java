package norterex;

import java.util.List;

/** A tree entry that brings its own children. */
public interface ExpandableEntry extends TreeEntry {
	List<BranchNode> getChildren();
}
