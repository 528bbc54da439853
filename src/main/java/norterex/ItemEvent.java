package norterex;

/**
 * An event about one item; listeners receive it as that item.
 */
public interface ItemEvent extends SelectableItem
{
}
