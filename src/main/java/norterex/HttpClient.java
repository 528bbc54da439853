package norterex;

/**
 * The transport a remote URL uses.
 */
public enum HttpClient {
	HTTP, SSH, GIT
}
