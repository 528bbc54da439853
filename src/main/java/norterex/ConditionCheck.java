/*
 * Disposable check whose availability query can fail with ConditionException.
 */
package norterex;

import com.miratra.common.gui.Disposable;

interface ConditionCheck extends Disposable {
    boolean isAvailable() throws ConditionException;
}
