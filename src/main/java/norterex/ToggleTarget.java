package norterex;

/**
 * Holds the on/off flag that a toggle action shows and flips.
 */
interface ToggleTarget {
    boolean isOn();

    void setOn(boolean on);
}
