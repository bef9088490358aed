/*
 * Checks dictionary matching, the packings, grid filling, per-cell transforms, masks on tiles and
 * per-entry export against the four-tile image built by JobsTest.tiles. Each test restarts the
 * fixture, sets a threshold of 8 / 256 and loads the 64 x 64 image as the plaque that 32-pixel
 * tiles are cut from.
 */
package net.talleto.hfcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The dictionary, the plaques and their masks, and the transforms written per grid cell. */
class PackingTest {
	/**
	 * The whole 64 x 64 plaque that tile() cuts from.
	 */
	private Plaque field;

	@BeforeEach
	void load() throws Exception {
		Program.start();
		// A red step of 8; the raised copy is 40 / 256 above A everywhere, yet it is expected to
		// match, so the offset is taken out before comparing.
		HFCompressor.heightDiffThreshold= 8 / 256.0;
		field= new Plaque(Program.png("tiles.png", 64, 64, JobsTest::tiles).getAbsolutePath());
	}

	/**
	 * The 32-pixel tile at block column x and block row z, so (1, 0) is the top-right tile.
	 */
	private Plaque tile(int x, int z) {
		return new Plaque(field, 32, x, z);
	}

	@Test
	void dictionaryMatchesTurnedAndRaisedCopiesWithinTheTolerance() {
		Dictionary dict= new Dictionary();
		// An empty dictionary matches nothing.
		assertFalse(dict.matches(tile(0, 0)));
		dict.add(tile(0, 0));
		assertTrue(dict.matches(tile(1, 0)));
		assertTrue(dict.matches(tile(0, 1)));
		// Tile (1, 1) is C.
		assertFalse(dict.matches(tile(1, 1)));

		// tile (1, 0) is tile (0, 0) turned once: three more turns bring it back
		PlaqueVariantCombo best= dict.getBestMatchBasic(tile(1, 0));
		assertSame(dict.elementAt(0), best.getPlaque());
		// Variant 3 of the entry is its three further quarter turns.
		assertEquals(3, best.getVariant());
		best= dict.getBestMatchComplex(tile(1, 0));
		assertSame(dict.elementAt(0), best.getPlaque());
		assertEquals(3, best.getVariant());
		// Matching added no entry.
		assertEquals(1, dict.size());
	}

	@Test
	void bothPackingsAddWhatNothingMatches() {
		Dictionary dict= new Dictionary();
		dict.add(tile(0, 0));
		// C matches nothing, so the basic search adds it as a new entry and uses it unturned.
		PlaqueVariantCombo added= dict.getBestMatchBasic(tile(1, 1));
		assertEquals(2, dict.size());
		assertSame(dict.elementAt(1), added.getPlaque());
		assertEquals(0, added.getVariant());
		// added trimmed
		assertEquals(0.0, added.getPlaque().getMinY());
		// full packing, with nothing within the tolerance, falls back to simplified packing
		Dictionary full= new Dictionary();
		full.add(tile(0, 0));
		// C is added here too.
		added= full.getBestMatchComplex(tile(1, 1));
		assertEquals(2, full.size());
		assertSame(full.elementAt(1), added.getPlaque());
	}

	@Test
	void gridCountsReferencesAndUniqueEntries() {
		HFCompressor.blockSize= 32;
		HFCompressor.trivialPacking= true;
		// Starts from an empty shared dictionary with 32-pixel blocks and simplified packing.
		HFCompressor.clearDictionary();
		Grid grid= new Grid(2, 2);
		grid.fill(field, HFCompressor.dictionary);
		assertEquals(2, HFCompressor.dictionary.size());
		// Entry 0 is used by A, its turn and its raised copy.
		assertEquals(3, HFCompressor.dictionary.elementAt(0).getReferencesNumber());
		assertEquals(1, HFCompressor.dictionary.countUniqueEntries());
		// cell (1, 0) uses entry 0 turned three times; cell (0, 1) raised by 40 / 256
		assertEquals(3, grid.tab[1][0].rotation);
		assertFalse(grid.tab[1][0].symmetry);
		// The raise of 40 / 256 times the vertical scale of 4 from start, which is 0.625.
		assertEquals(40 / 256.0 * HFCompressor.verticalScale, grid.tab[0][1].translation, 1e-9);
	}

