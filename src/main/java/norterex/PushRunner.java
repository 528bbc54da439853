package norterex;

public class PushRunner {
}
