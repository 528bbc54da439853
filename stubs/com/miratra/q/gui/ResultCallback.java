// Stands in for the maker's com.miratra.q.gui library: receives the outcome of an asynchronous request.
package com.miratra.q.gui;

public interface ResultCallback {
	void onSuccess(String result);

	void onError(String request, String errorMessage);
}
