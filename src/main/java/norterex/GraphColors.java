/*
 * Color scheme and row-kind source for the graph. initialize loads five named colors from
 * ColorResources for the display, and getBranchColor picks one per label part. getKind marks a row
 * dashed or solid from parent and ref counts, and showAux switches whether support-only branches
 * get their own color.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class GraphColors implements ColorScheme, KindSource {
	private Color localColor;
	private Color remoteColor;
	private Color auxColor;
	private Color otherColor;
	private Color headColor;
	private boolean showAux;

	public GraphColors() {
	}

	@Override
	public void initialize(Display display) {
		this.localColor = ColorResources.getColor("graph.branch.local", display);
		this.remoteColor = ColorResources.getColor("graph.branch.remote", display);
		this.auxColor = ColorResources.getColor("graph.branch.auxiliary", display);
		this.otherColor = ColorResources.getColor("graph.branch.other", display);
		this.headColor = ColorResources.getColor("graph.headarrow", display);
	}

	@Override
	public void dispose() {
	}

	@Override
	public Color getBranchColor(CommitLabelPart branchPart) {
		final CommitDescriptor part = (CommitDescriptor)branchPart;
		final Branch branch = part.getCommit();
		// Label parts without a branch use the other color. Support-only parts use the auxiliary
		// color only while showAux is on; otherwise remote branches get the remote color and the
		// rest the local color.
		if (branch == null) {
			return this.otherColor;
		} else if (this.showAux && part.isSupportOnly()) {
			return this.auxColor;
		} else {
			return branch.isRemote(true) ? this.remoteColor : this.localColor;
		}
	}

	@Override
	public Color getHeadColor() {
		return this.headColor;
	}

	@NotNull
	public RowKind getKind(@NotNull CommitNode node) {
		// A row is dashed when its node has more parents than refs and is not a merge. For
		// example, 2 parents, 1 ref and no merge give DASHED, while equal counts give SOLID.
		final RowKind kind = node.getParents().size() > node.getRefs().size() && !node.isMerge() ? RowKind.DASHED : RowKind.SOLID;
		return kind;
	}

	public boolean isShowAux() {
		return this.showAux;
	}

	public void setShowAux(boolean showAux) {
		this.showAux = showAux;
	}

	@NotNull
	@Override
	public RowKind getKind(@NotNull GraphNode node) {
		RowKind result = this.getKind((CommitNode)node);
		return result;
	}
}
