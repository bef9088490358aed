/*
 * Drives the load, pack and export panels end to end, each test starting from the fresh panels and
 * default static settings that Program.start sets. Widgets are reached by reflection through
 * Program.get, then edited, clicked or fired directly, and the checks read both what the widgets
 * show and the static state in HFCompressor. Packing runs on its own thread, so the tests order
 * themselves against it with the latches from holdStatus and awaitPacked, or by joining
 * packThread. Exports run on the calling thread, and their output file is read back so that
 * headers and objects can be counted.
 */
package net.talleto.hfcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.media.j3d.Transform3D;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job of JOBS.md (languages: i18n.LanguagesTest), through the panels as main joins them. */
class JobsTest {

	/**
	 * All state lives in HFCompressor's static fields, so it is rebuilt before each test;
	 * otherwise one test's scales, packing or mask would leak into the next.
	 */
	@BeforeEach
	void start() {
		Program.start();
	}

	/** Four 32-pixel tiles: A, A turned a quarter, A raised by 40, and an unrelated C. */
	static int tiles(int x, int y) {
		// lx and ly are a pixel's place inside its own 32-pixel tile; only the red byte is set, so
		// green and blue are zero.
		int lx= x % 32, ly= y % 32, red;
		// Tile A rises 3 per column and 2 per row, from 0 at its corner up to 3 * 31 + 2 * 31 =
		// 155.
		if (x < 32 && y < 32) red= 3 * lx + 2 * ly;
		else if (y < 32) red= 3 * ly + 2 * (31 - lx);
		else if (x < 32) red= 40 + 3 * lx + 2 * ly;
		else red= 255 - 6 * lx;
		// Shifted into the red byte of an RGB colour.
		return red << 16;
	}

