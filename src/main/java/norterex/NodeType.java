package norterex;

/**
 * What a repository tree node stands for.
 */
public enum NodeType {
	REPO
}
