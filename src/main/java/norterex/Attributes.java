package norterex;

/**
 * Something that .gitattributes or file system attributes are known for.
 */
public interface Attributes {
	/** The .gitattributes of the repository as recorded in its index. */
	static Attributes of(JGitRepository repository, IndexCache index) {
		return new TreeAttributes(null, null, index, repository, null, null, null);
	}
}
