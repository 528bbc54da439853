package norterex;

/**
 * How a repository's working tree and Git directory are laid out.
 */
public enum Layout {
	DEFAULT
}
