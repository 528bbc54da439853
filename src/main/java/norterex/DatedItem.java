/*
 * An identifiable item with a path, parents, author, revision, date and text, which also acts as a
 * drop callback and can be restyled.
 */
package norterex;

import java.util.Date;
import java.util.List;

import com.miratra.q.gui.Style;

public interface DatedItem extends Identifiable, DropCallback {
    String getPath();

    List getParents();

    String getAuthor();

    Commit getRevisionId();

    Date getDate();

    String getText();

    void setStyle(Style style);
}
