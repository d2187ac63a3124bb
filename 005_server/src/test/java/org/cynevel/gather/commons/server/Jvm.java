package org.cynevel.gather.commons.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A program run in its own JVM on the test classpath (the client library keeps one ChannelManager
 * per JVM). Its stdout is read line by line, its stderr (the log) goes to target.../<name>.log.
 */
public class Jvm implements AutoCloseable {
	private final Process process;
	private final PrintWriter in;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
	private final List<String> seen = new ArrayList<>();

	/** props are "-Dkey=value" options; args go to main. */
	public Jvm(String name, List<String> props, Class<?> main, String... args) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", cp));
		cmd.addAll(props);
		cmd.add(main.getName());
		cmd.addAll(Arrays.asList(args));
		File log = new File(new File(Jvm.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), name + ".log");
		process = new ProcessBuilder(cmd).redirectError(log).start();
		in = new PrintWriter(process.getOutputStream(), true);
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
				for (String line; (line = out.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Waits for the next output line matching regex (earlier lines are skipped) and returns its match. */
	public Matcher await(String regex, long millis) throws InterruptedException {
		Pattern pattern = Pattern.compile(regex);
		long end = System.currentTimeMillis() + millis;
		for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
			String line = lines.poll(left, TimeUnit.MILLISECONDS);
			if (line == null) {
				break;
			}
			seen.add(line);
			Matcher m = pattern.matcher(line);
			if (m.find()) {
				return m;
			}
		}
		throw new AssertionError("no line /" + regex + "/ within " + millis + " ms; read: " + seen);
	}

	/** Waits up to a minute for the client's login answer (op 1) and returns its session. */
	public String login() throws InterruptedException {
		return await("MSG 0000 1 (\\w+)$", 60000).group(1);
	}

	public void send(String line) {
		in.println(line);
	}

	@Override
	public void close() throws Exception {
		process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
	}
}
