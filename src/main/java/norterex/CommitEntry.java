package norterex;

public class CommitEntry {
}
