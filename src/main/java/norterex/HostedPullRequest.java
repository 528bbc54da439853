package norterex;

/**
 * A pull request as the views mark it: its id and source branch.
 */
public interface HostedPullRequest {
	long getId();

	RemoteSpec getSource();
}
