package norterex;

public class ChangeInfo {
}
