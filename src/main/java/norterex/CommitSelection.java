/*
 * Holds a set of commit rows and a list of filter items, and at construction picks the first
 * non-null warning among the commits. Getters expose the commits and filters as unmodifiable
 * views, or as a new list for getItems. getSingleCommit returns a row only when exactly one commit
 * is held. EMPTY has no commits, so both its warning and its single commit are null.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CommitSelection implements SelectionInfo {
  public static final CommitSelection EMPTY = new CommitSelection(Collections.emptySet(), Collections.emptyList());
  private final Set commits;
  private final List filters;
  private final String mergeWarning;

  public CommitSelection(@NotNull Set commits, @NotNull List filters) {
    this.commits = commits;
    this.filters = filters;
    String warning = null;
    CommitItem data;
    // The set's iteration order decides which warning is kept when several rows carry one; once a
    // warning is found, later ones never replace it.
    for (Iterator iterator = commits.iterator(); iterator.hasNext(); ) {
      data = (CommitItem)iterator.next();
      if (warning == null)
        warning = data.getWarning();
    }

    mergeWarning = warning;
  }

  public CommitItem getSingleCommit() {
    // Null for zero or for several commits, so a two-commit set yields null.
    return commits.size() == 1 ? (CommitItem)commits.iterator().next() : null;
  }

  public CommitItem getItem() {
    return getSingleCommit();
  }

  /** The first row warning: why at least one selected commit can't be modified, or null. */
  public String getDisabledReason() {
    return mergeWarning;
  }

  public List getItems() {
    return new ArrayList(commits);
  }

  @NotNull
  public Set getCommitSet() {
    // The view follows later changes to the constructor's set, but mergeWarning keeps its value
    // from construction.
    Set result = Collections.unmodifiableSet(commits);
    return result;
  }

  public List getFilterList() {
    return Collections.unmodifiableList(filters);
  }

  @Override
  public String getWarning() {
    return mergeWarning;
  }

  @Override
  public Iterable getFilterItems() {
    return getFilterList();
  }

  @Override
  @NotNull
  public Collection getCommits() {
    Set commitSet = getCommitSet();
    return commitSet;
  }

  @Override
  public CommitRow getSingleRow() {
    return getSingleCommit();
  }
}
