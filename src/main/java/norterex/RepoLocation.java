package norterex;

public class RepoLocation {
}
