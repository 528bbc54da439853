/*
 * Chooses colors for the commit graph. Connector and dot colors follow each commit node's
 * SyncState, while branch-label and head colors come from the supplied scheme. A row is
 * highlighted when a ref of its source node points at its target and is not valid. initialize must
 * run with the Display before any color getter, since it creates the SyncStateColors and
 * initializes the scheme; dispose releases both. The Object overloads cast to RowBuilder and
 * delegate to the typed methods.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphColorProvider extends GraphColorBase {
	private final ColorScheme palette;

	private SyncStateColors colors;

	public GraphColorProvider(@NotNull GraphColors scheme) {
		this.palette = scheme;
	}

	@Override
	public void initialize(@NotNull Display display) {
		super.initialize(display);
		// colors stays null until this runs, so the color getters throw NullPointerException if
		// called earlier.
		this.colors = new SyncStateColors(display);
		this.palette.initialize(display);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Disposes the colors this class created and lets the scheme release its own.
		ColorUtil.disposeColors(this.colors);
		this.palette.dispose();
	}

	@Override
	public void customizeRow(RowData data, List list, boolean expanded, RowFlags flags) {
		final CommitNode source = (CommitNode)data.getSource();
		final CommitNode target = (CommitNode)data.getTarget();
		// Scans the source node's refs for one pointing at the target. The first invalid match
		// sets the highlight and ends the loop, so flags is left untouched when nothing matches.
		for (GitRepo ref : (List<GitRepo>)source.getRefs()) {
			if (ref.getNode() == target && !(Boolean)ref.isValid()) {
				flags.setHighlight(true);
				break;
			}
		}
	}

	@NotNull
	@Override
	public Color getRowColor(RowData data, List list, boolean expanded, RowFlags flags) {
		// The connector color comes from the node chosen by getCommit, which may be the previous
		// row's node rather than this row's.
		final CommitNode commit = this.getCommit(data);
		final SyncState kind = commit.getKind();
		// AHEAD maps to the ahead color, and BEHIND and INCOMING share the behind color. AUXILIARY
		// has its own color, and any other kind must be COMMON or the assertion fails.
		if (kind == SyncState.AHEAD) {
			final Color result = this.colors.getAheadConnectorColor();
			return result;
		} else if (kind != SyncState.BEHIND && kind != SyncState.INCOMING) {
			if (kind == SyncState.AUXILIARY) {
				final Color result = this.colors.getAuxiliaryConnectorColor();
				return result;
			} else {
				Assertions.assertTrue(kind == SyncState.COMMON);
				final Color result = this.colors.getCommonConnectorColor();
				return result;
			}
		} else {
			final Color result = this.colors.getBehindConnectorColor();
			return result;
		}
	}

	@NotNull
	public Color getCommitColor(@NotNull RowBuilder row) {
		final CommitNode commit = (CommitNode)row.getNode();
		final SyncState kind = commit.getKind();
		// INCOMING, BEHIND and AUXILIARY each have their own dot color. AHEAD uses the pushable
		// color unless the node is an anchor, which gets the ahead color; otherwise the kind is
		// asserted to be COMMON.
		if (kind == SyncState.INCOMING) {
			final Color result = this.colors.getIncomingDotColor();
			return result;
		} else if (kind == SyncState.AHEAD) {
			if (!commit.isAnchor()) {
				final Color result = this.colors.getPushableColor();
				return result;
			} else {
				final Color result = this.colors.getAheadDotColor();
				return result;
			}
		} else if (kind == SyncState.BEHIND) {
			final Color result = this.colors.getBehindDotColor();
			return result;
		} else if (kind == SyncState.AUXILIARY) {
			final Color result = this.colors.getAuxiliaryDotColor();
			return result;
		} else {
			Assertions.assertTrue(kind == SyncState.COMMON);
			final Color result = this.colors.getCommonDotColor();
			return result;
		}
	}

	@NotNull
	public Color getColorFor(@NotNull RowBuilder row, @NotNull CommitLabelPart part) {
		// The color depends only on the label part, as resolved by the scheme.
		final Color result = this.palette.getBranchColor(part);
		return result;
	}

	@NotNull
	@Override
	public Color getDefaultColor() {
		final Color result = this.palette.getHeadColor();
		return result;
	}

	@Nullable
	public Color getBackground(@NotNull RowBuilder row, boolean param) {
		// Always null, so no row gets a background from this provider.
		return null;
	}

	// Use the previous row's node unless its lane index is exactly one past this row's index.
	@NotNull
	private CommitNode getCommit(RowData data) {
		RowData previous = data.getPrevious();
		if (previous != null) {
			// data.getIndex() must be non-null here; Assertions.nonNull enforces that before the
			// comparison.
			Integer laneIndex = Assertions.nonNull(data.getIndex());
			// Example: if this row's index is 2, a previous lane index of 3 selects this row's own
			// node, while 1 or 4 selects the previous row's node.
			if (previous.getLane().getIndex() != laneIndex + 1) {
				final CommitNode result = (CommitNode)previous.getCell().getNode();
				return result;
			}
		}

		final CommitNode result = (CommitNode)data.getCell().getNode();
		return result;
	}

	@Override
	@NotNull
	public Color getCommitColor(@NotNull Object row) {
		// The Object overloads cast to RowBuilder, so passing another row type throws
		// ClassCastException.
		Color result = this.getCommitColor((RowBuilder)row);
		return result;
	}

	@Override
	@NotNull
	public Color getColorFor(@NotNull Object row, @NotNull CommitLabelPart part) {
		Color result = this.getColorFor((RowBuilder)row, part);
		return result;
	}

	@Override
	@Nullable
	public Color getBackground(@NotNull Object row, boolean b) {
		return this.getBackground((RowBuilder)row, b);
	}
}
