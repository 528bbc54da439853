package norterex;

/**
 * A part of a repository window that knows its window.
 */
public interface WindowPart {
   RepositoryWindow getWindow();
}
