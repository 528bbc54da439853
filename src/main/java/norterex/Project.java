package norterex;

/** The repository that a commit message is written for. */
public interface Project {
}
