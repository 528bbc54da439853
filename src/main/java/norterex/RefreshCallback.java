package norterex;

/**
 * Run once the branch tree has been updated.
 */
interface RefreshCallback extends Runnable
{
}
