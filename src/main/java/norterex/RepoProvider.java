package norterex;

/**
 * getRepo returns a GitRepo, while setRepo takes a Repository2.
 */
public interface RepoProvider {
    GitRepo getRepo();

    void setRepo(Repository2 repo);
}
