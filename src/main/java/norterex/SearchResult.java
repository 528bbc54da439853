/*
 * Outcome of GraphLogModel.resolveSelection; FOUND covers both a selected row and the case with no
 * pending request.
 */
package norterex;

enum SearchResult
{
    FOUND,
    NOT_APPLICABLE,
    NODE_NOT_FOUND,
    LINE_NOT_FOUND;
}
