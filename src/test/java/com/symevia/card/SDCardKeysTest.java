/*
 * Checks SDCardKeys, which keeps bitmaps as PNG files in a folder on external storage. Native
 * graphics mode is used so that pixel colors survive a save and reload. One test switches the
 * shadow storage state to show that every call needs a mounted card and refuses a blank name,
 * while saved files persist through an unmount. The other test blocks a save by putting a folder
 * where the file should go.
 */
package com.symevia.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** card.SDCardKeys keeps PNGs in "symevia" on the card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SDCardKeysTest {

	@Test
	public void savesOverwritesFindsReadsDeletesAndClearsImagesButNotWithoutCardOrName() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A name is saved as name.png in the symevia folder, and the absolute path is returned.
		String path = SDCardKeys.saveImage("a", filled(Color.RED));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "symevia/a.png").getAbsolutePath(), path);
		// Saving the same name again overwrites the file, so the reads below see blue.
		SDCardKeys.saveImage("a", filled(Color.BLUE));
		assertTrue(SDCardKeys.hasImage("a"));
		assertTrue(SDCardKeys.hasImageBySaveUrl(path));
		assertEquals(Color.BLUE, SDCardKeys.queryImageFromSDCardSaveName("a").getPixel(1, 1));
		assertEquals(Color.BLUE, SDCardKeys.queryImageFromSDCardSaveUrl(path).getPixel(1, 1));
		// An empty name saves nothing and returns an empty path.
		assertEquals("", SDCardKeys.saveImage("", filled(Color.RED)));
		assertFalse(SDCardKeys.hasImage(" "));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// While unmounted, saves return an empty path, lookups find nothing and deletes do
		// nothing.
		assertEquals("", SDCardKeys.saveImage("b", filled(Color.RED)));
		assertFalse(SDCardKeys.hasImage("a"));
		assertNull(SDCardKeys.queryImageFromSDCardSaveName("a"));
		SDCardKeys.deleteImageBySaveName("a");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file survived the delete that was tried while unmounted.
		assertTrue(SDCardKeys.hasImage("a"));

		SDCardKeys.deleteImageBySaveName("a");
		assertFalse(SDCardKeys.hasImage("a"));
		SDCardKeys.deleteImageBySaveUrl(SDCardKeys.saveImage("b", filled(Color.RED)));
		assertFalse(SDCardKeys.hasImage("b"));
		SDCardKeys.saveImage("c", filled(Color.RED));
		SDCardKeys.clearFolder();
		// clearFolder empties the folder but leaves the folder itself in place.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "symevia").list().length);
	}

	@Test
	public void anImageWhoseFileCannotBeOpenedIsNotSaved() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a folder, not empty, already has the image's file name
		assertTrue(new File(Environment.getExternalStorageDirectory(), "symevia/d.png/x").mkdirs());
		assertEquals("", SDCardKeys.saveImage("d", filled(Color.RED)));
	}

	private static Bitmap filled(int color) {
		// A small bitmap of one solid color, whose pixel (1,1) the read-back checks compare.
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}
}
