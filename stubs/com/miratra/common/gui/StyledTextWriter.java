// Stands in for the maker's com.miratra.common.gui library: styled text for commit details.
package com.miratra.common.gui;

public class StyledTextWriter extends StyledTextBuilder {
}
