/*
 * Tree node for a commit in the log, holding the ref entries that point at it along with a commit,
 * a source and an expanded flag. computeLabel derives a label from those entries, and
 * findUniqueHead derives a single local branch. compareNode orders nodes by author time, then by
 * committer time. addChildren adds nothing, so the node contributes no children of its own.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogCommitNode extends TreeNodeBase {
  private final boolean remote;
  private CommitSource3 source;
  private List entries = Collections.emptyList();
  private Commit commit;
  private boolean expanded;

  public static String computeLabel(LogCommitNode node) {
    // refs counts every entry, tags included, while localRefs and remoteRefs collect only branches
    // of those two kinds.
    List refs = new ArrayList();
    ArrayList localRefs = new ArrayList();
    ArrayList remoteRefs = new ArrayList();
    Iterator iterator = node.getEntries().iterator();

    while(iterator.hasNext()) {
      RefEntry entry = (RefEntry)iterator.next();
      Branch ref = entry.getRef();
      refs.add(ref);
      if(ref.isLocalBranch()) {
        localRefs.add(ref);
      } else if(ref.isRemoteBranch(true)) {
        remoteRefs.add(ref);
      }
    }

    if(refs.size() == 1) {
      return ((Branch)refs.get(0)).getDisplayName();
    } else {
      // With one local and one remote branch sharing getBranchName, the local display name is
      // used. A local branch plus a tag gives two refs and no remote match, so the label falls
      // back to the formatted key, or to the node name when there is no key.
      if(localRefs.size() == 1 && remoteRefs.size() == 1) {
        Branch local = (Branch)localRefs.get(0);
        Branch remote = (Branch)remoteRefs.get(0);
        if(local.getBranchName().equals(remote.getBranchName())) {
          return local.getDisplayName();
        }
      }

      Commit key = node.getKey();
      return key != null ? Formatter.format(key) : node.getName();
    }
  }

  public LogCommitNode(Commit commit, String label, LogCommitNode parent, boolean remote) {
    super(commit, label, parent);
    this.remote = remote;
  }

  @Nullable
  public static Branch findUniqueHead(LogCommitNode node) {
    // Returns the only local branch among the entries, or null when there are none or more than
    // one; remote branches and tags are ignored.
    Branch head = null;
    Iterator iterator = node.getEntries().iterator();

    while(iterator.hasNext()) {
      RefEntry entry = (RefEntry)iterator.next();
      Branch ref = entry.getRef();
      if(ref.isLocalBranch()) {
        if(head != null) {
          return null;
        }
        head = ref;
      }
    }

    return head;
  }

  @Override
  protected void addChildren(List children) {
  }

  protected int compareByDate(LogCommitNode other) {
    // Ascending order; ties on author time fall back to committer time.
    int cmp = Long.compare(authorTimeOf(this), authorTimeOf(other));
    return cmp != 0?cmp:Long.compare(committerTimeOf(this), committerTimeOf(other));
  }

  protected String labelOf(CommitEntry entry) {
    return entry.getDisplayText();
  }

  @Override
  public String toString() {
    Commit key = this.getKey();
    // Prints the key's id and a bracketed count, for example [3p] for a partial node with partial
    // count 3, or [5] for a full count of 5.
    return (key != null?key.getId():"null") + " [" + (this.isPartial()?this.getPartialCount() + "p":Integer.valueOf(this.getCount())) + "]";
  }

  public List getEntries() {
    // Callers get a read-only view, so entries can only change through setEntries.
    List list = Collections.unmodifiableList(this.entries);
    if(list == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return list;
    }
  }

  void setEntries(@NotNull List local) {
    if(local == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Copies the list, so later changes to the caller's list do not reach the node.
      this.entries = new ArrayList(local);
    }
  }

  public synchronized Commit getStashCommit() {
    return this.commit;
  }

  public synchronized void setCommit(@NotNull Commit com) {
    if(com == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.commit = com;
    }
  }

  public boolean isRemote() {
    return this.remote;
  }

  public synchronized boolean isExpanded() {
    return this.expanded;
  }

  public synchronized void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public synchronized CommitSource3 getSource() {
    return this.source;
  }

  public synchronized void setSource(CommitSource3 source) {
    this.source = source;
  }

  private static long authorTimeOf(LogCommitNode node) {
    CommitEntry entry = (CommitEntry)node.getData();
    if(entry == null) {
      // Nodes without data sort after all others, while data with no author date sorts before all
      // dated nodes.
      return 9223372036854775807L;
    } else {
      Date date = entry.getAuthorDate();
      return date == null? Long.MIN_VALUE: date.getTime();
    }
  }

  private static long committerTimeOf(LogCommitNode node) {
    CommitEntry entry = (CommitEntry)node.getData();
    if(entry == null) {
      return 9223372036854775807L;
    } else {
      Date date = entry.getCommitterDate();
      return date == null? Long.MIN_VALUE: date.getTime();
    }
  }

  @Override
  protected String getLabel(Object entry) {
    return this.labelOf((CommitEntry)entry);
  }

  @Override
  protected int compareNode(TreeNodeBase other) {
    return this.compareByDate((LogCommitNode)other);
  }
}
