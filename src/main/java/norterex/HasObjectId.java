/*
 * Lets any holder of a commit id expose it through one non-null getter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface HasObjectId {

    @NotNull Commit getObjectId();

}
