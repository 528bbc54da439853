package norterex;

/** The repository a command worked on, as reported to command listeners. */
public interface RepoInfo extends RepoKey, CommandInfo {
}
