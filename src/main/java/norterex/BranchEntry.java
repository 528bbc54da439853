package norterex;

public class BranchEntry {
}
