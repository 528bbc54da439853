package norterex;

public class PushSession {
}
