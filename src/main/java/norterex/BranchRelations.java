package norterex;

public class BranchRelations {
}
