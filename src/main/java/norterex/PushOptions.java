package norterex;

public class PushOptions {
}
