package net.talleto.hfcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job of JOBS.md, through the panels as main joins them. */
class JobsTest {

	@BeforeEach
	void start() {
		Program.start();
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
		String pov= Program.export(out);

		assertTrue(pov.contains("* Image file: " + hf.getAbsolutePath() + "\n"), pov);
		assertTrue(pov.contains("* HF horizontal scale: 16.0\n* HF vertical scale: 4.0\n"));
		assertTrue(pov.contains("* Block size: 8 pixels\n"));
		assertTrue(pov.contains("* Export type: Crossed triangles\n"));
		assertTrue(pov.contains("* Approx. number of objects: 64\n"));
		int entries= HFCompressor.dictionary.size();
		assertEquals(entries, Program.count(pov, "// Entry #"));
		assertTrue(Program.count(pov, "#local temp = mesh2 {") > 0);
		// one object per grid cell: 64 / 8 = 8 cells a side
		assertEquals(64, Program.count(pov, "object {temp "));
		assertTrue(HFCompressor.statCalc.getText().startsWith("Exported "));
	}
}
