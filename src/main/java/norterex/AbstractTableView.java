package norterex;

/** The token of a table window, which background commands report to. */
public interface AbstractTableView extends Token {
}
