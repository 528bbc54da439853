package norterex;

public class GitPusher {
}
