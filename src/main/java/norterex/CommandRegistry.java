/*
 * Service where commands, command bodies and handlers with their trigger kinds are registered.
 */
package norterex;

public interface CommandRegistry extends Service {
	void addCommand(final BaseCommand command);
	void addCommandBody(final CommandBody body);
	void addTrigger(final CommandHandler handler, final TriggerKind trigger);
}
