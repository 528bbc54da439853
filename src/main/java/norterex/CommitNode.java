package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit of the outgoing/incoming layout: its side (sync state), its links to the parent nodes
 * shown (each a GitRepo of target node and whether the link is direct) and its labels.
 */
public class CommitNode extends GraphNode implements Item, EditableCommit {
	@NotNull
	private final CommitSource source;
	@NotNull
	private final Tree node;
	@NotNull
	private final SyncState state;
	private final boolean head;
	@Nullable
	private final LabelKind labelKind;
	@NotNull
	private final List labels;
	private final List<GitRepo> parentLinks = new ArrayList<>();
	private boolean tail;
	private final RowBuilder rowBuilder = new RowBuilder(this);

	public CommitNode(@NotNull CommitSource source, @NotNull Tree node, @NotNull SyncState state, @Nullable LabelKind labelKind,
			boolean pushable, boolean head, boolean tag, @NotNull List labels) {
		super(node.getCommit(), null, null);
		// The layout's node is the commit's listing (CommitListing), which the rows show.
		this.ref = node instanceof CommitListing ? (CommitListing) node : null;
		this.source = source;
		this.node = node;
		this.state = state;
		this.head = head;
		this.labelKind = labelKind;
		this.labels = labels;
	}

	@NotNull
	public CommitSource getSource() {
		return source;
	}

	/**
	 * The view's source also gives the repository the commit belongs to.
	 */
	@NotNull
	public CommitSource getRepositoryContext() {
		return source;
	}

	@NotNull
	public CommitSource getCommitEntry() {
		return source;
	}

	@NotNull
	public Tree getNode() {
		return node;
	}

	@NotNull
	public SyncState getState() {
		return state;
	}

	@NotNull
	public SyncState getSyncState() {
		return state;
	}

	@NotNull
	public SyncState getKind() {
		return state;
	}

	@NotNull
	public String getHash() {
		return getName();
	}

	public Commit getCommitKey() {
		return getCommit();
	}

	@Nullable
	public CommitEntry getEntry() {
		return (CommitEntry) getPayload();
	}

	@Nullable
	public CommitListing getListing() {
		return ref != null || getEntry() == null ? ref : getEntry().getListing();
	}

	/**
	 * Links this node to a parent node; an indirect link skips commits that are not shown.
	 */
	public void linkTo(@NotNull CommitNode parent, boolean direct) {
		parentLinks.add(new GitRepo(parent, direct));
	}

	/**
	 * The live list of parent links.
	 */
	@NotNull
	public List getParentLinks() {
		return parentLinks;
	}

	@NotNull
	public List getRefs() {
		return parentLinks;
	}

	@NotNull
	public List getParentEntries() {
		return parentLinks;
	}

	/** The row this node is painted in: its lane and its edges to the rows of its parents. */
	@NotNull
	public RowBuilder getRowBuilder() {
		return rowBuilder;
	}

	public void setTail(boolean tail) {
		this.tail = tail;
	}

	public void setIndex(int index) {
		setRow(index);
	}

	public boolean isMerge() {
		return node.getParentCommits().size() > 1;
	}

	/**
	 * The head commit anchors the layout.
	 */
	public boolean isAnchor() {
		return head;
	}

	/**
	 * Only ahead commits are local-only.
	 */
	public boolean isPushed() {
		return state != SyncState.AHEAD;
	}

	/**
	 * Outgoing commits other than merges can be edited.
	 */
	public boolean isEditable() {
		return getReadOnlyReason() == null;
	}

	/**
	 * Commits of the current branch (ahead or common, the latter already pushed) other than merges
	 * and the commits below them (SHARED: the layout's merges and their ancestors).
	 */
	@Nullable
	public String getReadOnlyReason() {
		return state != SyncState.AHEAD && state != SyncState.COMMON ? "it is not a commit of the current branch" : isMerge() ? "it is a merge commit"
				: labelKind == LabelKind.SHARED ? "it is below a merge commit" : null;
	}

	public String getDisabledReason() {
		return getReadOnlyReason();
	}

	/** The message to edit and the commit's own message. */
	public GitRepo<String, String> getMessageHolder() {
		return new GitRepo<>(getListing().getMessage(), getListing().getMessage());
	}

	/**
	 * The commit has parents but none of them is linked.
	 */
	public boolean isShallow() {
		return !tail && parentLinks.isEmpty() && !node.getParentCommits().isEmpty();
	}

	@NotNull
	public String getGroupKey() {
		return state.name();
	}

	/**
	 * The first label, else the commit name.
	 */
	@NotNull
	public String getSortKey() {
		return labels.isEmpty() ? getName() : String.valueOf(labels.get(0));
	}
}
