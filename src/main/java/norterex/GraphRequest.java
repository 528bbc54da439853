package norterex;

public class GraphRequest {
}
