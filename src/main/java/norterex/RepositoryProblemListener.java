package norterex;

/** The repository model manager's side of a RepositoryProblemSink. */
public interface RepositoryProblemListener extends RepositoryProblemSink {
}
