package norterex;

public class GitRepo {
}
