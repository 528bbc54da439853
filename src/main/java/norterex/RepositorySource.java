/*
 * A SourceEntry that describes a repository by its root RepoPath, its RepoLocation and a bare
 * flag, all fixed at construction. Its label is the string form of the location's URL.
 */
package norterex;

public class RepositorySource implements SourceEntry {
	
	private final RepoPath root;
	private final RepoLocation uri;
	private final boolean bare;

	public RepositorySource(RepoPath root, RepoLocation uri, boolean bare) {
		this.root = root;
		this.uri = uri;
		this.bare = bare;
	}

	@Override
	public RepoPath getRoot() {
		return root;
	}
	
	@Override
	public String getLabel() {
		return uri.getUrl().toString();
	}

	public boolean isBare() {
		return this.bare;
	}

	public RepoLocation getUri() {
		return this.uri;
	}

}
