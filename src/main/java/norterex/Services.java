package norterex;

import org.eclipse.jgit.transport.CredentialsProvider;

/**
 * The services remote operations use: credentials for the remotes.
 */
public interface Services {
	CredentialsProvider getCredentialsProvider();
}
