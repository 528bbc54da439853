// Stands in for the maker's com.miratra.q.gui library: how a table column's values are shown and sorted.
package com.miratra.q.gui;

public enum ColumnType {
	TEXT
}
