package norterex;

public class Command {
}
