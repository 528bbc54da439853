/*
 * Journal page of outgoing commits. It loads the current repository's tracking graph and lays out
 * ahead, behind, auxiliary and common commits for the graph table. It runs commit moves and
 * squashes after asking about pushed commits. loadCommits rebuilds auxBranches under the view's
 * monitor and fires refreshGate; the Options menu and the auxiliary chooser read that list.
 * Display choices are stored in Preferences, and the toggle actions write a key and then call
 * refresh. setSelectionModel must run before loading, selecting or describing, because those read
 * selectionModel. setupTable must run before createControl, which attaches the graph that
 * setupTable creates.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.StyledTextBuilder;
import com.miratra.q.gui.ResultCallback;
import com.miratra.common.gui.ToolBars;

public final class JournalView extends OutgoingCommitsPage<Item, UndoableCommand, RepoKey>
{
	/**
	 * Per-section commit limits handed to CommitLayoutBuilder.buildLayout. Each is read once, when
	 * the class loads, from the named setting.
	 */
	private static final int MAX_AHEAD_COMMITS = Settings2.getInt("journal.layout.maxAheadCommits", 1, 1000, 20);
	private static final int MAX_BEHIND_COMMITS = Settings2.getInt("journal.layout.maxBehindCommits", 1, 1000, 20);
	private static final int MAX_AUXILIARY_COMMITS = Settings2.getInt("journal.layout.maxAuxiliaryCommits", 1, 1000, 50);

	public static final int MAX_COMMON_COMMITS = Settings2.getInt("journal.layout.maxCommonCommits", 1, 1000, 10);

	final TrackingStateCache repository3;
	final CommandRunner commands;

	private final GraphStyle graphStyle;

	final Handler settings;
	final RootSettingsProvider rebaseStore;
	final Preferences preferences;

	final EdtContext context;

	/**
	 * Fired in loadCommits whenever it enters its synchronized block, even when there is no
	 * tracking graph. Also handed to AuxBranchChooser as its lock object.
	 */
	private final RefreshGate refreshGate = new RefreshGate();

	final GraphColors auxColors;
	CurrentEntryProvider selectionModel;
	GraphRenderer graph;

	/**
	 * Name-sorted auxiliary branches. loadCommits replaces this list under the view's monitor.
	 * Until the first load it is an immutable empty list, so it reads as empty.
	 */
	List auxBranches = Collections.emptyList();

	public JournalView(@NotNull TrackingStateCache trackingCache, @NotNull DetailOptions options, @NotNull CommandRunner commands, @NotNull GraphStyle graphStyle, @NotNull Handler settings, @NotNull RootSettingsProvider rebaseStore, DependencyRegistry registry, @NotNull Preferences preferences, @NotNull EdtContext context)
	{
		super(trackingCache, options);

		this.repository3 = trackingCache;
		this.commands = commands;

		this.graphStyle = graphStyle;
		this.settings = settings;
		this.rebaseStore = rebaseStore;
		this.preferences = preferences;

		this.context = context;

		this.auxColors = new GraphColors();
		// Registers the view with the tracking cache, plus a listener that invalidates that cache
		// when the modify-history preference changes.
		trackingCache.register(this);

		registry.register("settings.preferences.modifyHistory", new ModifyHistorySettingsListener(this, trackingCache));
	}

	protected void onCommitsSelected(@NotNull CommitNode source, @NotNull CommitNode target, boolean cherryPick, boolean squash, @NotNull UndoableCommand options)
	{
		// Each GitRepo pairs a commit with a flag: the source with false and the target with
		// cherryPick. confirmModifyPushed reads these back as target and with-descendants.
		Set nodes = new HashSet();
		nodes.add(new GitRepo(source, false));
		nodes.add(new GitRepo(target, cherryPick));
		MoveCommitTask moveTask = new MoveCommitTask(this, source, target, cherryPick, squash, options);
		// Either way, the task is handed to confirmModifyPushed rather than run here. A squash
		// wraps the move task in a MoveSquashTask.
		if (squash)
			confirmModifyPushed(nodes, new MoveSquashTask(this, source, target, moveTask));
		else
			confirmModifyPushed(nodes, moveTask);
	}

	@Override
	protected void setupTable(@NotNull DetailOptions options, @NotNull CommitTable columns)
	{
		// The graph column is created here. createControl and the show-refs setup use it later, so
		// it is null until this has run.
		this.graph = new CommitDropHandler(this, new CommitChildrenProvider(), new GraphColorProvider(this.auxColors), this.auxColors, new ReferenceResolver(null));
		this.graph.setShowRefs(this.preferences.getBoolean("journal.graph.showRefs", true));
		columns.addColumn(this.graph, true, 500);
		columns.addColumn(new CommitNameProvider(this, ColumnFactory.nameColumn()), true, 150);
		columns.addColumn(new CommitSubjectProvider(this, ColumnFactory.subjectColumn()), false, 200);
		columns.addColumn(new DateColumnRenderer(options), true, 100);
		columns.addColumn(new CommitIdProvider(this, "ID"), false, 100);
	}

	@NotNull
	protected String describeCommit(@NotNull CommitNode node)
	{
		// Group key and commit id joined by a NUL character. For example, group "g" and id "abc"
		// give "g\0abc".
		String key = node.getGroupKey() + "\0" + node.getCommit().getId();
		return key;
	}

	@Override
	protected void applyChange(RepoKey key, Commit commit)
	{
		// checkThread guards that this runs on the UI thread. The cache is cleared first, so the
		// queued async refresh works from fresh state. A default-scope refresh of the repository
		// root is then scheduled and flushed.
		com.miratra.common.gui.Dispatch.checkThread();
		this.repository3.clear();
		com.miratra.common.gui.Dispatch.runAsync(() -> {
			this.refresh(commit, false);
		}, this.getTable());
		RepositoryRefresh.schedule(key.getRoot(), RefreshScope.DEFAULT);
		RepositoryRefresh.flush();
	}

	@Override
	protected List loadCommits(Commit initialSelection, RepoPath path)
	{
		RepoNode repo = this.selectionModel.getCurrentRepo();
		// With no current repository this returns null before touching auxBranches, so the
		// previous list stays.
		if (repo == null)
			return null;
		CommitGraph trackingGraph = this.repository3.getTrackingGraph(repo);
		synchronized(this)
		{
			// A new list is assigned even when no graph is found, which leaves auxBranches empty
			// in that case.
			this.auxBranches = new ArrayList();
			if (trackingGraph == null)
			{
				this.refreshGate.fire();
				return null;
			}
			Iterator iterator = trackingGraph.getCommits().iterator();
			while (iterator.hasNext())
			{
				Branch branch = (Branch)iterator.next();
				// Keeps local branches and those that match(true). Then it removes the graph's
				// start and left refs, dropping one equal entry each, or nothing if absent.
				if (branch.isLocal() || branch.matches(true))
					this.auxBranches.add(branch);
			}
			this.auxBranches.remove(trackingGraph.getStartRef());
			this.auxBranches.remove(trackingGraph.getLeftRef());
			// For example, "main" and "dev" become "dev", "main".
			Collections.sort(this.auxBranches, java.util.Comparator.comparing(Branch::getName));
			this.refreshGate.fire();
		}
		CommitSource source = CommitSource.create(repo, trackingGraph.getStartRef());
		HighlightMode mode;
		// With incoming off, the mode is NONE whatever the behind setting is. With incoming on, it
		// is ALL if behind commits are also wanted, else INCOMING.
		if(this.isShowIncomingCommits())
			if(this.isShowBehindNotIncomingCommits())
				mode = HighlightMode.ALL;
			else
				mode = HighlightMode.INCOMING;
		else
			mode = HighlightMode.NONE;
		return CommitLayoutBuilder.buildLayout(trackingGraph, source, MAX_AHEAD_COMMITS, MAX_BEHIND_COMMITS, MAX_AUXILIARY_COMMITS, MAX_COMMON_COMMITS, graphStyle.getStyle(), mode, this.isShowCommonCommits());
	}

	@NotNull
	@Override
	public EdtContext getContext()
	{
		EdtContext context = this.context;
		return context;
	}

	@Override
	public boolean isMoveAllowed()
	{
		return true;
	}

	@NotNull
	@Override
	protected Set getSelectedIds()
	{
		// Ids of the selected nodes. Each selected node must be a RepoNode, or the cast fails.
		Set set = new HashSet();
		Iterator iterator = this.selectionModel.getSelectedNodes().iterator();
		while (iterator.hasNext())
		{
			RepoNode node = (RepoNode)iterator.next();
			set.add(node.getId());
		}
		return set;
	}

	@NotNull
	@Override
	protected RepoPath getFilter()
	{
		RepoSelection selection = this.selectionModel.getSelectedEntry();
		// With no selected entry, the filter is RepoPath.EMPTY.
		RepoPath path = selection != null ? selection.getPath() : RepoPath.EMPTY;
		return path;
	}

	@Override
	protected Control createControl(@NotNull Composite composite)
	{
		// Relies on graph having been set by setupTable.
		graph.attachTo(this.getTable());

		ToolBar optionsToolbar = ToolBars.createToolBar(composite);

		ActionBase showRefsAction = new ShowRefsAction(this, "Show Branch Labels");
		showRefsAction.setCheckable(true);
		showRefsAction.setChecked(graph.isShowRefs());

		ActionBase showBehindAction = new ShowBehindAction(this, "  Show Rewritten Behind Commits");
		showBehindAction.setCheckable(true);
		showBehindAction.setChecked(isShowBehindNotIncomingCommits());
		// The behind toggle is enabled only while incoming commits are shown.
		// ShowIncomingCommitsAction updates this on each toggle.
		showBehindAction.setEnabled(isShowIncomingCommits());

		ActionBase showIncomingAction = new ShowIncomingCommitsAction(this, "Show Incoming Commits", showBehindAction);
		showIncomingAction.setCheckable(true);
		showIncomingAction.setChecked(isShowIncomingCommits());

		ActionBase showCommonAction = new ShowCommonCommitsAction(this, "Show Common Commits");
		showCommonAction.setCheckable(true);
		showCommonAction.setChecked(isShowCommonCommits());

		ActionBase auxColorAction = new ShowAuxRefColorAction(this, "Use Special Color for Auxiliary Branch");
		auxColorAction.setCheckable(true);
		// One stored value sets both the graph colors and the check state, so they start in step.
		boolean useAuxColor = preferences.getBoolean("journal.graph.showAuxRefWithOwnColor", false);
		auxColors.setShowAux(useAuxColor);
		auxColorAction.setChecked(useAuxColor);

		// The chooser gets refreshGate, the object loadCommits fires, as its lock.
		AuxBranchChooser auxChooser = new AuxBranchChooser(this, refreshGate);
		MenuBuilder menu = new MenuBuilder(optionsToolbar, false, false);
		menu.contribute(new JournalOptionsMenuContributor(this, auxChooser, showRefsAction, auxColorAction, showIncomingAction, showBehindAction, showCommonAction));

		return optionsToolbar;
	}

	public void setSelectionModel(@NotNull CurrentEntryProvider selectionModel)
	{
		super.setSelectionModel(selectionModel);

		// The base class gets the model first, then this view keeps its own reference for
		// loadCommits and the selection reads.
		this.selectionModel = selectionModel;
	}

	public CommitSelection createState()
	{
		CommitSelection state = new CommitSelection(this.getCommitItems(), this.getSelectedCommits());
		return state;
	}

	/** The selected commits as CommitItems, read from the current repository; why a row can't be modified is its warning. */
	private Set getCommitItems()
	{
		// LinkedHashSet keeps the items in selection order.
		Set items = new java.util.LinkedHashSet();
		RepoNode repo = this.selectionModel.getCurrentRepo();
		// Returns empty without opening the repository when there is no repository or no
		// selection.
		if (repo == null || this.getSelectedCommits().isEmpty())
			return items;
		// The JGit repository and the RevWalk are both closed by try-with-resources, including on
		// a read failure.
		try (org.eclipse.jgit.lib.Repository git = org.eclipse.jgit.api.Git.open(repo.getDirectory()).getRepository();
				org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(git))
		{
			for (Object row : this.getSelectedCommits())
			{
				CommitNode node = (CommitNode)row;
				// Each selected row must be a CommitNode. Its read-only reason is carried into the
				// item.
				items.add(new CommitItem(new CommitData(RepoPath.ROOT, walk.parseCommit(node.getCommit())), repo.getRepository(), node.getReadOnlyReason()));
			}
		}
		catch (java.io.IOException ex)
		{
			// An IOException becomes an unchecked IllegalStateException that names the directory
			// and keeps the cause.
			throw new IllegalStateException("The commits of " + repo.getDirectory() + " could not be read: " + ex.getMessage(), ex);
		}
		return items;
	}

	public void confirmModifyPushed(@NotNull Collection nodes, @NotNull Runnable onConfirm)
	{
		// Maps each affected target commit to its with-descendants flag; when targets repeat, the
		// last flag wins.
		Map pushed = new HashMap();

		for (Object node : nodes)
		{
			GitRepo entry = (GitRepo) node;
			pushed.put(entry.getTarget(), entry.isWithDescendants());
		}

		// only ask when one of the affected commits is already pushed
		boolean isAnyModifyPushed = false;

		for (Object commitObject : this.getSelectedCommits())
		{
			CommitNode commitNode = (CommitNode) commitObject;

			// A selected commit counts if any of its parent entries targets a commit mapped to
			// true, that is, a rewrite that carries descendants. Its isPushed value is then OR-ed
			// in.
			for (Object parentObject : commitNode.getParentEntries())
			{
				GitRepo entry = (GitRepo) parentObject;

				if (Boolean.TRUE.equals(pushed.get(entry.getTarget())))
				{
					isAnyModifyPushed |= commitNode.isPushed();
				}
			}

			// A commit mapped to false is itself rewritten, so its own pushed state counts.
			// Removing it shrinks the map toward the early exit below.
			Boolean isRewriteRoot = (Boolean)pushed.remove(commitNode);
			if (Boolean.FALSE.equals(isRewriteRoot))
				isAnyModifyPushed |= commitNode.isPushed();

			// Once every mapped commit has been met, no later commit can match, so the scan stops.
			if (pushed.isEmpty())
				break;
		}

		// When no affected commit is pushed, onConfirm runs at once with no dialog.
		if (!isAnyModifyPushed)
		{
			onConfirm.run();
			return;
		}

		WarningDialog dialog = new WarningDialog("Journal", "Do you want to modify commits which are already pushed?", "Commits which are already pushed are known to other users and may have been used by them to build theirs commits upon. When modifying such commits, these users may run into unexpected conflicts later.", "Modify Pushed Commits", true, null, this.context);
		// On this path onConfirm is not run directly. It is handed to the ConfirmPushedHandler
		// given to the dialog.
		dialog.show(new ConfirmPushedHandler(this, onConfirm));
	}

	public void bindActions(ActionLookup actions)
	{
		ActionBase showRefsAction = actions.get(ActionIds.SHOW_BRANCH_LABELS);
		// COMMIT_SELECTION must map to an AuxRefAction, or the cast fails.
		AuxRefAction auxRefAction = (AuxRefAction) actions.get(ActionIds.COMMIT_SELECTION);

		super.runWithCommits(new SelectionTableAction(this, auxRefAction, showRefsAction));
	}

	/** The selected commit was dropped onto node in the graph: it is moved to just above node. */
	static void dropCommit(@NotNull JournalView view, @NotNull CommitNode node, @NotNull ResultCallback callback)
	{
		List selected = view.getSelectedCommits();
		// Needs exactly one selected commit that is not the drop target. Otherwise the callback
		// gets an error and nothing moves.
		if (selected.size() != 1 || selected.get(0) == node)
		{
			callback.onError(node.getName(), "Select the one commit to move first.");
			return;
		}
		// A plain move, neither cherry-pick nor squash. It goes through moveCommit, so the
		// pushed-commit check still applies.
		view.moveCommit((CommitNode) selected.get(0), node, false, false, new UndoableCommand("Move Commit"));
		callback.onSuccess(node.getName());
	}

	void describeCommitStatus(@NotNull CommitNode node, @NotNull StyledTextBuilder text)
	{
		text.append("Commit ");
		text.appendBold(Formatter.format(node.getCommit()));
		text.append(", belongs to ");

		// AHEAD reads as the local branch, and BEHIND or INCOMING as the remote branch, with
		// INCOMING adding "and is incoming". AUXILIARY reads as the auxiliary branch. Any other
		// state must be COMMON, as Assertions.check requires. For example: "Commit X, belongs to
		// the remote branch and is incoming".
		SyncState state = node.getSyncState();
		if (state == SyncState.AHEAD)
		{
			text.append("your ");
			text.appendBold("local");
			text.append(" branch");
		}
		else if (state != SyncState.BEHIND && state != SyncState.INCOMING)
		{
			if (state == SyncState.AUXILIARY)
			{
				text.append("the ");
				text.appendBold("auxiliary");
				text.append(" branch");
			}
			else
			{
				Assertions.check(state == SyncState.COMMON);
				text.append("at least two of the displayed branches");
			}
		}
		else
		{
			text.append("the ");
			text.appendBold("remote");
			text.append(" branch");
			if (state == SyncState.INCOMING)
			{
				text.append(" and is ");
				text.appendBold("incoming");
			}
		}

		// The pushed and read-only notes each go on their own new line after the branch sentence.
		if (node.isPushed())
		{
			text.appendLineBreaks(1);
			text.append("This commit is ");
			text.appendBold("already pushed");
		}

		String reason = node.getReadOnlyReason();
		if (reason != null)
		{
			text.appendLineBreaks(1);
			text.append("This commit ");
			text.appendBold("can't be modified: ");
			text.append(reason);
		}
	}

	final boolean isShowIncomingCommits()
	{
		// Defaults: incoming commits are shown, rewritten-behind commits are hidden, and common
		// commits are shown.
		return this.preferences.getBoolean("journal.graph.showIncomingCommits", true);
	}

	final boolean isShowBehindNotIncomingCommits()
	{
		return this.preferences.getBoolean("journal.graph.showBehindNotIncomingCommits", false);
	}

	final boolean isShowCommonCommits()
	{
		return this.preferences.getBoolean("journal.graph.showCommonCommits", true);
	}

	void setParentCommit(Branch auxBranch)
	{
		RepoNode repo = this.selectionModel.getCurrentRepo();
		// With no current repository, nothing is stored and nothing is refreshed.
		if (repo == null)
			return;
		RootSettings rootSettings = this.rebaseStore.loadContent(repo::getDirectory);
		Branch current = repo.getCurrentBranch();
		// Stored under the current branch, or under Branch.DEFAULT when there is none. The cache
		// is cleared before the refresh so the new choice is used.
		rootSettings.getBranchSet().setAuxiliaryBranch(current != null ? current : Branch.DEFAULT, auxBranch);
		this.repository3.clear();
		this.refresh(null, true);
	}

	@NotNull
	@Override
	protected String getCommitText(@NotNull Item item)
	{
		// The table text is the same NUL-joined key that describeCommit builds. item must be a
		// CommitNode.
		String text = this.describeCommit((CommitNode)item);
		return text;
	}

	@Override
	protected void moveCommit(@NotNull Item item, @NotNull Item target, boolean cherryPick, boolean squash, @NotNull UndoableCommand options)
	{
		this.onCommitsSelected((CommitNode)item, (CommitNode)target, cherryPick, squash, options);
	}

}
