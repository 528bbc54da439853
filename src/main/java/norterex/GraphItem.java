package norterex;

public class GraphItem {
}
