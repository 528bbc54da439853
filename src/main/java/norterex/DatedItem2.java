package norterex;

import java.util.Date;

/**
 * Exposes the item's time both as a Date and as a long.
 */
public interface DatedItem2 {
    Date getDate();

    long getMillis();
}
