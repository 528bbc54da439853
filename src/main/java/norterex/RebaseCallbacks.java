/*
 * Callbacks that open a repository by directory; release defaults to close.
 */
package norterex;

public interface RebaseCallbacks {

    GitRepo openRepo(String directory);

    void close();

    default void release() {
        close();
    }

}
