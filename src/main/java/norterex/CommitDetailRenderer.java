package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.DetailsPanel;
import com.miratra.common.gui.MenuBuilder;
import com.miratra.common.gui.StyledTextWriter;
import com.miratra.common.gui.TextStyle;
import com.miratra.common.gui.ViewContext;
import com.miratra.common.gui.ViewParent;

final class CommitDetailRenderer extends RowRenderer {

  /**
   * Shared, stateless comparator that orders ref entries by getName(). It is used by writeRefs for
   * both the branch and the tag lists.
   */
  private static final Comparator refNameComparator = new RefNameComparator();


  /**
   * Cache of UrlOpener instances looked up by repository URL. streamMessage uses it to turn URLs
   * in commit messages into links.
   */
  private final OpenerCache loaders = new OpenerCache();

  private final BranchTable refDisplay;
  private final BranchRefCache branchLookup;
  /**
   * Answers openLink first in handleLink and writes the extra commit links in writeCommitLinks.
   */
  private final LogModel linkHandler;
  /**
   * Supplies the "open" URL for a commit and is the model whose changes trigger a refresh of this
   * renderer.
   */
  private final LogModel refreshSource;
  private final SelectionDispatcher actionDispatcher;
  private final NodeSource repository;

  /**
   * Package-private so that CommitDetailRefreshListener can read it. It stays null until
   * setLogView is called.
   */
  LogView logView;


  public CommitDetailRenderer(BranchTable refDisplay,
                            BranchRefCache branchLookup,
                            LogModel linkHandler,
                            LogModel refreshSource,
                            SelectionDispatcher actionDispatcher,
                            SettingsHolder settings,
                            RenderContext context,
                            NodeSource repository,
                            GitSettings gitSettings,
                            EdtContext edtContext)
  {
    super(context,
          gitSettings,
          settings,
          edtContext);
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }

    this.refDisplay = refDisplay;
    this.branchLookup = branchLookup;
    this.linkHandler = linkHandler;
    this.refreshSource = refreshSource;
    this.actionDispatcher = actionDispatcher;
    this.repository = repository;


    // Registered last, after every field is assigned. The listener holds this renderer and calls
    // refresh() on it.
    refreshSource.addListener(new CommitDetailRefreshListener(this));
  }


