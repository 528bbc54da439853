package norterex;

/**
 * Tells resolveSelection how to build the selection: EXTEND adds the target row, SET selects only
 * it, and the others keep all rows.
 */
public enum SelectionMode
{
    PRESERVE,
    EXTEND,
    SET,
    HIGHLIGHT;
}
