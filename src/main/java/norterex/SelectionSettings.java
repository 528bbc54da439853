package norterex;

/**
 * One group of the application settings (see AppContext).
 */
public interface SelectionSettings extends Settings {
}
