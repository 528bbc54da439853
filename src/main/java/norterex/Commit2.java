package norterex;

public class Commit2 {
}