/*
  Creates the details view.
 */
  public DetailsPanel createDetailsPanel(final ViewParent parent, final ViewContext viewContext) {
    // Builds the view under the id "details" and fails fast if the base class returns no panel.
    final DetailsPanel details = createView("details", ViewIcons.getDetailsIcon(), parent, viewContext);
    if (details == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return details;
  }

  /**
   * Copies the commit value to the clipboard. Rows without a commit entry are ignored.
   */
  protected void copyCommitSha(final CommitRow row) {
    final CommitEntry commit = row.getCommitEntry();
    if (commit != null) {
      copyToClipboard(commit.getCommit());
    }
  }

  /**
   * Writes the header lines: the SHA, the author, the committer when it differs from the author,
   * and the parents. The parents come either as plain short SHAs or as clickable links to the
   * loaded parent rows.
   */
  protected void writeDetails(final CommitRow row, final StyledTextWriter rc) {
    final CommitEntry commitEntry = row.getCommitEntry();
    if (commitEntry == null) {
      return;
    }

    rc.setIndent(-1);
    rc.appendStyled("SHA ", new TextStyle(16));
    rc.setIndent(0);

    final Commit commit = commitEntry.getId();
    // The link target carries the full SHA after "copyCommit?", while the visible text is only the
    // short form.
    rc.appendLink(Formatter.shortSha(commit), 
         "norterex://copyCommit?" + commit.getSha());

    // The "(open)" link is added only when the model can produce a URL for this commit.
    final String commitUrl = refreshSource.getUrl(commit);
    if (commitUrl != null) {
      rc.append(" (");
      rc.appendLink("open", commitUrl);
      rc.append(")");
    }

    if (row.getInfo() != null && row.getInfo().isShallow()) {
      rc.appendStyled(" (shallow)", new TextStyle(16));
    }

    rc.appendLineBreaks(1);
    final String author = commitEntry.getAuthor();
    final String committer = commitEntry.getCommitter();

    rc.setIndent(-1);
    rc.appendStyled("by ", new TextStyle(16));
    rc.setIndent(0);
    Date authorDate = commitEntry.getAuthorDate();

    writePerson(author, commitEntry.getAuthorEmail(), authorDate, rc);

    // The committer line is written only when the committer name differs from the author name. Its
    // date is then dropped if it would print the same as the author date.
    if (!Objects2.equal(author, committer)) {
      rc.setIndent(-1);
      rc.appendLineBreaks(1);
      rc.appendStyled("committed by ", new TextStyle(16));
      rc.setIndent(0);
      Date committerDate = commitEntry.getCommitDate();

      // Do not show committer date if it equals author date
      if (authorDate != null && committerDate != null && formatDate(authorDate).equals(formatDate(committerDate))) {
        committerDate = null;
      }

      writePerson(committer, commitEntry.getCommitterEmail(), committerDate, rc);
    }

    rc.appendLineBreaks(1);
    final List<Commit> parents = commitEntry.getParentIds();
    // The parent display depends on this flag together with how many parent rows are resolved.
    final boolean incompleteResolvedParents = logView.isShowingGraph();
    // Plain SHAs are written when the graph is hidden or when not every parent has a loaded row.
    // Links are written only when the graph is shown and the counts match. For example, with 2
    // parents, 1 loaded parent row and the graph shown, the line reads "parents a, b (not all
    // loaded)".
    if (parents.size() != row.getParentRows().size() || !incompleteResolvedParents) {
      if (parents.size() > 0) {
        rc.appendStyled(parents.size() > 1 ? "parents " : "parent ", new TextStyle(16));
        for (final Iterator it = parents.iterator(); it.hasNext();) {
          rc.append(Formatter.shortSha((Commit)it.next()));
          if (it.hasNext()) {
            rc.append(", ");
          }
        }
        // This is reached only when the graph is shown. In that case the counts must differ, so
        // some parent rows are not loaded.
        if (incompleteResolvedParents) {
          rc.appendStyled(" (not all loaded)", new TextStyle(16));
        }
      }
    } else {
      // Works on a copy so that sorting does not reorder the row's own parent list.
      final List<CommitRow> resolvedParents = new ArrayList<CommitRow>(row.getParentRows());
      if (resolvedParents.size() > 0) {
        final Set<Commit> displayedParentIds = new HashSet<Commit>();
        for (final CommitRow parentRow : (List<CommitRow>) row.getParentRows()) {
          displayedParentIds.add(parentRow.getCommitId());
        }
        final Set<Commit> parentIds = new HashSet<Commit>(parents);
        // The rows are re-sorted into the commit's own parent order only when they are exactly the
        // commit's parents. For example, parents [a, b] with rows [rowB, rowA] become [rowA,
        // rowB]. Otherwise the rows keep their existing order.
        if (displayedParentIds.equals(parentIds)) {
          Collections.sort(resolvedParents, new ParentOrderComparator(this, parents));
        }

        rc.appendStyled(resolvedParents.size() > 1 ? "parents " : "parent ", new TextStyle(16));
        writeParentLinks(resolvedParents, rc);
      }
    }
  }

  /**
   * Writes the message, the commit links, the children, the branches containing the commit, then
   * this row's branches and tags. Each section is separated by line breaks, and empty sections
   * write nothing but their breaks.
   */
  protected void writeBody(final CommitRow row, final StyledTextWriter rc) {
    final CommitEntry commitEntry = row.getCommitEntry();
    if (commitEntry == null) {
      return;
    }

    streamMessage(commitEntry.getMessage(), rc);

    rc.appendLineBreaks(2);

    writeCommitLinks(row, rc);

    rc.appendLineBreaks(2);

    // Children are sorted by BranchNameComparator on a copy. Rows without info sort by a null key.
    final List<CommitRow> bces = sortRefs(row.getChildRows());
    if (!bces.isEmpty()) {
      rc.appendStyled("children ", new TextStyle(16));
      writeParentLinks(bces, rc);
    }

    rc.appendLineBreaks(1);
    // Lists every branch that contains the commit. The two writeRefs calls after it list only the
    // refs that point at this row: first branches (false), then tags (true).
    writeOnBranches(row, rc);

    rc.appendLineBreaks(1);
    writeRefs(row, false, rc);

    rc.appendLineBreaks(1);
    writeRefs(row, true, rc);
  }


  /**
   * Builds a one-line label of the form "Commit <short sha>: <subject>" for the row. It returns
   * null when the row has no commit entry.
   */
  protected String describeCommit(CommitRow row) {
    if (row == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final CommitEntry commitEntry = row.getCommitEntry();
    if (commitEntry == null) {
      return null;
    }

    final StringBuilder builder = new StringBuilder();
    builder.append("Commit ");
    builder.append(Formatter.shortSha(commitEntry.getId()));
    builder.append(": ");
    builder.append(commitEntry.getSubject());
    // The whole label, including the "Commit <sha>: " prefix, is passed to appendTruncated with a
    // limit of 76 and "..." as the marker.
    StringUtils.appendTruncated(builder, 76, "...");

    return builder.toString();
  }

  /**
   * Tries the handlers in a fixed order: the model's own links, then a link for which ViewLink
   * returns text to select, then a selectRef branch link, and finally the base class. The first
   * handler that claims the link stops the search.
   */
  @Override
  public void handleLink(final String link) {
    if (link == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (linkHandler.openLink(link)) {
      return;
    }

    // Handled before branch links, so a link for which ViewLink returns text never reaches
    // branchNameFromLink.
    final String viewLink = ViewLink(link);
    if (viewLink != null) {
      selectFromText(viewLink);
      return;
    }

    final String branchName = branchNameFromLink(link);
    if (branchName != null) {
      selectCommit(branchName);
      return;
    }

    super.handleLink(link);
  }

  /**
   * Mirrors the handleLink order for tooltips, but a ViewLink result gets the commit tooltip only
   * when it parses as a valid SHA. Otherwise it falls through to the branch check and then to the
   * base class.
   */
  @Override
  public String linkTooltip(final String link) {
    String tooltip;
    if (link == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final String viewLink = ViewLink(link);
    if (viewLink != null && ObjectIds.isValid(viewLink)) {
      tooltip = "Select commit with SHA " + Formatter.shortShaOf(viewLink);
    } else {
      final String branchName = branchNameFromLink(link);
      if (branchName != null) {
        tooltip = "Select branch " + branchName;
      } else {
        tooltip = super.linkTooltip(link);
      }
    }

    return tooltip;
  }

  /**
   * Adds "Select Branch" and "Copy Branch" entries for selectRef links. Every other link gets the
   * base class menu.
   */
  @Override
  public void addLinkMenu(final String link, final MenuBuilder popUpMenu, final Control parent) {
    if (link == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (popUpMenu == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    final String branchName = branchNameFromLink(link);
    if (branchName != null) {
      popUpMenu.add(new SelectBranchAction(this, "Select Branch", branchName));
      popUpMenu.add(new CopyTextAction(this, "Copy Branch", branchName));
    } else {
      super.addLinkMenu(link, popUpMenu, parent);
    }
  }


  /**
   * Shows a warning for text that is not a valid SHA. A commit that already has a row in the view
   * is selected directly. Otherwise a SET selection request goes to the dispatcher, which can
   * reach commits that are not currently in the view.
   */
  @Override
  protected void selectFromText(final String text) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (!ObjectIds.isValid(text)) {
      Dialogs.showWarning("Commit not valid", "Text '" + text + "' is no valid SHA.", null, false, window);
      return;
    }

    final Commit commit = ObjectIds.parse(text);
    final CommitRow row = logView.findRow(commit);
    if (row != null) {
      logView.selectRow(row);

      return;
    }

    final SelectionRequest request = new SelectionRequest(commit, null, SelectionMode.SET);
    actionDispatcher.select(request);
  }

  /**
   * Must be called before details are written or links are handled. Until then the refresh
   * listener treats this renderer as disposed.
   */
  public void setLogView(final LogView logView) {
    this.logView = logView;
  }

  /**
   * Writes the decoded message through the repository's UrlOpener. Emphasis is turned on here, and
   * OutputLineWriter turns it off after the first line, so only the subject line is emphasized.
   */
  private void streamMessage(final String message, final StyledTextWriter cc) {
    if (cc == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    final String decoded = StringUtils.decodeText(message);

    // The cast assumes the repository's node is a RepositoryNode. One opener is cached per
    // repository URL.
    final UrlOpener opener = loaders.get(((RepositoryNode) repository.getNode()).getRepositoryUrl());
    cc.setEmphasis(true);
    final OutputLineWriter writer = new OutputLineWriter(this, cc);
    opener.open(decoded, writer);
    // Resets emphasis even when the message had no newline, which would have left the writer still
    // emphasized.
    cc.setEmphasis(false);
  }

  /**
   * Takes a branch name, not a SHA, and parses it into a Branch. It selects the first row in view
   * order that carries that exact ref.
   */
  final void selectCommit(final String branchName) {
    final Branch branch = Branch.parse(branchName);
    for (final CommitRow row : (List<CommitRow>) logView.getRows()) {
      for (final RefEntry ref : (List<RefEntry>) row.getRefs()) {
        if (ref.getRef().equals(branch)) {
          logView.selectRow(row);
          return;
        }
      }
    }

    // When no displayed row has the ref but the branch table knows the branch, showAll is called
    // on the table instead of showing the warning.
    if (refDisplay.contains(branch)) {
      refDisplay.showAll();
    } else {
      Dialogs.showWarning(
          "Commit not found",
          "Commit '" + branchName + "' is currently not displayed in the table.",
          null,
          false,
          window);
    }
  }

  /**
   * Writes "on branches" followed by every branch that contains the commit, sorted by name and
   * separated by commas. Branches that point directly at this row are plain text, and all others
   * become selectRef links.
   */
  private void writeOnBranches(final CommitRow row, final StyledTextWriter rc) {
    if (row == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (rc == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // The branch lookup is keyed by the first element of the row's link pair, cast to GraphNode.
    final List<Branch> onBranches = branchLookup.getRefsFor((GraphNode)row.getLink().getFirst());

    if (onBranches.isEmpty()) {
      return;
    }

    rc.appendStyled("on branches ", new TextStyle(16));

    final List<Branch> remainingRefs = new ArrayList<Branch>(onBranches);
    Collections.sort(remainingRefs, RefOrder.BY_NAME);

    // Collects the non-tag refs of this row. These branches are already at this commit, so they
    // need no link.
    final Set<Branch> pureBranches = new HashSet<Branch>();
    for (final RefEntry ref : (List<RefEntry>) filterRefs(row.getRefs(), false)) {
      pureBranches.add(ref.getRef());
    }

    for (final Iterator<Branch> iterator = remainingRefs.iterator(); iterator.hasNext();) {
      final Branch displayRef = iterator.next();
      final String refName = displayRef.getShortName();
      if (pureBranches.contains(displayRef)) {
        rc.append(refName);
      } else {
        rc.appendLink(refName, "norterex://selectRef?" + displayRef.getFullName());
      }

      if (iterator.hasNext()) {
        rc.append(", ");
      }
    }
  }

  private void writeCommitLinks(CommitRow row, StyledTextWriter rc) {
    if (row == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (rc == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    final Commit commit = row.getCommitId();
    if (commit == null) {
      return;
    }

    linkHandler.writeLinks(commit, rc);
  }

  /**
   * Lists this row's tags when names is true and its branches when names is false. Display names
   * are sorted by ref name, comma separated and not linked. An empty filtered list writes nothing,
   * not even the label.
   */
  private void writeRefs(final CommitRow row, final boolean names, final StyledTextWriter rc) {
    if (row == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (rc == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    final List<RefEntry> displayRefs = filterRefs(row.getRefs(), names);
    if (displayRefs.isEmpty()) {
      return;
    }

    if (names) {
      rc.appendStyled("tags ", new TextStyle(16));
    } else {
      rc.appendStyled("branches ", new TextStyle(16));
    }

    final List<RefEntry> remainingRefs = new ArrayList<RefEntry>(displayRefs);
    Collections.sort(remainingRefs, refNameComparator);
    for (final Iterator<RefEntry> iterator = remainingRefs.iterator(); iterator.hasNext();) {
      final RefEntry displayRef = iterator.next();
      rc.append(displayRef.getDisplayName());
      if (iterator.hasNext()) {
        rc.append(", ");
      }
    }
  }

  private String branchNameFromLink(final String link) {
    if (link.startsWith("norterex://selectRef?")) {
      return link.substring("norterex://selectRef?".length());
    } else {
      return null;
    }
  }

  private static void writeParentLinks(final List<CommitRow> rows, final StyledTextWriter cc) {
    if (rows == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (cc == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    for (final Iterator<CommitRow> rowIt = rows.iterator(); rowIt.hasNext();) {
      final CommitRow row = rowIt.next();
      final CommitEntry commitEntry = row.getCommitEntry();
      if (commitEntry == null) {
        continue;
      }

      final String sha = commitEntry.getId().getSha();
      final String url = "norterex://selectCommit?" + sha;
      cc.appendLink(Formatter.shortSha(commitEntry.getId()), url);

      if (rowIt.hasNext()) {
        cc.append(", ");
      }
    }
  }

  /**
   * Returns a sorted copy and leaves the caller's list untouched. An empty input gives an empty
   * list.
   */
  private static List<CommitRow> sortRefs(final List<CommitRow> bces) {
    final List<CommitRow> result = new ArrayList<CommitRow>(bces);
    Collections.sort(result, new BranchNameComparator());
    return result;
  }

  /**
   * Returns a new list that keeps input order, holding only the tags when tags is true or only the
   * non-tags when it is false.
   */
  private static List filterRefs(final List<RefEntry> refs, final boolean tags) {
    if (refs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final List<RefEntry> pruned = new ArrayList<RefEntry>();
    for (final RefEntry ref : refs) {
      if (ref.isTag() == tags) {
        pruned.add(ref);
      }
    }

    if (pruned == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return pruned;
  }

  /**
   * This adapter and the three below cast the base class's RowItem to CommitRow. Any other item
   * type throws ClassCastException.
   */
  @Override
  protected String describeRow(final RowItem item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return describeCommit((CommitRow) item);
  }

  @Override
  protected void writeRowBody(final RowItem item, final StyledTextWriter rc) {
    writeBody((CommitRow) item, rc);
  }

  @Override
  protected void writeRowDetails(final RowItem item, final StyledTextWriter rc) {
    writeDetails((CommitRow) item, rc);
  }

  @Override
  protected void copyRow(final RowItem item) {
    copyCommitSha((CommitRow) item);
  }

}
