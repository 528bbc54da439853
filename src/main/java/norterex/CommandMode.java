package norterex;

/**
 * How a scheduled command is run.
 */
public enum CommandMode {
  DEFAULT,
}
