package norterex;

public class StatusText {
}
