/*
 * Declares a row's Date and a long millisecond value as two separate getters.
 */
package norterex;

import java.util.Date;

public interface FileTableRow {
    Date getDate();

    long getMillis();
}
