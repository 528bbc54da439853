package norterex;

public class RepositoryRegistry {
}
