package norterex;

public class CommitSource {
}
