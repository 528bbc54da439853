package norterex;

/**
 * A part of the application that is started and stopped with it.
 */
public interface Lifecycle {
}
