package norterex;

public class CommitIndex3 {
}
