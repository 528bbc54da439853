package norterex;

import java.io.IOException;
import java.util.List;

import com.miratra.norterex.transport.askpass.SgAskPasswordMain;

/**
 * The askpass helper of the git processes the program starts, as GIT_ASKPASS and SSH_ASKPASS: the
 * questions of ssh go to the program's "ssh-askpass" handler (SshAuthenticator), git's own user
 * name and password prompts to SgAskPasswordMain.
 */
public final class SshAskPassMain extends AskPassMainBase {
	public static void main(String[] args) throws IOException {
		if (args.length == 0 || !SshAuthenticator.isSshPrompt(args[0])) {
			SgAskPasswordMain.main(args);
			return;
		}
		setThreadName("norterex-ssh");
		// one request line: the prompt's line breaks and tabs become spaces
		final List<String> reply = ProcessRunner.run(readFlags(), "ssh-askpass", 1, String.valueOf(readLong(SshAuthenticator.ID_VARIABLE)), args[0].replaceAll("[\\t\\r\\n]+", " "));
		if (!"ok".equals(reply.get(0)) || reply.size() < 2) {
			System.exit(1);
		}
		System.out.println(reply.get(1));
		System.exit(0);
	}
}
