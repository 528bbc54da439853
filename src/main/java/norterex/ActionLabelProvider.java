/*
 * Turns an ActionId into a display string through one format method.
 */
package norterex;

public interface ActionLabelProvider {
	
	String format(ActionId action);
	
}
