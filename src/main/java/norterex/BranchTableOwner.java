package norterex;

public class BranchTableOwner {
}
