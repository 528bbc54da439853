package norterex;

/**
 * Combines DatedItem and Condition and declares no members of its own.
 */
public interface CompositeCondition extends DatedItem, Condition {
}
