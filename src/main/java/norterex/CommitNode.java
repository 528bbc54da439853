package norterex;

public class CommitNode {
}
