package norterex;

/**
 * An event that tells listeners that data changed.
 */
public interface DataEvent
{
}
