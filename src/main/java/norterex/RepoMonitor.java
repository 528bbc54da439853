package norterex;

public class RepoMonitor {
}
