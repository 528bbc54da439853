/*
 * Command handler type for abort operations, with a shared command logger.
 */
package norterex;

public interface AbortableCommand extends CommandHandler {
   Logger2 log = LoggerFactory.getLogger("norterex.command");
}
