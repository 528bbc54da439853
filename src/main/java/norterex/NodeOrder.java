package norterex;

public class NodeOrder {
}
