package norterex;

/**
 * An entry of the file table: a file of the working tree.
 */
public interface Entry {
	FilePath getFile();
}
