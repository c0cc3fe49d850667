/*
 * Integration tests that copy the built updater jar into a temporary installation whose path holds
 * a space and a '#', write update jars there, and run the installer in a separate JVM through
 * AnsweringLauncher, so each dialog is answered and its message lands in the captured output. Each
 * test lays out files, calls run with the installer arguments, then checks the exit code, the
 * output text and the files left behind. installUpdater resets the fields before every test; run
 * reads workDir and javaTmp and stores the child's output in output for the asserts that follow.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the packaged jar as a product does: from <tmp>/Tools #2/app/updater/updater.jar,
 * with the installation folder <tmp>/Tools #2/app as working directory.
 * The '#' in the path is one that the jar's URL escapes.
 */
public class UpdateInstallerIT{

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Installation folder, <tmp>/Tools #2/app; all update and product files are placed relative to
	 * it.
	 */
	private File app;
	/**
	 * Passed to the child JVM as java.io.tmpdir, so anything the installer looks up in its temp
	 * folder is confined to this test.
	 */
	private File javaTmp;
	/**
	 * Working directory of the next run; it starts as app and a test may change it before calling
	 * run.
	 */
	private File workDir;
	/**
	 * Merged stdout and stderr of the last run, used as the failure message of the asserts.
	 */
	private String output;

	@Before
	public void installUpdater() throws IOException{
		app = tmp.newFolder("Tools #2", "app");
		workDir = app;
		javaTmp = tmp.newFolder("javatmp");
		new File(app, "updater").mkdir();
		// The relative path resolves against the test JVM's working directory, so the jar must be
		// packaged before these tests run.
		Files.copy(new File("target/updater.jar").toPath(), new File(app, "updater/updater.jar").toPath());
		write(new File(app, "lib/core.txt"), "old");
	}

	@Test
	public void installsNamedUpdateJar() throws Exception{
		// The manifest entry and the "../x" entry are included so the asserts below can check that
		// neither is written out.
		jar(new File(app, "update.jar"), "lib/core.txt", "new", "lib/added.txt", "added",
				"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", "../x", "outside");

		assertEquals(0, run("My Product", "update.jar"));
		assertTrue(output, output.contains("My Product was successfully updated."));
		assertEquals("new", read(new File(app, "lib/core.txt")));
		assertEquals("added", read(new File(app, "lib/added.txt")));
		// The replaced file's previous content is expected under updates/undo, with the same
		// relative path.
		assertEquals("old", read(new File(app, "updates/undo/lib/core.txt")));
		assertTrue(new File(app, "updates/undo/undo_index.txt").isFile());
		assertFalse(new File(app, "META-INF").exists());
		assertFalse(new File(tmp.getRoot(), "x").exists());
		// A successfully installed update jar is expected to be removed.
		assertFalse(new File(app, "update.jar").exists());
	}

	@Test
	public void undoRestoresTheLastUpdate() throws Exception{
		jar(new File(app, "update.jar"), "lib/core.txt", "new", "lib/added.txt", "added");
		assertEquals(0, run("My Product", "update.jar"));

		run("My Product", "-undo");
		assertTrue(output, output.contains("My Product was successfully downgraded."));
		assertEquals("old", read(new File(app, "lib/core.txt")));
		assertFalse(new File(app, "lib/added.txt").exists());

		// started from another working directory
		workDir = tmp.getRoot();
		// The second round runs from the temp root, so the update jar is given by its absolute
		// path, since app is absolute.
		jar(new File(app, "update.jar"), "lib/core.txt", "new");
		assertEquals(0, run("My Product", new File(app, "update.jar").getPath()));
		assertEquals("old", read(new File(app, "updates/undo/lib/core.txt")));
		run("My Product", "-undo");
		assertEquals("old", read(new File(app, "lib/core.txt")));
	}

	@Test
	public void installsNewestJarOfUpdatesFolder() throws Exception{
		final File older = jar(new File(app, "updates/a-old.jar"), "lib/core.txt", "older");
		// Backdates the first jar so the second, written just now, is the newer by modification
		// time.
		older.setLastModified(1577836800000L); // 2020-01-01
		jar(new File(app, "updates/b-new.jar"), "lib/core.txt", "newest");

		assertEquals(0, run("My Product"));
		assertEquals("newest", read(new File(app, "lib/core.txt")));
		assertEquals(0, new File(app, "updates").listFiles((dir, name) -> name.endsWith(".jar")).length);
	}

	@Test
	public void waitsWhileProductIsRunning() throws Exception{
		// The folder name is the product name with its space replaced by '_'; the asserts expect
		// the installer to take it as a running product.
		new File(javaTmp, "My_Product").mkdir();
		jar(new File(app, "update.jar"), "lib/core.txt", "new");

		final long start = System.currentTimeMillis();
		// Exit code 1 after at least 4 seconds, with the old file and the update jar both left in
		// place.
		assertEquals(1, run("My Product", "update.jar"));
		assertTrue(System.currentTimeMillis() - start >= 4000);
		assertTrue(output, output.contains("My Product is active!\nRetry update installing?"));
		assertEquals("old", read(new File(app, "lib/core.txt")));
		assertTrue(new File(app, "update.jar").exists());
	}

	@Test
	public void reportsMissingNameFolderAndFile() throws Exception{
		// No arguments at all still yields exit code 0.
		assertEquals(0, run());
		assertTrue(output, output.contains("Missing product name."));

		assertEquals(1, run("My Product"));
		assertTrue(output, output.contains("Could not find update path"));

		assertEquals(1, run("My Product", "missing.jar"));
		assertTrue(output, output.contains("Could not find update file"));
	}

	/** runs the installer with its dialogs answered, keeps its output and returns its exit code */
	private int run(String... args) throws Exception{
		// Uses the java binary of the JVM running the tests; the classpath joins the installer jar
		// with the test classes so AnsweringLauncher can start it.
		final List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=" + javaTmp,
				"-cp", new File(app, "updater/updater.jar") + File.pathSeparator + new File("target/test-classes").getAbsolutePath(),
				"com.eldefen.AnsweringLauncher"));
		command.addAll(Arrays.asList(args));
		final File out = new File(tmp.getRoot(), "out.txt");
		// redirectOutput to a file truncates it, so out.txt holds only this run's output.
		final Process process = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).redirectOutput(out).start();
		// A hung child, for example one stuck on an unanswered dialog, is killed after 60 seconds
		// and the test fails with what it printed so far.
		if (!process.waitFor(60, TimeUnit.SECONDS)){
			process.destroyForcibly();
			fail("installer did not end: " + read(out));
		}
		output = read(out);
		return process.exitValue();
	}

	/** writes a jar of name/content pairs */
	private static File jar(File file, String... entries) throws IOException{
		file.getParentFile().mkdirs();
		final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		// Arguments are read as name/content pairs; an odd count throws on entries[i + 1]. Names
		// are stored verbatim, "../x" included.
		for (int i = 0; i < entries.length; i += 2){
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return file;
	}

	private static void write(File file, String text) throws IOException{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