	/**
	 * Runs main in a separate headless JVM, with stderr merged into stdout so that a thrown trace
	 * is captured.
	 */
	private static String run(String classPath) throws Exception {
		Process p= new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", classPath, "net.talleto.hfcomp.HFCompressor").redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe while the
		// test waits for it.
		String out= new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	/**
	 * Returns the jar or class folder the class was loaded from; going through toURI decodes
	 * escaped characters in the path.
	 */
	private static String jarOf(Class<?> c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	/**
	 * Tells the two startup outcomes apart by which frames appear in the child's stack trace.
	 */
	@Test
	void startChecksJava3DThenOpensTheWindow() throws Exception {
		// headless, a dialog or a window throws: the trace shows which one start reached
		String without= run(jarOf(HFCompressor.class));
		// Only HFCompressor's own location is on the class path, so the Vector3d and Transform3D
		// libraries are absent; the trace must name both checkJ3D and JOptionPane, and it is
		// printed in full on failure.
		assertTrue(without.contains("JOptionPane") && without.contains("checkJ3D"), without);
		// Adding the two libraries' locations lets the check pass, so start reaches a JFrame
		// constructor and checkJ3D no longer appears in the trace.
		String with= run(jarOf(HFCompressor.class) + File.pathSeparator + jarOf(Vector3d.class)
				+ File.pathSeparator + jarOf(Transform3D.class));
		assertTrue(with.contains("JFrame.<init>") && !with.contains("checkJ3D"), with);
	}

	@Test
	void loadHeightField() throws Exception {
		// Every pixel is red 128, green 64, blue 255.
		Program.load(Program.png("hf.png", 96, 64, (x, y) -> 128 << 16 | 64 << 8 | 255));
		// The height is red / 256 + green / 65536 = 0.5 + 64 / 65536, with blue ignored; it is
		// divided by verticalScale to undo the scaling, and since the field is uniform even a
		// point between pixels reads it.
		assertEquals(0.5 + 64 / 65536.0, HFCompressor.mainHeightField.getHeightAt(2.5, 3.5) / HFCompressor.verticalScale, 1e-9);
		// 96 x 64 pixels in blocks of 8: 12 x 8 blocks
		assertEquals("96", ((JTextField) Program.get(HFCompressor.myPackGui, "jtfBlockNumber")).getText());

		// a whole pixel reads its own height; between pixels the nearer one weighs more
		Program.load(Program.png("ramp.png", 32, 32, (x, y) -> 8 * x << 16));
		// Column 2 reads 2 / 32 exactly.
		assertEquals(2 / 32.0, HFCompressor.mainHeightField.getHeightAt(2, 3) / HFCompressor.verticalScale, 1e-9);
		// At x = 2.25 the blend gives 0.75 * 2 / 32 + 0.25 * 3 / 32 = 2.25 / 32; y does not matter
		// on this ramp.
		assertEquals(2.25 / 32.0, HFCompressor.mainHeightField.getHeightAt(2.25, 3.5) / HFCompressor.verticalScale, 1e-9);
	}

	@Test
	void scalesFeedTheToleranceShown() throws Exception {
		Program.load(Program.hills(64, 64));
		JDoubleField vertical= Program.get(HFCompressor.myLoadGui, "jtfVerticalScale");
		JTextField tolerance= Program.get(HFCompressor.myPackGui, "jtfTolerance");
		// postActionEvent fires the field's action listeners as pressing Enter would.
		vertical.setText("2");
		vertical.postActionEvent();
		assertEquals(2.0, HFCompressor.verticalScale);
		// The tolerance shown is the threshold times the vertical scale: 8 / 256 * 2 = 0.0625
		// here.
		assertEquals(Double.toString(8 / 256.0 * 2), tolerance.getText());
		// "1e" is not a number, so the field shows the last accepted value again and the scale
		// keeps it.
		vertical.setText("1e");
		vertical.postActionEvent();
		assertEquals("2.0", vertical.getText());
		assertEquals(2.0, HFCompressor.verticalScale);
	}

	@Test
	void packSettings() throws Exception {
		Program.load(Program.hills(64, 64));
		JComboBox<?> blockSize= Program.get(HFCompressor.myPackGui, "jcbBlockSize");
		JTextField blocks= Program.get(HFCompressor.myPackGui, "jtfBlockNumber");
		// 64 / 32 = 2 blocks a side, so 4 blocks in all.
		blockSize.setSelectedItem("32");
		assertEquals("4", blocks.getText());
		assertEquals(32, HFCompressor.blockSize);
		// 64 / 16 = 4 a side, so 16 blocks.
		blockSize.setSelectedItem("16");
		assertEquals("16", blocks.getText());
		JSlider slider= Program.get(HFCompressor.myPackGui, "jsTolerance");
		// The slider value is read as 64 / 256 = 0.25, and the field shows 0.25 times the vertical
		// scale of 4, which is 1.0.
		slider.setValue(64);
		assertEquals(0.25, HFCompressor.heightDiffThreshold);
		assertEquals("1.0", ((JTextField) Program.get(HFCompressor.myPackGui, "jtfTolerance")).getText());
		((JCheckBox) Program.get(HFCompressor.myPackGui, "jcbTrivialPacking")).doClick();
		assertTrue(HFCompressor.trivialPacking);

		// Blocks until the pack thread reports its result.
		Program.pack();
		JTextField dictSize= Program.get(HFCompressor.myPackGui, "jtfDictSize");
		JButton export= Program.get(HFCompressor.myExportGui, "jbExport");
		// A finished pack replaces the "---" placeholder with a size and enables Export.
		assertNotEquals("---", dictSize.getText());
		assertTrue(export.isEnabled());
		// Any tolerance change makes the pack stale: the size goes back to "---" and Export is
		// disabled until the next pack.
		slider.setValue(32);
		assertEquals("---", dictSize.getText());
		assertFalse(export.isEnabled());

		// a scale field losing the focus to Pack ! while the pack runs: the pack is still reported
		CountDownLatch hold= Program.holdStatus();
		Program.clickPack();
		JDoubleField vertical= Program.get(HFCompressor.myLoadGui, "jtfVerticalScale");
		// Each listener gets a focus-lost event directly, just as losing the focus to the button
		// would send it.
		for (FocusListener l : vertical.getFocusListeners())
			l.focusLost(new FocusEvent(vertical, FocusEvent.FOCUS_LOST));
		hold.countDown();
		((Thread) Program.get(HFCompressor.myPackGui, "packThread")).join();
		// An empty task queued behind anything the pack thread posted, so every pending widget
		// update has run before the checks.
		SwingUtilities.invokeAndWait(() -> {});
		// Removes all of statCalc's observers, the holding one included, so later status changes
		// do not wait.
		HFCompressor.statCalc.deleteObservers();
		assertEquals(Integer.toString(HFCompressor.dictionary.size()), dictSize.getText());
		assertTrue(export.isEnabled());
	}

	@Test
	void probabilityMaskLimitsWhereObjectsGo() throws Exception {
		Program.load(Program.hills(64, 64));
		// Black left half, white right half.
		File maskFile= Program.png("mask.png", 64, 64, (x, y) -> x < 32 ? 0 : 0xffffff);
		JMaskGUI mask= Program.get(HFCompressor.myPackGui, "mask");
		// what the mask's Open... does with the chosen file; ticking the box then applies it
		Program.set(mask, "myTable", new Table2D(maskFile.getAbsolutePath()));
		((JTextField) Program.get(mask, "fileName")).setText(maskFile.getName());
		JCheckBox box= Program.get(mask, "checkBox");
		// Ticking the box applies the table just placed in the mask panel.
		box.doClick();
		// a scale edit keeps the mask
		JDoubleField vertical= Program.get(HFCompressor.myLoadGui, "jtfVerticalScale");
		vertical.setText("2");
		vertical.postActionEvent();
		assertTrue(box.isSelected());
		assertEquals(maskFile.getName(), ((JTextField) Program.get(mask, "fileName")).getText());
		Program.pack();
		// Set right before the export: 256 objects over the 8 x 8 grid of 8-pixel cells.
		HFCompressor.bladesAmount= 256;
		File out= File.createTempFile("grass", ".pov");
		// black left half: no objects in its 4 x 8 cells
		assertEquals(32, Program.count(Program.export(out), "object {temp "));

		// Unticking drops the mask, and after a repack all 64 cells hold objects.
		box.doClick();
		Program.pack();
		HFCompressor.bladesAmount= 256;
		assertEquals(64, Program.count(Program.export(out), "object {temp "));

		// a new height field erases the mask
		Program.load(Program.hills(64, 64));
		assertEquals("", ((JTextField) Program.get(mask, "fileName")).getText());
		assertTrue(Program.get(mask, "myTable") instanceof NullTable2D);
	}

	@Test
	void packFillsTheDictionary() throws Exception {
		Program.load(Program.png("tiles.png", 64, 64, JobsTest::tiles));
		((JComboBox<?>) Program.get(HFCompressor.myPackGui, "jcbBlockSize")).setSelectedItem("32");
		// Synchronized because the observer runs on the pack thread while the test thread reads
		// the list.
		List<String> texts= Collections.synchronizedList(new ArrayList<>());
		// A one-element array, so that the lambda can update it.
		int[] maxPercent= {0};
		HFCompressor.statCalc.addObserver((o, arg) -> {
			texts.add(HFCompressor.statCalc.getText());
			maxPercent[0]= Math.max(maxPercent[0], HFCompressor.statCalc.getPercent());
		});
		// Holds the pack thread at its first status change, so the second click below is sure to
		// land while the pack runs.
		CountDownLatch hold= Program.holdStatus();
		Program.clickPack();
		// a second click while the pack runs is ignored
		Dictionary filling= HFCompressor.dictionary;
		((JButton) Program.get(HFCompressor.myPackGui, "jbPack")).doClick();
		hold.countDown();
		// The same dictionary object remains, so the ignored click did not start a pack that would
		// replace it.
		assertSame(filling, HFCompressor.dictionary);
		Program.awaitPacked();
		// Drops both the recorder and the holding observer.
		HFCompressor.statCalc.deleteObservers();

		// A, its quarter turn and its raised copy share one entry; C stands alone
		assertEquals("2", ((JTextField) Program.get(HFCompressor.myPackGui, "jtfDictSize")).getText());
		// Only C's entry is used by a single cell; A's entry serves three.
		assertEquals("1", ((JTextField) Program.get(HFCompressor.myPackGui, "jtfUnique")).getText());
		// The recorded texts must include both phases of the pack.
		assertTrue(texts.contains("Building dictionary") && texts.contains("Packing"), texts.toString());
		assertTrue(maxPercent[0] > 0);
		assertTrue(((JButton) Program.get(HFCompressor.myExportGui, "jbExport")).isEnabled());
		// The label is the exporter's estimated size in readable form, followed by "bytes".
		assertEquals(HFCompressor.humanReadableInteger(HFCompressor.getFileSize()) + "bytes",
				((JLabel) Program.get(HFCompressor.myExportGui, "jlFileSize")).getText());
	}

	@Test
	void exportSettingsUpdateTheFileSize() throws Exception {
		Program.load(Program.hills(64, 64));
		Program.pack();
		JTextField objects= Program.get(HFCompressor.myExportGui, "tfObjectsNumber");
		JLabel fileSize= Program.get(HFCompressor.myExportGui, "jlFileSize");
		// Zero objects is refused, and the field shows the value it held before, the 30000 set by
		// start.
		objects.setText("0");
		objects.postActionEvent();
		assertEquals("30000", objects.getText());
		objects.setText("6400");
		objects.postActionEvent();
		assertEquals(6400, HFCompressor.bladesAmount);
		// The size under crossed triangles, kept so it can be compared with the size under the
		// other exporter.
		String crossed= fileSize.getText();
		assertEquals(HFCompressor.humanReadableInteger(HFCompressor.getFileSize()) + "bytes", crossed);

		((JTabbedPane) Program.get(HFCompressor.myExportGui, "jtp")).setSelectedIndex(1);
		// Tab 1 swaps the exporter, and the size label is recomputed for it.
		assertTrue(HFCompressor.myExporter instanceof MakeBladeExporter);
		assertNotEquals(crossed, fileSize.getText());
		assertEquals(HFCompressor.humanReadableInteger(HFCompressor.getFileSize()) + "bytes", fileSize.getText());
	}

	@Test
	void exportWithCrossedTriangles() throws Exception {
		File hf= Program.hills(64, 64);
		Program.load(hf);
		Program.pack();
		JTextField objects= Program.get(HFCompressor.myExportGui, "tfObjectsNumber");
		objects.setText("64");
		objects.postActionEvent();

		File out= File.createTempFile("grass", ".pov");
		// Runs the export thread's body on this thread and returns the written file.
		String pov= Program.export(out);

		assertTrue(pov.contains("* Image file: " + hf.getAbsolutePath() + "\n"), pov);
		// Scales 16 and 4 are the defaults from start.
		assertTrue(pov.contains("* HF horizontal scale: 16.0\n* HF vertical scale: 4.0\n"));
		// The tolerance is 4 * 8 / 256 = 0.125, the same product that the tolerance field shows.
		assertTrue(pov.contains("* Block size: 8 pixels\n* Packing tolerance: 0.125\n"));
		assertTrue(pov.contains("* Export type: Crossed triangles\n* Approx. number of objects: 64\n"));
		// One "// Entry #" block per dictionary entry.
		assertEquals(HFCompressor.dictionary.size(), Program.count(pov, "// Entry #"));
		assertTrue(Program.count(pov, "#local temp = mesh2 {") > 0);
		// one object per grid cell: 64 / 8 = 8 cells a side
		assertEquals(64, Program.count(pov, "object {temp "));
		assertTrue(HFCompressor.statCalc.getText().startsWith("Exported "));

		// a file that cannot be written is reported, not counted as exported
		ExportGUI.ExportThread saver= new ExportGUI.ExportThread(HFCompressor.myExportGui);
		// The folder does not exist, so the file cannot be created.
		saver.setFile(new File(out.getParentFile(), "no such folder/grass.pov"));
		saver.run();
		// The failure shows in the status text, which is printed if the check fails.
		assertTrue(HFCompressor.statCalc.getText().startsWith("Error: "), HFCompressor.statCalc.getText());
	}

	@Test
	void exportWithCurvedBlades() throws Exception {
		Program.load(Program.hills(64, 64));
		Program.pack();
		((JTabbedPane) Program.get(HFCompressor.myExportGui, "jtp")).setSelectedIndex(1);
		HFCompressor.bladesAmount= 64;
		File out= File.createTempFile("blades", ".inc");
		String pov= Program.export(out);
		// Tab 1 chose the blade exporter, and the header names it.
		assertTrue(pov.contains("* Export type: Curved blades\n"));
		assertTrue(Program.count(pov, "#local temp = mesh2 {") > 0);
		assertEquals(64, Program.count(pov, "object {temp "));
		// the blades' normals are written, one per vertex
		String mesh= pov.substring(pov.indexOf("vertex_vectors {\n"));
		String normals= "normal_vectors {\n" + mesh.split("\n")[1] + "\n";
		// The first normal_vectors after the vertices must be exactly that block.
		assertTrue(mesh.indexOf("normal_vectors") > 0 && mesh.indexOf("normal_vectors") == mesh.indexOf(normals), mesh);

		// clumps: Poisson-sized, so only some cells get objects
		TouffePanel touffes= Program.get(HFCompressor.myExporter, "touffePanel");
		((JCheckBox) Program.get(touffes, "cb")).doClick();
		// a new panel takes the shared state and leaves it as it is
		new TouffePanel();
		// The clumps box stays ticked after another panel is built.
		assertTrue(touffes.touffeActive());
		// 6400 objects over 64 cells.
		HFCompressor.bladesAmount= 6400;
		pov= Program.export(out);
		((JCheckBox) Program.get(touffes, "cb")).doClick();
		int objects= Program.count(pov, "object {temp ");
		// Clumps leave some cells empty, but still no cell holds more than one object; the file's
		// start is printed on failure.
		assertTrue(objects > 0 && objects <= 64, pov.substring(0, 600));
		// The header reports the number asked for, not the number written.
		assertTrue(pov.contains("* Approx. number of objects: 6400\n"));
	}
}
