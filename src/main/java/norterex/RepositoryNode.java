package norterex;

/** A node that stands for a repository with a remote URL. */
interface RepositoryNode {
	String getRepositoryUrl();
}
