// Stands in for the maker's com.miratra.q.gui library: colours and font style for a run of text.
package com.miratra.q.gui;

public final class Style {
}
