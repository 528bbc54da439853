package norterex;

public class Log {
}
