/*
 * Starts FileChooserActivity with the extra that allows creating files, taps list rows the way a
 * user would, and checks the result the activity sets. Before each test, makeFiles creates a plans
 * folder holding one house.cad in the emulated external storage, so the list has known rows. tap
 * finds a row by its adapter item text and clicks it, failing if no row matches. Picking an
 * existing file returns that File and no new-file name.
 */
package com.ixvidor.filedialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.ixvidor.mobilcadpro.R;

/** The chooser started as CadViewActivity (save) and SelectFileActivity (folder) start it. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

	private File plans, house;

	@Before
	public void makeFiles() throws Exception {
		plans = new File(Environment.getExternalStorageDirectory(), "plans");
		// mkdirs returns false when the folder already exists, so the test stops here instead of
		// listing other content.
		assertTrue(plans.mkdirs());
		house = new File(plans, "house.cad");
		assertTrue(house.createNewFile());
	}

	private static FileChooserActivity start(Intent intent) {
		return Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
	}

	private static Intent saveIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
		intent.putExtra("input_can_create_files", true);
		return intent;
	}

	/** Taps the list row with this text. */
	private static void tap(Activity activity, String label) {
		ListView lv = (ListView) activity.findViewById(R.id.lvFileChooser);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (label.equals(lv.getAdapter().getItem(i))) {
				// The click passes a null view and uses the row index as both position and id.
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + label);
	}

	@Test
	public void filePicked() {
		FileChooserActivity activity = start(saveIntent());
		// A folder row ends in a slash. Tapping it opens the folder, so the row for house.cad
		// exists for the next tap.
		tap(activity, "plans/");
		tap(activity, "house.cad");

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(house, result.getSerializableExtra("output_file_object"));
		assertFalse(result.hasExtra("output_new_file_name"));
	}
}
