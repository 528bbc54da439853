package norterex;

/**
 * How stored credentials are treated when settings are loaded.
 */
public enum CredentialsPolicy {
	DEFAULT
}
