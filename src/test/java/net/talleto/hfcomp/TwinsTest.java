package net.talleto.hfcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

/** Part 002's twins, which no job reaches: the faults mended in them stay mended. */
class TwinsTest {

	@Test
	void objectsStandWhereTheirHeightIsRead() throws Exception {
		Workpiece ramp= new Workpiece(Program.png("ramp.png", 32, 32, (x, y) -> 8 * x << 16).getAbsolutePath());
		// density 2
		HFCompressor.objectCount= 4;
		HFCompressor.width= HFCompressor.height= 1;
		CrossedTrianglesObject crossed= new CrossedTrianglesObject(new GradientPanel());
		crossed.createPanel();
		MakeBlade blade= new MakeBlade(new GradientPanel());
		blade.createPanel();
		for (int i= 0; i < 20; i++) {
			// vertices 0 and 2 of crossed triangles, 0 and 3 of a blade, are base points on either side of its place
			double[][] c= ExportRulesTest.vertices(crossed.sample(ramp, 16, 16, 1, 1).toPovString().toString());
			double[][] b= ExportRulesTest.vertices(blade.sample(ramp, 16, 16, 1, 1).toPovString().toString());
			for (double[][] base : new double[][][] {{c[0], c[2]}, {b[0], b[3]}}) {
				double column= ((base[0][0] + base[1][0]) / 2 + 0.5) * 32;
				// the ramp rises 1/32 a column; lookups scale columns by 31/32
				assertEquals(HFCompressor.verticalScale * column * 31 / 32 / 32, base[0][1], 1e-4);
			}
		}
	}

	@Test
	void computedNormalsAreWrittenOnePerVertex() {
		PovMesh m= new PovMesh();
		m.addTriangle(new Triangle(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0)));
		m.computeNormals();
		assertTrue(m.toPovString().toString().contains("normal_vectors {\n3\n"));
	}

	@Test
	void aFailedExportIsReported() {
		HFCompressor.exporter= new CrossedTrianglesObject(new GradientPanel());
		// as many objects as cells: no warning
		HFCompressor.objectCount= HFCompressor.width= HFCompressor.height= 1;
		new Tableau(1, 1).export(new File(System.getProperty("java.io.tmpdir"), "no such folder/grass.pov"));
		assertTrue(HFCompressor.status.getMessage().startsWith("Error: "), HFCompressor.status.getMessage());
	}
}
