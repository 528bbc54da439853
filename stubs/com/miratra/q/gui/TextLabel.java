// Stands in for the maker's com.miratra.q.gui library: a caption of a list that shows its item count.
package com.miratra.q.gui;

public interface TextLabel extends Label {
}
