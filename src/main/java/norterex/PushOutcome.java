/*
 * Result of a push: updated and rejected refs, messages, summary.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PushOutcome {
    Map getUpdatedRefs();

    Set getRejectedRefs();

    List getMessages();

    String getSummary();
}
