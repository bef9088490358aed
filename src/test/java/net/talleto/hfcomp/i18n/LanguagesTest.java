/*
 * Checks that I18n picks its bundle from the default locale and that every key the interface asks
 * for has text in each bundle. The cached bundle is cleared before each lookup.
 */
package net.talleto.hfcomp.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The interface follows the default locale; a key a bundle lacks falls back to English. */
class LanguagesTest {

	/**
	 * I18n keeps the loaded bundle in a static field; clearing it makes getResource load again for
	 * the new default.
	 */
	private static ResourceBundle resourceFor(Locale locale) throws Exception {
		Locale.setDefault(locale);
		Field cache= I18n.class.getDeclaredField("myResourceBundle");
		cache.setAccessible(true);
		cache.set(null, null);
		return I18n.getResource();
	}

	@AfterEach
	void english() throws Exception {
		// Restores English, so that later tests see English text.
		resourceFor(Locale.US);
	}

	@Test
	void interfaceFollowsTheDefaultLocale() throws Exception {
		assertEquals("Load", resourceFor(Locale.US).getString("LoadGUI-Title"));
		assertEquals("Importation", resourceFor(Locale.FRENCH).getString("LoadGUI-Title"));
		assertEquals("読み込む", resourceFor(Locale.JAPANESE).getString("LoadGUI-Title"));
		// the Japanese bundle has no MakeBlade-Clumps
		assertEquals("Clumps ", I18n.getResource().getString("MakeBlade-Clumps"));
		// The nl locale gets its own title, which differs from the English "Load".
		assertEquals("Import", resourceFor(new Locale("nl")).getString("LoadGUI-Title"));
	}

	@Test
	void everyBundleAnswersEveryKeyTheInterfaceAsks() throws Exception {
		for (Locale locale : new Locale[] {Locale.US, Locale.FRENCH, Locale.JAPANESE, new Locale("nl")}) {
			ResourceBundle bundle= resourceFor(locale);
			// Every key listed in I18n.contents must give a non-empty string in each locale.
			for (Object[] entry : I18n.contents)
				assertFalse(bundle.getString((String) entry[0]).isEmpty(), locale + " " + entry[0]);
		}
		// The French bundle has as many entries as the English one.
		assertEquals(I18n.entries.length, I18n_fr.entries.length);
		assertEquals("Touffes ", resourceFor(Locale.FRENCH).getString("MakeBlade-Clumps"));
	}
}
