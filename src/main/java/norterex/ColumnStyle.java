package norterex;

/** How a column's cell text is drawn. */
enum ColumnStyle {
	DEFAULT
}
