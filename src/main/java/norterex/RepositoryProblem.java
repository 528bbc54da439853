package norterex;

public class RepositoryProblem {
}
