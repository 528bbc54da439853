package norterex;

/**
 * What a command worked on, as reported to command listeners when it changed something.
 */
public interface CommandInfo {
}
