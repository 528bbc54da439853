package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class MoveCommitsOperation extends RewriteOperation {
  private final Commit base;
  private final Commit target;
  private final boolean ancestorMode;

  public MoveCommitsOperation(@NotNull Repository repo, @NotNull Commit base, @NotNull Commit target, boolean ancestorMode, @NotNull MoveCommitsAction action) {
    super(repo, action);
    this.base = base;
    this.target = target;
    this.ancestorMode = ancestorMode;
  }

  @Override
  @NotNull
  protected GitRepo collectAffected(@NotNull History history) throws OperationException {
    collectAncestry(history, base, target);
    Set set = new HashSet();
    set.add(base);
    Assertions.check(history.contains(history.findCommit(target)));
    Commit end = null;

    if (!ancestorMode) {
      set.add(target);
      end = target;
    } else {
      Commit commit = history.getHead();
      // When target is head, end stays null and only base counts as affected.
      if (!Objects2.equal(target, commit)) {
        // Walks head's first-parent chain. For example, with history A<-B<-C, head C and target A,
        // step C does not list A as a parent but step B does, so end becomes B.
        for (HistoryStep hs = null; commit != null; commit = hs.getFirstParent()) {
          hs = findStep(commit, history);
          if (target.equals(hs.getFirstParent()) || target.equals(hs.getSecondParent())) {
            end = hs.getCommit();
            break;
          }
        }

        Assertions.checkNotNull(commit);
        Assertions.checkNotNull(end);
        set.add(end);
      }
    }

    GitRepo affected = new GitRepo(new GitRepo(set, true), end);
    return affected;
  }

  @Override
  protected Commit applyAll(@NotNull List todo, @NotNull HistoryRewriter rewriter, Object previous, @NotNull RewriteState changeset, @NotNull CommandOutputListener listener, @NotNull Progress progress) throws OperationException {
    Commit lastKnown = (Commit)previous;
    Commit start    = null;
    for (Iterator iterator = new ProgressList(todo, progress).iterator(); iterator.hasNext();) {
      Commit commit = (Commit)iterator.next();
      // Base is skipped at its old position because it is reapplied elsewhere.
      if (commit.equals(base))
        continue;
      if (commit.equals(lastKnown)) {
        progress.setMessage(Images.message((new StringBuilder()).append("Applying ").append(Formatter.format(base)).toString()));
        rewriter.applyCommit(base, listener);
        rewriter.finish(listener);
        // start records the head right after base lands, before the current commit is replayed on
        // top of it.
        start = changeset.getHistory().getHead();
      }

      progress.setMessage(Images.message((new StringBuilder()).append("Applying ").append(Formatter.format(commit)).toString()));
      rewriter.applyCommit(commit, listener);
      rewriter.finish(listener);
    }

    // With no previous commit, base is replayed last, on top of everything else.
    if (lastKnown == null) {
      progress.setMessage(Images.message((new StringBuilder()).append("Applying ").append(Formatter.format(base)).toString()));
      rewriter.applyCommit(base, listener);
      start = rewriter.finish(listener);
    }

    return start;
  }
}
