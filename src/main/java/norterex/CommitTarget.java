package norterex;

public class CommitTarget {
}
