package norterex;

public class RepoPath {
}
