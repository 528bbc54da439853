/*
 * Declares an action's command id and name, and how a label is worded for one target.
 */
package norterex;

public interface ActionDescriptor {
    ActionId getCommandId();

    String getName();

    String getNameFor(String name);
}
