package norterex;

/**
 * Options a hosting service is set up with; it hands them on unchanged.
 */
public interface ServiceOptions {
}
