package norterex;

public class GitRemote {
}
