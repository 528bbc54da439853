package norterex;

/** Shows the changes of a file, staged (INDEX) or in the working tree. */
public interface ChangesViewer {
	void showChanges(FilePath file, ChangesSource source);
}
