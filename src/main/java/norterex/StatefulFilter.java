/*
 * Filter whose result depends on a flag shared through seen[0]. A rejected entry clears the flag
 * and returns false. An accepted entry sets the flag if readDigests finds digests, and passes only
 * while the flag stays clear until a rejection resets it.
 */
package norterex;

class StatefulFilter implements EntryFilter {
	final EntryFilter delegate;
	final boolean[] seen;
	final CommitDependencies owner;

	StatefulFilter(CommitDependencies owner, EntryFilter delegate, boolean[] seen) {
		this.owner = owner;
		this.delegate = delegate;
		this.seen = seen;
	}

	@Override
	public boolean accept(CommitEntry entry, JGitRepository repo) throws CancelledException {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		else {
			boolean accepted=delegate.accept(entry, repo);

			seen[0]|=RepoHelper.readDigests(repo)!=null;
			seen[0]&=accepted;

			return accepted&&!seen[0];
		}
	}
}
