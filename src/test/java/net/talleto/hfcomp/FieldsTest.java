/*
 * Types text into number fields and fires their action as Enter would, then reads back values,
 * observer counts and the settings those fields drive. Private fields are reached by their name
 * strings through Program.get, so renaming them breaks these tests. The last test starts the whole
 * program, and the exporter it changes is reached through static fields, so it restores what it
 * changes.
 */
package net.talleto.hfcomp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The number fields of the settings: only accepted values pass, anything else reverts. */
class FieldsTest {

	private static void type(JTextField field, String text) {
		field.setText(text);
		// postActionEvent notifies the field's action listeners as Enter does; the checks below
		// depend on validation running there.
		field.postActionEvent();
	}

	@Test
	void doubleFieldRevertsBadTextAndValuesOutOfRange() {
		JDoubleField f= new JDoubleField(1.0);
		f.setMinValidValue(0);
		f.setMaxValidValue(10);
		// A minimum of 20 set above the maximum of 10 is expected to be refused, since 10 is
		// accepted below.
		f.setMinValidValue(20);
		int[] changes= {0};
		f.getObservable().addObserver((o, arg) -> changes[0]++);

		// Non-numbers, a lone minus and 10.5 all restore "1.0" and reach no observer.
		type(f, "abc");
		assertEquals("1.0", f.getText());
		type(f, "-");
		assertEquals("1.0", f.getText());
		type(f, "10.5");
		assertEquals("1.0", f.getText());
		assertEquals(0, changes[0]);
		type(f, "10");
		assertEquals(10.0, f.getValue());
		assertEquals(1, changes[0]);
		type(f, "15");
		assertEquals(10.0, f.getValue());
		assertThrows(RuntimeException.class, () -> f.addActionListener(e -> {}));
	}

	@Test
	void intervalKeepsLowAtOrBelowHigh() throws Exception {
		JInterval interval= new JInterval(0.0, 90.0, 10.0, 20.0);
		JDoubleField low= Program.get(interval, "lowField"), high= Program.get(interval, "highField");
		// Each side refuses values that would cross the other or leave 0 to 90: high 5 and 12, low
		// 25 and 19, and high 95 all revert.
		type(high, "5");
		assertEquals(20.0, interval.getHighValue());
		type(low, "25");
		assertEquals(10.0, interval.getLowValue());
		type(low, "15");
		assertEquals(15.0, interval.getLowValue());
		type(high, "12");
		assertEquals(20.0, interval.getHighValue());
		type(high, "95");
		assertEquals(20.0, interval.getHighValue());
		type(high, "18");
		type(low, "19");
		assertEquals(15.0, interval.getLowValue());
		assertEquals(18.0, interval.getHighValue());
	}

	@Test
	void curvedBladeSettingsAcceptOnlyTheirRanges() throws Exception {
		Program.start();
		HFCompressor.clearDictionary();
		((JTabbedPane) Program.get(HFCompressor.myExportGui, "jtp")).setSelectedIndex(1);
		// The cast assumes that selecting tab 1 installs the blade exporter.
		MakeBladeExporter blades= (MakeBladeExporter) HFCompressor.myExporter;
		JTextField resolution= Program.get(blades, "resolutionField");
		long before= blades.getFileBytesPerPlaque();
		// 4, 101 and text all revert to 10 and leave the byte estimate unchanged.
		type(resolution, "4");
		type(resolution, "101");
		type(resolution, "ten");
		assertEquals("10", resolution.getText());
		assertEquals(before, blades.getFileBytesPerPlaque());
		try {
			type(resolution, "5");
			assertEquals(5, (int) Program.get(blades, "triangleResolution"));
		} finally {
			type(resolution, "10");
		}

		JDoubleField tightness= Program.get(blades, "tightnessField");
		// 1.5 is refused, so the field keeps its starting 0.0.
		type(tightness, "1.5");
		assertEquals(0.0, tightness.getValue());
		type(tightness, "0.7");
		assertEquals(0.7, tightness.getValue());

		TouffePanel touffes= Program.get(blades, "touffePanel");
		JDoubleField amount= Program.get(touffes, "jdf");
		// 31 is refused, leaving 10.
		type(amount, "31");
		assertEquals(10.0, amount.getValue());
		// unticked, one leaf per position
		assertEquals(1, blades.getTouffeSize());
		touffes.setEnabled(true);
		((JCheckBox) Program.get(touffes, "cb")).doClick();
		try {
			// Clumps count only once the panel is enabled and its box ticked; the second click
			// unticks it again.
			type(amount, "30");
			assertEquals(30, blades.getTouffeSize());
		} finally {
			((JCheckBox) Program.get(touffes, "cb")).doClick();
		}
	}
}
