package norterex;

public interface Formatter2 {
	
	/**
	 * Produces the string for the given action id.
	 */
	String format(ActionId action);
	
}
