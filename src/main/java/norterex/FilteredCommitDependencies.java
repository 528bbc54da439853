/*
 * Dependency tracker whose rounds walk through CommitWalker.walkCommitsOrdered with the stored
 * ancestor and descendant flags and SimplifyMode.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class FilteredCommitDependencies
  extends CommitDependencies
{
  final boolean includeAncestors;

  final boolean includeDescendants;

  final SimplifyMode filter;

  FilteredCommitDependencies(Set refPairs, boolean includeAncestors, boolean includeDescendants, SimplifyMode filter)
  {
    super(refPairs);
    this.includeAncestors = includeAncestors;
    this.includeDescendants = includeDescendants;
    this.filter = filter;
  }

  @Override
  protected boolean walkAll(Set abbreviatedRefPairs, int maxCommits, @NotNull JGitRepository repository, @NotNull GitConfigLookup configLookup, @NotNull EntryFilter visitor, CommitWalkListener progress, CancelCheck cancelCheck)
    throws OperationException
  {
    // Shared by the DelegatingEntryFilter and the CountingVisitor of this round; the round counts
    // as complete only if the counter is still non-negative afterwards.
    final int[] counted = {
      maxCommits
    };

    final CommitWalker walker = new CommitWalker(repository, configLookup);
    walker.walkCommitsOrdered(abbreviatedRefPairs, this.includeAncestors, this.includeDescendants, this.filter, new DelegatingEntryFilter(this, visitor, repository, counted), new CountingVisitor(this, counted, progress), cancelCheck);

    return counted[0] >= 0;
  }
}
