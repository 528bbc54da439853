package norterex;

/** What a repository model runs Git with. */
public interface Environment extends ExecutorProvider {
}
