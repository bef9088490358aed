/*
 * Pins down exact results that export relies on: slope weights, status notifications, mesh2 text
 * with its vertex sharing and face offsets, blade tip geometry, the image-file filter and the
 * Poisson draw. Each test builds its own objects and checks outputs against fixed numbers or
 * strings.
 */
package net.talleto.hfcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

/** Slope filter, status, mesh2 text and the image filter that the jobs rest on. */
class ExportRulesTest {

	@Test
	void slopeFilterOnBothSidesOfZero() {
		SlopeGradientSlider s= new SlopeGradientSlider();
		// -100: every slope kept
		assertEquals(1.0, s.getFilteredValue(0.9));
		// At -50, a slope of magnitude 0.25 keeps weight 0.875, whatever the slope's sign.
		s.setFilter(-50);
		assertEquals(0.875, s.getFilteredValue(0.25), 1e-12);
		assertEquals(0.875, s.getFilteredValue(-0.25), 1e-12);
		// At 50, the weight falls to 0.5 at 0.25 and to 0 at 0.5, while a flat slope keeps full
		// weight.
		s.setFilter(50);
		assertEquals(0.5, s.getFilteredValue(0.25), 1e-12);
		assertEquals(0.0, s.getFilteredValue(0.5));
		assertEquals(1.0, s.getFilteredValue(0));
		// Slopes above 1 and filter settings above 100 throw instead of being clamped.
		assertThrows(RuntimeException.class, () -> s.getFilteredValue(1.01));
		assertThrows(RuntimeException.class, () -> s.setFilter(101));
	}

	@Test
	void statusNotifiesOnlyOnAChange() {
		CalculationStatus st= new CalculationStatus();
		int[] n= {0};
		st.addObserver((o, arg) -> n[0]++);
		// Setting the text a new status already holds sends no notification, so a new status must
		// start as Ready.
		st.setText("Ready");
		assertEquals(0, n[0]);
		st.setText("Packing");
		assertEquals(1, n[0]);
		// Only the first 40 notifies; the repeat, 101 and -1 change nothing, leaving 2
		// notifications and 40 percent.
		st.setPercent(40);
		st.setPercent(40);
		st.setPercent(101);
		st.setPercent(-1);
		assertEquals(2, n[0]);
		assertEquals(40, st.getPercent());
		// A new text resets the percent to 0, and an empty text reads back as Ready.
		st.setText("Export");
		assertEquals(0, st.getPercent());
		st.setText("");
		assertEquals("Ready", st.getText());
	}

	@Test
	void meshSharesEqualVerticesAndOffsetsAppendedFaces() {
		Mesh2 m= new Mesh2();
		Triangle a= new Triangle(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0));
		Triangle b= new Triangle(new Point3d(1, 0, 0), new Point3d(1, 1, 0), new Point3d(0, 1, 0));
		a.setUV2(new Point2d(1, 0));
		b.setUV1(new Point2d(1, 0));
		// The corners (1,0,0) and (0,1,0) carry equal UVs in both triangles, so they are stored
		// once: 4 vertices, not 6.
		m.addTriangle(a);
		m.addTriangle(b);
		assertEquals(4, m.getVerticesCount());
		Mesh2 both= new Mesh2();
		// Appending the 4-vertex mesh twice gives 8 vertices, and the second copy's faces are
		// shifted by 4, so <0, 1, 2> becomes <4, 5, 6>.
		both.addMesh2(m);
		both.addMesh2(m);
		String pov= both.getPovExport().toString();
		assertTrue(pov.startsWith("mesh2 {\nvertex_vectors {\n8\n<0.0, 0.0, 0.0>\n<1.0, 0.0, 0.0>\n"), pov);
		assertTrue(pov.contains("uv_vectors {\n8\n<0.0, 0.0>\n<1.0, 0.0>\n"), pov);
		assertTrue(pov.endsWith("face_indices {\n4\n<0, 1, 2>\n<1, 3, 2>\n<4, 5, 6>\n<5, 7, 6>\n}\n}\n"), pov);
		assertFalse(pov.contains("normal_vectors"));
	}

	/** The vertices of a mesh2 text. */
	static double[][] vertices(String mesh2) {
		// Reads the count from the third line and the vertex lines after it, so the text must open
		// with the mesh2 and vertex_vectors lines.
		String[] lines= mesh2.split("\n");
		double[][] v= new double[Integer.parseInt(lines[2])][];
		for (int i= 0; i < v.length; i++)
			v[i]= Arrays.stream(lines[3 + i].replaceAll("[<>]", "").split(", ")).mapToDouble(Double::parseDouble).toArray();
		return v;
	}

	@Test
	void bladesWithAnOddResolutionNarrowToTheirTip() {
		for (String mesh : new String[] {
				new CurvedBlade(5, 1, 0.2, 0.02, 0.05, 10, 40, 1, 0.5).getMesh().getPovExport().toString(),
				new SurfaceBuilder(5, 1, 0.2, 0.02, 0.05, 10, 40, 1, 0.5).buildMesh().toPovString().toString()}) {
			double[][] v= vertices(mesh);
			// Every vertex at the greatest second coordinate must lie at x = 0 in both builders'
			// output.
			double top= Arrays.stream(v).mapToDouble(p -> p[1]).max().getAsDouble();
			for (double[] p : v)
				if (p[1] == top) assertEquals(0.0, p[0], 1e-12, mesh);
		}
	}

	@Test
	void imageFilterTakesPngJpegAndGif() {
		ImageFileFilter f= new ImageFileFilter();
		for (String name : new String[] {"a.png", "b.JPG", "c.jpeg", "d.Gif"})
			assertTrue(f.accept(new File(name)), name);
		// A bare extension, no extension and a trailing dot are all refused.
		for (String name : new String[] {"a.bmp", ".png", "png", "e."})
			assertFalse(f.accept(new File(name)), name);
		// A directory is accepted whatever its name, and null is refused.
		assertTrue(f.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertFalse(f.accept(null));
	}

	@Test
	void poissonOfZeroIsZero() {
		for (int i= 0; i < 20; i++)
			assertEquals(0, Random.poisson(0));
	}
}
