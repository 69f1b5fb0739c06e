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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvidor.mobilcadpro.R;

/** The chooser started as CadViewActivity (save) and SelectFileActivity (folder) start it. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

	private File plans, house;

	@Before
	public void makeFiles() throws Exception {
		plans = new File(Environment.getExternalStorageDirectory(), "plans");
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
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + label);
	}

	@Test
	public void filePicked() {
		FileChooserActivity activity = start(saveIntent());
		tap(activity, "plans/");
		tap(activity, "house.cad");

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(house, result.getSerializableExtra("output_file_object"));
		assertFalse(result.hasExtra("output_new_file_name"));
	}

	@Test
	public void folderPickedInFolderMode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
		intent.putExtra("input_folder_mode", true);
		FileChooserLabels labels = new FileChooserLabels();
		labels.labelSelectButton = "Select Directory";
		intent.putExtra("input_labels", labels);
		FileChooserActivity activity = start(intent);

		Button select = (Button) activity.findViewById(R.id.btFileChooserSelect);
		assertEquals("Select Directory", select.getText().toString());
		tap(activity, "plans/");
		select.performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(plans, shadowOf(activity).getResultIntent().getSerializableExtra("output_file_object"));
	}

	@Test
	public void newNameTyped() {
		FileChooserActivity activity = start(saveIntent());
		tap(activity, "plans/");
		((EditText) activity.findViewById(R.id.etFileChooserName)).setText("drawing1");
		activity.findViewById(R.id.btFileChooserNewFile).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(plans, result.getSerializableExtra("output_file_object"));
		assertEquals("drawing1", result.getStringExtra("output_new_file_name"));
	}

	@Test
	public void emptyNameRefused() {
		FileChooserActivity activity = start(saveIntent());
		activity.findViewById(R.id.btFileChooserNewFile).performClick();

		assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
