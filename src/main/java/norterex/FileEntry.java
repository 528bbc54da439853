/*
 * File row contract adding state, state details and excluded and hidden flags.
 */
package norterex;

public interface FileEntry extends Entry, Attributes, FileTableRow {

    FileState getState();

    StateDetails getStateDetails();

    boolean isExcluded();

    boolean isHidden();
}
