/*
 * Combines Row and GraphRow into the single row type that GraphLogModel casts table rows to.
 */
package norterex;

public interface GraphTableRow extends Row, GraphRow
{

}
