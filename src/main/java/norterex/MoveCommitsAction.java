package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.Dispatch;

public final class MoveCommitsAction extends OutgoingCommitsPage<CommitRow, OperationCallback, ContentKey> {
  private final CommitPanel owner;
  final CommitOperations operations;
  @Nullable
  private SelectionModel selection;

  public MoveCommitsAction(@NotNull CommitPanel owner, @NotNull DetailOptions detail, @NotNull CommitOperations operations) {
    super(owner, detail);
    this.owner = owner;
    this.operations = operations;
    owner.register(this);
  }

  protected void moveCommitItem(@NotNull CommitItem target, @NotNull CommitItem before, boolean above, boolean shallow, @NotNull OperationCallback callback) {
    Assertions.check(!shallow);

    Repository localRepo = target.getRepository();
    Set scopes = new HashSet(Arrays.asList(new RefreshScope[] {RefreshScope.LOCAL, RefreshScope.REMOTE}));
    CommitTasks.run(localRepo, scopes, "Move Commit", operations, new MoveCommitsRunnable(this, localRepo, target, before, above, callback));
  }

  @Override
  protected void setupTable(@NotNull DetailOptions detail, @NotNull CommitTable registry) {
    registry.addColumn(new OptionsColumn(detail), true, 100);
    registry.addColumn(new CommitSortKeyColumn(), true, 80);
    registry.addColumn(new CommitIdColumn(), true, 500);
    registry.addColumn(new CommitRefNameColumn(), false, 100);
  }

  @NotNull
  protected String getCommitKey(@NotNull CommitItem commit) {
    return commit.getHash() + "\u0000" + commit.getRef().getId();
  }

  @Override
  protected void applyChange(ContentKey key, Commit commit) {
    Dispatch.assertUiThread();
    owner.flush();

    Dispatch.runLater(new Runnable() {
      public void run() {
        refresh(commit, false);
      }
    }, getTable());
  }

  @Override
  protected List loadCommits(Commit commit, RepoPath filter) {
    FileIndex fileIndex = new FileIndex();
    for (Iterator iterator = FileIndex.collectEntries(selection.getCachedFiles()).iterator(); iterator.hasNext();) {
      CachedFileEntry entry = (CachedFileEntry)iterator.next();
      // Entries with a commit are the tracked ones.
      if (entry.getCommit() == null)
        continue;
      fileIndex.add(entry);
    }

    Set all = fileIndex.keys();
    Set caches = new HashSet();
    Map files = new HashMap();
    for (Iterator fileIterator = all.iterator(); fileIterator.hasNext();) {
      File file = (File)fileIterator.next();
      CachedFileEntry entry = Assertions.checkNotNull(fileIndex.get(file));
      files.put(file, entry);
      LocalFileCache cache = entry.getCache();
      Assertions.checkNotNull(cache);
      caches.add(cache);
    }

    CacheUtils.load(caches, new HashMap(), new HashMap());
    List commits = new ArrayList();
    for (Iterator commitFileIterator = all.iterator(); commitFileIterator.hasNext();) {
      File file = (File)commitFileIterator.next();
      CachedFileEntry entry = (CachedFileEntry)files.get(file);
      Assertions.checkNotNull(entry);

      List data = owner.getCommitsFor(entry);
      if (data == null)
        continue;
      boolean warning = false;
      for (Iterator dataIterator = data.iterator(); dataIterator.hasNext();) {
        CommitData commitData = (CommitData)dataIterator.next();
        warning |= commitData.getSecondParent() != null;
        commits.add(new CommitItem(commitData, owner.getRepository(), warning ? "Merge commits (or commits below) can't be modified" : null));
      }

    }

    Collections.sort(commits, CommitOrderComparator.INSTANCE);
    Collections.reverse(commits);
    return commits;
  }

  @Override
  @NotNull
  public EdtContext getContext() {
    EdtContext context = operations.getEdtContext();
    return context;
  }

  @Override
  @NotNull
  protected Set getSelectedIds() {
    Set ids = new HashSet();
    for (CachedFileEntry entry : (Set<CachedFileEntry>)selection.getCachedFiles()) {
      ids.add(entry.getPath());
    }
    return ids;
  }

  @Override
  @NotNull
  protected RepoPath getFilter() {
    RepoTarget target = selection.getTarget();
    RepoPath filter = target != null ? target.getRepoPath() : RepoPath.ROOT;
    return filter;
  }

  @Override
  protected Control createControl(@NotNull Composite toolbar) {
    return null;
  }

  public void setSelection(@NotNull SelectionModel selection) {
    super.setSelection(selection);
    this.selection = selection;
  }

  public CommitSelection createSelection() {
    return new CommitSelection(new HashSet(getAllCommits()), getSelectedCommits());
  }

  @Override
  @NotNull
  protected String getCommitText(@NotNull CommitRow row) {
    CommitItem item = (CommitItem)row;
    return getCommitKey(item);
  }

  @Override
  protected void moveCommit(@NotNull CommitRow commit, @NotNull CommitRow after, boolean above, boolean shallow, @NotNull OperationCallback callback) {
    moveCommitItem((CommitItem)commit, (CommitItem)after, above, shallow, callback);
  }


}
