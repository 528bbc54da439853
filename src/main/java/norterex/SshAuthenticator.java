package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.dvcs.transport.ssh.SshCredentials;
import com.miratra.dvcs.transport.ssh.SystemSshAuthenticator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The system SSH client of one git process: ssh asks through SSH_ASKPASS (SshAskPassMain) and the
 * window answers: an unknown host key in the fingerprint dialog (ssh keeps an accepted one in its
 * known_hosts), a password in the login dialog (kept like the servers' logins), a key passphrase
 * in a password prompt.
 */
public final class SshAuthenticator extends SystemSshAuthenticator implements ClientAuthenticator, SshCredentialsProvider {
	static final String ID_VARIABLE = "norterex_intern_sshId";
	private static final Pattern HOST_KEY = Pattern.compile("authenticity of host '(\\S+)[^']*' can't be established\\. (\\S+) key fingerprint is (\\S+?)\\.?\\s");
	private static final Pattern PASSWORD = Pattern.compile("^(?:\\((\\S+@\\S+)\\) Password|(\\S+@\\S+)'s password): ?$");
	private static final Pattern PASSPHRASE = Pattern.compile("^Enter passphrase for key '([^']*)'");
	private static final Map<Long, SshAuthenticator> ACTIVE = new HashMap<>();

	/** Answers SshAskPassMain's "ssh-askpass 1 id prompt" with "ok\tanswer", or "cancel". */
	static final CommandServer.Handler HANDLER = (command, args) -> {
		if (!"ssh-askpass".equals(command)) {
			return null;
		}
		if (args.length != 3 || !"1".equals(args[0]) || !args[1].matches("\\d+")) {
			return "error";
		}
		final SshAuthenticator ssh;
		synchronized (ACTIVE) {
			ssh = ACTIVE.get(Long.parseLong(args[1]));
		}
		final String answer = ssh != null ? ssh.answer(args[2]) : null;
		return answer != null ? "ok\t" + answer : "cancel";
	};

	private final long id;
	private final String askPass;
	private final CredentialStore store;
	@Nullable
	private final EdtContext edt;
	private final Set<String> answered = new HashSet<>();
	private volatile boolean cancelled;

	SshAuthenticator(long id, @NotNull String askPass, @NotNull CredentialStore store, @Nullable EdtContext edt) {
		super(Settings2.getString("ssh.command", "ssh"));
		this.id = id;
		this.askPass = askPass;
		this.store = store;
		this.edt = edt;
	}

	/** True for the questions of ssh; git's own prompts name a URL ("Password for 'https://...': "). */
	static boolean isSshPrompt(@NotNull String prompt) {
		final String line = prompt.replace('\n', ' ');
		return HOST_KEY.matcher(line).find() || PASSWORD.matcher(line).find() || PASSPHRASE.matcher(line).find();
	}

	@Override
	public void start(@NotNull Map context) {
		context.put("SSH_ASKPASS", askPass);
		context.put("SSH_ASKPASS_REQUIRE", "force");
		context.put(ID_VARIABLE, String.valueOf(id));
		if (!"ssh".equals(getSshCommand())) {
			context.put("GIT_SSH", getSshCommand());
		}
		synchronized (ACTIVE) {
			ACTIVE.put(id, this);
		}
	}

	@Override
	public void stop(@NotNull Map context) {
		synchronized (ACTIVE) {
			ACTIVE.remove(id, this);
		}
	}

	/** A cancelled password prompt ends the process, else ssh would ask again. */
	@NotNull
	@Override
	public CancelCheck handle(@NotNull CancelCheck check) {
		return () -> cancelled || check.isCancelled();
	}

	@Override
	public boolean isActive() {
		synchronized (ACTIVE) {
			return ACTIVE.get(id) == this;
		}
	}

	/** request is the remote's URL: over SSH, the SSH client must be there. */
	@Override
	public void authenticate(@NotNull AuthRequest request) throws OperationException {
		final String url = request.getPrompt();
		final boolean ssh = url.startsWith("ssh://") || url.startsWith("git+ssh://") || url.matches("[^/:]+@[^/:]+:.*");
		if (ssh && !new File(getSshCommand()).canExecute()
				&& Arrays.stream(System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)).noneMatch(dir -> new File(dir, getSshCommand()).canExecute())) {
			throw new OperationException("The SSH client '" + getSshCommand() + "' was not found.", "Install OpenSSH or set norterex.ssh.command to the SSH executable.");
		}
	}

	/** The answer to one question of ssh, or null to refuse it; without window only a kept login is given. */
	@Nullable
	String answer(@NotNull String prompt) {
		Matcher matcher = HOST_KEY.matcher(prompt);
		if (matcher.find()) {
			if (edt == null) {
				return "no";
			}
			final String host = matcher.group(1);
			final ServerAuthenticator server = new ServerAuthenticator(host, "SSH", store, new File(host), true, edt);
			return new FingerprintPromptTask(server, null, host, new Fingerprint(host, matcher.group(3), matcher.group(2) + " host key")).confirm() ? "yes" : "no";
		}
		matcher = PASSWORD.matcher(prompt);
		if (matcher.find()) {
			final String userAtHost = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
			final SshCredentials credentials = requestCredentials("ssh://" + userAtHost, userAtHost.substring(0, userAtHost.lastIndexOf('@')));
			return credentials != null ? credentials.getPassword() : null;
		}
		matcher = PASSPHRASE.matcher(prompt);
		if (matcher.find() && edt != null) {
			final String passphrase = PasswordStore.askPassword(edt, "SSH Key Passphrase", "Enter the passphrase for the SSH key " + matcher.group(1) + ":");
			cancelled = passphrase == null;
			return passphrase;
		}
		return null;
	}

	@Override
	public PasswordStore getCredentialsStore() {
		return store.getSettings();
	}

	/**
	 * The login of the remote, asked in the login dialog unless it is kept; asked again when ssh
	 * asks a second time in this process (the first password was wrong). Null if cancelled.
	 */
	@Override
	@Nullable
	public SshCredentials requestCredentials(String remoteId, String userName) {
		final ServerAuthenticator server = new ServerAuthenticator(remoteId, "SSH " + remoteId, store, new File(remoteId), false, edt);
		synchronized (answered) {
			if (!answered.add(remoteId)) {
				server.setPassphrase("The password for " + userName + " was not accepted.");
			}
		}
		try {
			return new SshCredentials(remoteId, userName, server.getPassword(), null);
		}
		catch (ScanException e) {
			cancelled = true;
			return null;
		}
	}

	@Override
	public void storeCredentials(SshCredentials credentials) {
		ServerCredentials login = store.findCredentials(credentials.getRemoteId());
		if (login == null) {
			login = ServerCredentials.create(credentials.getRemoteId(), store.getSettings());
		}
		login.setUsername(credentials.getUserName());
		login.getSecret().setValue(credentials.getPassword());
		store.storeCredentials(login);
	}
}