	@Test
	void correspondanceWritesTurnMirrorAndPlace() {
		Correspondance c= new Correspondance(tile(0, 0));
		c.rotation= 2;
		c.translation= 0.5;
		c.xCase= 1;
		c.zCase= -3;
		// Rotation 2 is 180 degrees; the x and height offsets are written as they are, the zCase
		// of -3 becomes +3, and z is flipped by the scale.
		assertEquals("rotate y*180.0 scale <1, 1, -1> translate <1.0, 0.5, 3.0>", c.getPovTransform().toString());
		c.rotation= 0;
		c.symmetry= true;
		// With no turn and symmetry set, only the translation is written.
		assertEquals("translate <1.0, 0.5, 3.0>", c.getPovTransform().toString());
	}

	@Test
	void masksOfTheSameSizeOnlyAndTheyKeepTilesApart() throws Exception {
		// A 32 x 32 all-black mask, which is smaller than the 64 x 64 field.
		Table2D small= new Table2D(Program.png("small.png", 32, 32, (x, y) -> 0).getAbsolutePath());
		field.setMask(small);
		// A mask of another size is not applied: the probability stays 1 and the turned tile still
		// matches exactly.
		assertEquals(1.0, tile(0, 0).getProbabilityAt(3.5, 3.5));
		assertEquals(0.0, tile(1, 0).getVariant(3).distance(tile(0, 0)));
		// black left half, white right half
		field.setMask(new Table2D(Program.png("mask.png", 64, 64, (x, y) -> x < 32 ? 0 : 0xffffff).getAbsolutePath()));
		Plaque black= tile(0, 0), white= tile(1, 0);
		assertEquals(0.0, black.getProbabilityAt(3.5, 3.5));
		// With masks that differ, the distance is the largest double, so the two tiles never
		// match.
		assertEquals(Double.MAX_VALUE, white.getVariant(3).distance(black));
		// NullTable2D brings the probability back to 1.
		field.setMask(new NullTable2D());
		assertEquals(1.0, tile(0, 0).getProbabilityAt(3.5, 3.5));

		// a black mask places no object
		black.addReference(new Correspondance(black));
		white.addReference(new Correspondance(white));
		// A 2 x 2 grid with 64 objects for each entry's output.
		HFCompressor.gridSizeX= HFCompressor.gridSizeZ= 2;
		HFCompressor.bladesAmount= 64;
		// A tile with zero probability writes nothing at all.
		assertEquals(0, HFCompressor.myExporter.getPovString(black).length());
		assertTrue(HFCompressor.myExporter.getPovString(white).toString().startsWith("#local temp = mesh2 {"));
	}

	@Test
	void tooFewObjectsForTheGridWarns() {
		// 8 x 8 = 64 cells; 64 objects is enough and the check returns true.
		HFCompressor.gridSizeX= HFCompressor.gridSizeZ= 8;
		HFCompressor.bladesAmount= 64;
		assertTrue(HFCompressor.myExporter.checkObjectsPlaqueRatio());
		HFCompressor.bladesAmount= 63;
		// headless, the warning dialog throws
		assertThrows(HeadlessException.class, () -> HFCompressor.myExporter.checkObjectsPlaqueRatio());
	}

	@Test
	void variantsOfAPlaqueCarryTheirMask() throws Exception {
		// Each tile's left 16 columns are black and its right ones red 255.
		field.setMask(new Table2D(Program.png("half.png", 64, 64, (x, y) -> x % 32 < 16 ? 0 : 0xff0000).getAbsolutePath()));
		Plaque t= tile(0, 0);
		// A half turn, built as a new plaque.
		Plaque turned= t.getVariant(2);
		assertNotSame(t, turned);
		assertEquals(0.0, t.getProbabilityAt(3.5, 3.5));
		// After the half turn, point (3.5, 3.5) reads the red half: 255 / 256.
		assertEquals(255 / 256.0, turned.getProbabilityAt(3.5, 3.5), 1e-9);
	}
}
