package norterex;

public class GraphRow {
}
