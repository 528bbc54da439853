package norterex;

public class ParentInfo {
}
