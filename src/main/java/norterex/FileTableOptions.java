package norterex;

/** The display options of the file table. */
public interface FileTableOptions {
	boolean getUseBackgroundColorInFileTable();

	SearchPatternType getFileSearchPatternType();
}
