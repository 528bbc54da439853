package norterex;

public class PushResult {
}
