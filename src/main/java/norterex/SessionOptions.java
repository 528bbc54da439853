/*
 * Flags that SessionFactory passes to each ProcessSession: command logging and display of the
 * directory prefix.
 */
package norterex;

public interface SessionOptions {

	boolean isLogEnabled();

	boolean isShowFilePrefix();
}
