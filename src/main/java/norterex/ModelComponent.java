package norterex;

/**
 * A part of the repository model that is created and disposed with it.
 */
public interface ModelComponent {
}
