package norterex;

public class GraphOwner {
}
