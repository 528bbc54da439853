package norterex;

/** Opens the repository whose work tree a local file cache holds; each handle is closed again. */
public interface EntrySource extends RepositoryProvider {
}
