package norterex;

public class GitHubParser {
}
