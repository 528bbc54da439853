package norterex;

/**
 * Told when the user opens (e.g. double-clicks) a file entry.
 */
interface FileOpenListener {
  void open(FileEntry file);
}
