/*
 * Graph layout whose clustering and layout key come from the graph settings. The settings are read
 * again on every call, so setting changes apply to the next layout.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ViewBuilder extends GraphLayout {

	final GraphSettings source;
	final LogGraphModel owner;

	ViewBuilder(LogGraphModel owner, RowProvider rows, Ranker ranker, GraphSettings source) {
		super(rows, ranker);
		this.owner = owner;
		this.source = source;
	}

	@Override
	protected boolean isClustered() {
		return source.isGroupCommitsByBranch();
	}

	@Override
	protected @NotNull LayoutKey createLayout() {
		return new LayoutKey(
			source.getFarDistance(),
			source.getColumnCompactingTolerance());
	}
}
