package norterex;

/**
 * The kind of server a pull request provider talks to.
 */
public enum ProviderKind {
	GITHUB, BITBUCKET, BITBUCKET_SERVER
}
