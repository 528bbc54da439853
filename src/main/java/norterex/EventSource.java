package norterex;

/** Where an options panel's actions get their events from. */
public interface EventSource {
}
