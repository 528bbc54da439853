package norterex;

public class RebaseOperation {
}
