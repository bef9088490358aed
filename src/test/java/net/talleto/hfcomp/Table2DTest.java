/*
 * Checks how a PNG becomes a table of heights, the eight turned and mirrored variants, the
 * distances used for matching and trimming, and the normals blended between pixels. Every test
 * builds its images through Program.png.
 */
package net.talleto.hfcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

/** Loading a height field and the table operations that packing rests on. */
class Table2DTest {

	/**
	 * Red is 3x + 2y + raise, and green is x + y.
	 */
	private static Table2D table(int raise) throws Exception {
		return new Table2D(Program.png("t.png", 32, 32, (x, y) -> (3 * x + 2 * y + raise) << 16 | (x + y) << 8).getAbsolutePath());
	}

	@Test
	void loadingReadsRedAndGreenAndRejectsBadFiles() throws Exception {
		Table2D t= table(0);
		// 32 pixels across.
		assertEquals(32, t.getPixelSizeX());
		// pixel (5, 7): red 29, green 12
		assertEquals(29 / 256.0 + 12 / 65536.0, t.tab[5][7]);

		// 48 is not a multiple of 32.
		File odd= Program.png("odd.png", 48, 32, (x, y) -> 0);
		Exception e= assertThrows(Exception.class, () -> new Table2D(odd.getAbsolutePath()));
		assertEquals("image size not multiple of 32", e.getMessage());
		// A .png file holding text, which cannot be read as an image.
		File text= File.createTempFile("notanimage", ".png");
		Files.write(text.toPath(), "no image here".getBytes());
		e= assertThrows(Exception.class, () -> new Table2D(text.getAbsolutePath()));
		assertEquals("Problem opening image file", e.getMessage());
	}

	@Test
	void theEightVariantsAreTurnsAndMirrors() throws Exception {
		Table2D t= table(0);
		// Variant 0 is the table itself, and 8 wraps back around to 0.
		assertSame(t, t.getVariant(0));
		assertSame(t, t.getVariant(8));
		Table2D turn= t.getVariant(1), mirror= t.getVariant(4);
		for (int x= 0; x < 32; x++)
			for (int z= 0; z < 32; z++) {
				// A quarter turn: turn.tab[x][z] takes t.tab[z][31 - x].
				assertEquals(t.tab[z][31 - x], turn.tab[x][z]);
				// The mirror flips z only.
				assertEquals(t.tab[x][31 - z], mirror.tab[x][z]);
				// Variant 2 flips both axes, which is the half turn.
				assertEquals(t.tab[31 - x][31 - z], t.getVariant(2).tab[x][z]);
			}
		// four turns of anything come back to it; all eight variants differ
		assertEquals(0.0, turn.getVariant(3).distance(t));
		// Mirroring twice restores the original table.
		assertEquals(0.0, mirror.getVariant(4).distance(t));
		// Red weighs x and y differently, 3 against 2, so every turn and mirror gives a different
		// table.
		for (int i= 0; i < 8; i++)
			for (int j= i + 1; j < 8; j++)
				assertNotEquals(0.0, t.getVariant(i).distance(t.getVariant(j)), i + " vs " + j);
		// the extents survive a turn
		assertEquals(t.getMinY(), turn.getMinY());
		assertEquals(t.getMaxY(), turn.getMaxY());
	}

	@Test
	void distancesAndTrim() throws Exception {
		Table2D low= table(0), high= table(20);
		// Each value is higher by 20 / 256, so the distance is that offset.
		assertEquals(20 / 256.0, high.distance(low), 1e-12);
		// Removing a constant offset makes the two tables equal.
		assertEquals(0.0, high.distanceUsingOffset(low), 1e-12);
		Table2D trimmed= high.trim();
		assertEquals(0.0, trimmed.getMinY());
		// Trimming shifts every value down so that the minimum is 0, which keeps the span.
		assertEquals(high.getMaxY() - high.getMinY(), trimmed.getMaxY(), 1e-12);
		assertEquals(0.0, trimmed.distance(low.trim()), 1e-12);
		// the original keeps its values
		assertEquals(20 / 256.0, high.getMinY());

		// a height field trims before any of its normals is built
		String file= Program.png("t.png", 32, 32, (x, y) -> (3 * x + 2 * y + 20) << 16).getAbsolutePath();
		// Both height-field classes start at 0 after trimming.
		assertEquals(0.0, new DifferentiableTable2D(file).trimDiff().getMinY());
		assertEquals(0.0, new NormalHeightField(file).trimmed().getMinValue());
	}

	@Test
	void normalsAreBlendedFromTheNearestPixelsMost() throws Exception {
		// Red is x² / 4, at most 31 * 31 / 4 = 240, flat along y and curving along x, so normals
		// change from column to column.
		String file= Program.png("bowl.png", 32, 32, (x, y) -> x * x / 4 << 16).getAbsolutePath();
		DifferentiableTable2D table= new DifferentiableTable2D(file);
		NormalHeightField twin= new NormalHeightField(file);
		// Each row holds the normal at pixel (10, 5), one just past it, and one at (11, 5).
		Vector3d[][] cases= {
				{table.getGradientAt(10, 5), table.getGradientAt(10.1, 5.5), table.getGradientAt(11, 5)},
				{twin.normalAt(10, 5), twin.normalAt(10.1, 5.5), twin.normalAt(11, 5)}};
		for (Vector3d[] n : cases) {
			// a whole pixel gives its own normal; just past it, that normal weighs most
			assertFalse(Double.isNaN(n[0].y));
			// At x = 10.1 the point lies 0.1 from column 10 and 0.9 from 11, so its normal is
			// closer in angle to the normal at 10.
			assertTrue(n[1].angle(n[0]) < n[1].angle(n[2]), n[0] + " " + n[1] + " " + n[2]);
		}
	}
}
