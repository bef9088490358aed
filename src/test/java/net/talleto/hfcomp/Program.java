package net.talleto.hfcomp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;
import javax.swing.JButton;

/**
 * Test fixture: the panels joined as HFCompressor.main joins them, without the window (tests run
 * headless), and the steps a user takes through them. Where a handler opens a file chooser, the
 * fixture does what the handler does once the chooser has returned a file.
 */
final class Program {
	private Program() {}

	/** Counted down once PackGUI reports a result, after main's own observers have seen it. */
	private static volatile CountDownLatch packed;

	/** The chain of main: LoadGUI -> PackGUI (with JMaskGUI) -> ExportGUI, from default settings. */
	static void start() {
		HFCompressor.horizontalScale= 16;
		HFCompressor.verticalScale= 4;
		HFCompressor.bladesAmount= 30000;
		HFCompressor.trivialPacking= false;
		HFCompressor.areaCoverage= 1.0;
		HFCompressor.mainHeightField= null;
		HFCompressor.myLoadGui= new LoadGUI();
		HFCompressor.myPackGui= new PackGUI();
		HFCompressor.myExportGui= new ExportGUI();
		// registered first, so notified last
		HFCompressor.myPackGui.getObservable().addObserver((o, arg) -> { if (Boolean.TRUE.equals(arg)) packed.countDown(); });
		HFCompressor.myLoadGui.getObservable().addObserver(HFCompressor.myPackGui.getAbilityObserver());
		HFCompressor.myPackGui.setEnabled(false);
		HFCompressor.myPackGui.getObservable().addObserver(HFCompressor.myExportGui.getAbilityObserver());
		HFCompressor.myExportGui.setEnabled(false);
	}

	/** Writes a w x h PNG whose pixel (x, y) has the colour rgb(x, y). */
	static File png(String name, int w, int h, IntBinaryOperator rgb) throws Exception {
		BufferedImage im= new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x= 0; x < w; x++)
			for (int y= 0; y < h; y++)
				im.setRGB(x, y, rgb.applyAsInt(x, y));
		File f= new File(Files.createTempDirectory("hfcomp").toFile(), name);
		ImageIO.write(im, "png", f);
		return f;
	}

	/** A height field with hills, so that its tiles differ. */
	static File hills(int w, int h) throws Exception {
		return png("hf.png", w, h, (x, y) -> ((int) (100 + 80 * Math.sin(x / 5.0) * Math.cos(y / 7.0))) << 16 | (x * 7 & 0xff) << 8);
	}

	/** What LoadGUI's Open... handler does once its chooser has returned f. */
	static void load(File f) throws Exception {
		HFCompressor.mainHeightField= new Plaque(f.getAbsolutePath());
		set(HFCompressor.myLoadGui, "oldF", f);
		HFCompressor.myPackGui.setEnabled(true);
		Object observable= get(HFCompressor.myLoadGui, "observable");
		Method newState= observable.getClass().getDeclaredMethod("newState", int.class);
		newState.setAccessible(true);
		newState.invoke(observable, 1);
	}

	/** Clicks Pack ! and waits until PackGUI reports a result. */
	static void pack() throws Exception {
		clickPack();
		awaitPacked();
	}

	static void clickPack() throws Exception {
		packed= new CountDownLatch(1);
		((JButton) get(HFCompressor.myPackGui, "jbPack")).doClick();
	}

	static void awaitPacked() throws Exception {
		if (!packed.await(60, TimeUnit.SECONDS)) throw new AssertionError("packing did not finish");
	}

	/** Makes each status change of the running thread wait until hold is counted down. */
	static CountDownLatch holdStatus() {
		CountDownLatch hold= new CountDownLatch(1);
		HFCompressor.statCalc.addObserver((o, arg) -> {
			try {
				hold.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** What ExportGUI's Export ! handler does once its chooser has returned f (the thread's run). */
	static String export(File f) throws Exception {
		ExportGUI.ExportThread saver= new ExportGUI.ExportThread(HFCompressor.myExportGui);
		saver.setFile(f);
		saver.run();
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	static int count(String text, String part) {
		int n= 0;
		for (int i= text.indexOf(part); i >= 0; i= text.indexOf(part, i + 1)) n++;
		return n;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) throws Exception {
		return (T) field(owner.getClass(), name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner.getClass(), name).set(owner, value);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		for (; c != null; c= c.getSuperclass()) {
			try {
				Field f= c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
