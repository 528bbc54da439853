package norterex;

/**
 * An event sent through an EventBroadcaster.
 */
public interface Event
{
}
