package norterex;

public class ConflictInfo {
}
