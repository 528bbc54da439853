package norterex;

public class SvnInfo {
}
