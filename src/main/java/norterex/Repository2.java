package norterex;

public class Repository2 {
}
