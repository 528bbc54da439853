package norterex;

/** One changed path of a file change event and the repository it lies in. */
public interface ChangeEntry {
	boolean isModified();

	RepositoryInfo getLocation();
}
