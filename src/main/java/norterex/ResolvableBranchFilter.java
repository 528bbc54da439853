/*
 * Decides whether a branch's issues may be resolved: branches the branch relations report as
 * merged or deleted are excluded, then the per-branch git config flag decides, defaulting to true.
 */
package norterex;

import org.eclipse.jgit.lib.StoredConfig;

final class ResolvableBranchFilter {

	private final StoredConfig config;

	private final BranchRelations ignoreRules;

	public ResolvableBranchFilter ( JGitRepository repository, GitConfigLookup configLookup ) {
		ignoreRules = BranchRelations.of( repository, configLookup );
		config = repository.getConfig();
	}

	public boolean isResolvable ( Branch branch ) {
		if ( ignoreRules != null ) {
			if ( ignoreRules.isMerged( branch ) ||
				ignoreRules.isDeleted( branch ) ) {
				return false;
			}
		}

		// A malformed flag value makes JGit throw IllegalArgumentException; it is logged and the
		// branch counts as not resolvable.
		try {
			return config.getBoolean( "branch",
				branch.getName(),
				"norterexJiraResolve",
				true );
		} catch ( final IllegalArgumentException ex ) {
			PushRunner.LOG.warn( ex );
			return false;
		}
	}
}
