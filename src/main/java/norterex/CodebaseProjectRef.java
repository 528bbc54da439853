package norterex;

/**
 * A Codebase account: the domain (group or company) and the user name in it.
 */
public interface CodebaseProjectRef extends RemoteConfig {
	String getDomain();

	String getUserName();
}
