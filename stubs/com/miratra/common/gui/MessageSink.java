// Stands in for the maker's com.miratra.common.gui library: collects messages for the user.
package com.miratra.common.gui;

public interface MessageSink {
	void addMessage(String message);
}
