package norterex;

/**
 * The stored settings of one repository in the model.
 */
public interface ModelSettings {
}
