package norterex;

/**
 * A project window: the repositories of a project with their views.
 */
public interface ProjectWindow extends RepositoryWindow {
}
