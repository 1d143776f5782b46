/*
 * Runs the program in child JVMs and judges each run only by its output lines and exit code. Each
 * run name gets its own folder in the parent of the working folder, wiped on its first use in this
 * JVM and kept after that, so later "current" runs see what earlier ones wrote; all children share
 * the test's preferences root.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The jobs that end the program (the update check's outcomes, closing the main window), each in a
 * program of its own started by ChildLauncher from a fresh copy of the program's files.
 */
class StartAndCloseTest {

	/**
	 * Loaded from the resources/languages folder through a class loader of its own, so the
	 * expected messages come from the same bundle files that are copied for the children.
	 */
	private static final ResourceBundle ENGLISH = bundle();

	/** The programs started in this run: each starts from a fresh folder, then keeps it. */
	private static final Set<String> STARTED = new HashSet<>();

	private static ResourceBundle bundle() {
		try {
			return ResourceBundle.getBundle("workBundle", Locale.ENGLISH,
					new URLClassLoader(new URL[] { Paths.get("resources/languages").toUri().toURL() }));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the program in a child process; returns its output and, last, its exit code. */
	private static List<String> run(String name, String... args) throws Exception {
		Path dir = Paths.get("../child-" + name).toAbsolutePath().normalize();
		if (STARTED.add(name) && Files.exists(dir)) {
			try (Stream<Path> old = Files.walk(dir)) {
				// Deepest paths go first, since File.delete cannot remove a folder that still has
				// entries.
				old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		try (Stream<Path> files = Files.walk(Paths.get("resources"))) {
			for (Path source : (Iterable<Path>) files::iterator) {
				// The relative source path is resolved under dir, so the copy keeps the resources/
				// prefix; directories are always created, but files under resources/EA/object and
				// .sets files are left out.
				Path target = dir.resolve(source.toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else if (!source.startsWith("resources/EA/object") && !source.toString().endsWith(".sets")) {
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The child uses the same java binary and classpath as the test, and the same preferences
		// root, so the settings it stores land where the bounds check reads prefs.xml.
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
				"gui.ChildLauncher"));
		command.addAll(List.of(args));
		File output = dir.resolve("output.txt").toFile();
		// The child's working folder is dir, and its error output is merged into output.txt.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(output).start();
		assertTrue(process.waitFor(90, TimeUnit.SECONDS), "the program ended");
		List<String> lines = new ArrayList<>(Files.readAllLines(output.toPath()));
		// The exit code is appended as the last line, so has can check it like any other output.
		lines.add("EXIT " + process.exitValue());
		return lines;
	}

	private static boolean has(List<String> lines, String line) {
		return lines.stream().anyMatch(l -> l.startsWith(line));
	}

	@Test
	void currentVersionLoadsAndClosingTheWindowSavesItsBounds() throws Exception {
		List<String> lines = run("current", "letters:6");
		assertTrue(has(lines, "MESSAGE " + ENGLISH.getString("message.home.firstBefore").strip()), "welcome: " + lines);
		assertTrue(has(lines, "ROWS 8") && has(lines, "AFTER") && has(lines, "EXIT 0"), lines.toString());
		// A line such as "BOUNDS 10 20 800 600" splits into five parts, of which parts 3 and 4,
		// here 800 and 600, must appear as the stored width and height.
		String[] bounds = lines.stream().filter(l -> l.startsWith("BOUNDS ")).findFirst().get().split(" ");
		String preferences = Files.readString(Paths.get(System.getProperty("java.util.prefs.userRoot"), ".java/.userPrefs/gui/prefs.xml"));
		assertTrue(preferences.contains("key=\"width\" value=\"" + bounds[3] + "\"")
				&& preferences.contains("key=\"height\" value=\"" + bounds[4] + "\""), preferences);

		lines = run("current");
		assertTrue(has(lines, "LETTERS 6"), "settings read back at start: " + lines);
		assertFalse(has(lines, "MESSAGE"), lines.toString());

		lines = run("current", "stub:last=12");
		assertTrue(has(lines, "MESSAGE " + ENGLISH.getString("message.file.update").strip()), lines.toString());
		assertTrue(has(lines, "ROWS 8") && has(lines, "AFTER"), "loading goes on: " + lines);
	}

	@Test
	void debugModeStillLoads() throws Exception {
		List<String> lines = run("debug", "prog:true");
		assertTrue(has(lines, "ROWS 8") && has(lines, "EXIT 0"), lines.toString());
	}

	@Test
	void updateCheckThatEndsTheProgram() throws Exception {
		// Each row gives the folder name, the child argument and the bundle key of the expected
		// message; in every case nothing loads, and the run still exits with 0 once the message
		// closes.
		for (String[] outcome : new String[][] { { "close", "stub:close=true", "message.file.close" },
				{ "mandatory", "stub:closeVersion=11", "message.file.updateMadatory" },
				{ "noserver", "noserver", "message.file.internetError" } }) {
			List<String> lines = run(outcome[0], outcome[1]);
			assertTrue(has(lines, "MESSAGE " + ENGLISH.getString(outcome[2]).strip()), lines.toString());
			assertTrue(has(lines, "ROWS 0"), "nothing loads: " + lines);
			assertFalse(has(lines, "AFTER"), "closing the message ends the program: " + lines);
			assertTrue(has(lines, "EXIT 0"), lines.toString());
		}
	}
}
