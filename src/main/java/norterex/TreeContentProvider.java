/*
 * Supplies tree nodes sorted by name and labelled through the owning view's label provider.
 * Collection takes the root nodes plus the direct children of roots whose source is a group or
 * folder source, passing the same seen set to each addNodes call.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class TreeContentProvider extends NodeTreeProvider {

	final BranchView owner;

	TreeContentProvider(@SuppressWarnings("hiding") BranchView owner) {
		this.owner = owner;
	}

	@Override
	protected @NotNull NodeComparator createComparator() {
		@SuppressWarnings("null")
		@NotNull SortingComparator comparator = new SortingComparator(SortOrder.BY_NAME);
		return comparator;
	}

	protected String formatNode(@NotNull BranchNode node) {
		return owner.labelProvider.getLabel(node);
	}

	@Override
	protected void collectNodes(TreeSnapshot snapshot, Set seen,
			List result) {

		List items = snapshot.getRootNodes();

		addNodes(items, result, seen);

		for (Iterator it1 = items.iterator(); it1.hasNext(); ) {
			BranchNode r = (BranchNode) it1.next();
			NodeSource provider = r.getSource();

			// Only one level below such roots is added; deeper descendants are not collected here.
			if ((provider instanceof GroupNodeSource)
					|| (provider instanceof FolderNodeSource)) {
				List list = r.getChildren();
				addNodes(list, result, seen);
			}
		}
	}

	@Override
	protected String getText(@NotNull Object o) {
		return formatNode((BranchNode) o);
	}
}
