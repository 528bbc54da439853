/*
 * Runs as a separate program that answers one credentials prompt from Git. It reads its context,
 * forwards the prompt through ProcessRunner as a get-http-credentials request and prints the
 * answer. main turns the outcome into an exit status: 0 after printing the answer to standard
 * output, 1 when askCredentials returns null, and 2 when it throws.
 */
package com.miratra.norterex.transport.askpass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norterex.AskPassMainBase;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.ProcessRunner;
import norterex.UrlBuilder;

public final class SgAskPasswordMain extends AskPassMainBase {
	public static void main(String[] args) throws IOException {
		final String user = readPrompt(false);
		final int tokenId = readFlags();
		// Read under the same variable name that AskPassEnvironment.addEnvironment sets for the
		// child process.
		final long httpId = readLong("norterex_intern_httpId");

		setThreadName("norterex-http");
		Logger2 logger = LoggerFactory.getLogger("ask-password");
		logger.info("Asking for password " + httpId + " (args=" + Arrays.asList(args) + ")");

		try {
			String password = askCredentials(user, httpId, tokenId, args, logger);
			if (password == null)
				System.exit(1);
			else {
				System.out.println(password);
				System.exit(0);
			}
		} catch (Exception e) {
			logger.error(e);
			System.exit(2);
		}
	}

	/**
	 * Sends params in this order: httpId; then true and the user name when one was read, otherwise
	 * false and the prompt; then the name derived from the prompt. For example, httpId 7, no user
	 * and the prompt Username for 'X': give 7, false, the prompt and an empty name, because only
	 * prompts containing password get a name. An ok reply then yields its second entry; password
	 * prompts yield the third.
	 */
	private static String askCredentials(String user, long httpId, int tokenId, String[] args, Logger2 logger) throws IOException {
		if (args.length == 0)
			return null;

		List<String> params = new ArrayList<String>();
		params.add(String.valueOf(httpId));
		String prompt = args[0];
		if (user != null) {
			params.add("true");
			params.add(user);
		} else {
			params.add("false");
			params.add(prompt);
		}

		String name = "";
		boolean passwordPrompt = prompt.toLowerCase().contains("password");
		if (passwordPrompt) {
			String url = decodePromptArgument(prompt);
			if (url != null) {
				name = url;
			}
		}
		params.add(name);

		List<String> response = ProcessRunner.run(tokenId, "get-http-credentials", 1, params.toArray(new String[params.size()]));
		// Any first entry other than ok makes the helper exit with status 1.
		if (!"ok".equals(response.get(0))) {
			logger.info("result != OK");
			return null;
		}

		if (passwordPrompt) {
			logger.info("password received");
			return response.get(2);
		} else {
			String username = response.get(1);
			logger.info("username: " + username);
			logger.info("password received");
			return username;
		}
	}

	/**
	 * Returns the text between the first two single quotes, normalised by UrlBuilder, or null when
	 * the prompt has fewer than two quotes.
	 */
	private static String decodePromptArgument(String prompt) {
		int start = prompt.indexOf("'");
		if (start < 0) {
			return null;
		}
		int end = prompt.indexOf("'", start + 1);
		if (end < 0) {
			return null;
		}
		UrlBuilder decoded = UrlBuilder.parse(prompt.substring(start + 1, end));
		return decoded.getUrl();
	}
}
