package norterex;

public class CommitRefPair {
}
