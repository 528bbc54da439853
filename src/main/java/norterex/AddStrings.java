/*
 * Fixed English UI texts for the add action: each static getter returns a constant literal.
 * Several getters return the same word "Add", so callers that need a label, an action name, a
 * command name, an item name or button text each have their own getter.
 */
package norterex;

public class AddStrings {
	public static String getAddActionName() {
		return "Add";
	}
	
	public static String getAddActionLabel() {
		return "Add";
	}
	
	public static String getTrackUnversionedText() {
		return "Track unversioned files";
	}
	
	public static String getAddCommandName() {
		return "Add";
	}
	
	public static String getAddItemName() {
		return "Add";
	}
	
	public static String getNoFilesFoundMessage() {
		return "No files found which could be added.";
	}
	
	public static String getNoUnversionedMessage() {
		return "No unversioned files could be found.";
	}
	
	public static String getAddOnCommitDescription() {
		return "Add the specified files on the next commit";
	}
	
	public static String getAddSelectionPrompt() {
		return "Select which files should be added.";
	}
	
	public static String getAddButtonText() {
		return "Add";
	}
}
