package norterex;

/**
 * Options that come with a dispatched event or a run action.
 */
public interface Options
{
}
