/*
 * Orders the group nodes of the branch tree. Two remotes are first split by whether each is named
 * "origin", then any two nodes by priority and last by name, the first non-zero result deciding.
 * compare casts both arguments to Target.
 */
package norterex;

import java.util.Comparator;

class BranchComparator implements Comparator {
	final BranchTreeBuilder outer;

	BranchComparator(BranchTreeBuilder outer) {
		this.outer = outer;
	}

	public int compareNodes(Target node1, Target node2) {
		// the "origin" remote is ordered before other remotes
		if ((node1 instanceof RemoteEntry)
			&& (node2 instanceof RemoteEntry))
		{
			int cmp = Objects2.compare("origin".equals(node1.getName()), "origin".equals(node2.getName()));
			if (cmp != 0) {
				return cmp;
			}
		}

		// Priorities come from BranchTreeBuilder's settings-backed constants, so the fixed groups
		// keep a stable order whatever their names.
		int cmp = Objects2.compare(node1.getPriority(), node2.getPriority());
		if (cmp != 0) {
			return cmp;
		}

		cmp = Objects2.compare(node1.getName(), node2.getName());
		return cmp;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareNodes((Target)object1, (Target)object2);
	}
}
