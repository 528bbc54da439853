package norterex;

public class Remote {
}
