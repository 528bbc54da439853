package norterex;

public class PushSelection {
}
