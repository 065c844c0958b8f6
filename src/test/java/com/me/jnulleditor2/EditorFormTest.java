/*
 * Runs the editor's -generate mode as a separate JVM inside a temporary folder that holds a few
 * blank PNGs, stray text files and empty data folders, then checks the packed sheet, the cut
 * tileset and the asset list it writes. The helper image writes a transparent ARGB PNG of a given
 * size, creating its parent folders, and lines reads a file below the same root.
 */
package com.me.jnulleditor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditorFormTest
{
	/**
	 * JUnit gives each test a fresh root and deletes it afterward; the child process runs with
	 * this root as its working directory, so its relative data paths land here.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private void image(File dir, String path, int width, int height) throws Exception
	{
		File file = new File(dir, path);
		// ImageIO.write does not create missing folders, so the whole chain under data is made
		// first.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
	}

	private List<String> lines(File dir, String path) throws Exception
	{
		return Files.readAllLines(new File(dir, path).toPath());
	}

	/**
	 * -generate packs the game images into a sheet with a "name = x y width height" index, cuts
	 * and packs each tileset with a "width, height, index,x,y" index, removing the cut tiles, and
	 * lists the assets one comma separated row a folder, the separator after every object but the
	 * last.
	 */
	@Test
	public void generatePacksSheetsAndTilesetsAndListsAssets() throws Exception
	{
		File dir = mFolder.getRoot();
		image(dir, "data/gfx/game/props/a.png", 16, 16);
		image(dir, "data/gfx/game/animtile/b.png", 64, 16);
		// Entries that are no tileset, listed before and after it in either order of creation.
		new File(dir, "data/gfx/editor/tilesets").mkdirs();
		new File(dir, "data/gfx/editor/tilesets/a.txt").createNewFile();
		// The expected tileset index has two rows after its 64 and 32 header lines, one for each
		// of the two cells this 64x32 image is cut into.
		image(dir, "data/gfx/editor/tilesets/t.png", 64, 32);
		new File(dir, "data/gfx/editor/tilesets/readme.txt").createNewFile();
		// Each of these folders exists but stays empty, which shows in the list as a row holding
		// only its number and a comma.
		for (String empty : new String[] { "things", "fonts", "aud/game/sfx", "gfx/generated/sheets", "animtile", "misc" })
		{
			new File(dir, "data/" + empty).mkdirs();
		}
		new File(dir, "data/things/x.xml").createNewFile();

		// Under Maven Surefire the test classpath is in surefire.test.class.path; elsewhere
		// java.class.path is used, so the child JVM sees the same classes either way.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		File log = new File(dir, "generate.log");
		// Headless AWT lets the image code run without a display, and stdout and stderr are merged
		// into one log file.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp", cp,
				"com.me.jnulleditor2.EditorForm", "-generate", "true", "true", "2048", "32")
			.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		// waitFor returns false on timeout, so a stuck child fails the test instead of hanging it.
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		// The log is the assertion message, so a nonzero exit shows the child's output.
		assertEquals(new String(Files.readAllBytes(log.toPath())), 0, process.exitValue());

		assertTrue(new File(dir, "data/gfx/generated/sheets/sheet.png").exists());
		assertFalse(new File(dir, "data/gfx/generated/sheets/sheet.atlas").exists());
		List<String> sheet = lines(dir, "data/gfx/generated/sheets/sheet.txt");
		assertEquals(2, sheet.size());
		// Packing decides the positions, so only each name and size are matched.
		assertTrue(sheet.toString(), sheet.stream().anyMatch(line -> line.matches("a = \\d+ \\d+ 16 16")));
		assertTrue(sheet.toString(), sheet.stream().anyMatch(line -> line.matches("b = \\d+ \\d+ 64 16")));

		assertTrue(new File(dir, "data/gfx/generated/tilesets/t.png").exists());
		List<String> tileset = lines(dir, "data/gfx/generated/tilesets/t.txt");
		assertEquals(Arrays.asList("64", "32"), tileset.subList(0, 2));
		assertEquals(4, tileset.size());
		assertTrue(tileset.toString(), tileset.get(2).matches("[01],\\d+,\\d+") && tileset.get(3).matches("[01],\\d+,\\d+"));
		// Differing first characters mean one cell is flagged 0 and the other 1.
		assertFalse(tileset.get(2).charAt(0) == tileset.get(3).charAt(0));
		assertFalse(new File(dir, "temp").exists());

		// Each row pairs a folder number with its file names; there is no row numbered 2, and
		// empty rows still end with a comma.
		assertEquals(Arrays.asList("1,x.xml", "0,", "3,", "4,sheet.txt", "5,"), lines(dir, "data/misc/game_files.txt"));
	}
}
