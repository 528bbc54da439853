package norterex;

public class Repository {
}
