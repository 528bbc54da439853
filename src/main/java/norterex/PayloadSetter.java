/*
 * Lets subclasses attach an optional payload object to a graph node.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class PayloadSetter {

    protected final void setPayload(GraphNode node, @Nullable Object payload) {
        node.setPayload(payload);
    }
}
