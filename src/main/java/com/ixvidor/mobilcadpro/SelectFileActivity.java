/*
 * Lets the user pick a drawing file. On start it clears the global file name and buffer. It then
 * scans the top level of the external storage root on a worker thread for .cad, .xml_ and .pdf
 * files and lists each with size, date and a preview image. Tapping a row returns that path as
 * "FileName" and finishes; a row's delete button asks for confirmation, then removes the file from
 * disk and from the list. A directory button (request 2) rescans a chosen folder, and a content
 * button (request 1) copies the picked document into a fixed file, stores its text in Globals and
 * finishes.
 */
package com.ixvidor.mobilcadpro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvidor.filedialog.FileChooserActivity;
import com.ixvidor.filedialog.FileChooserLabels;
import com.albetix.BitmapUtils;
import com.albetix.Drawing;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectFileActivity extends ListActivity {
	private Application mApp;
    private DWGFileAdapter mListAdapter;
   
    private Button btGoogleDrive;
    private Button btSelectDir;
    private Context mContext;
    /**
     * folder keeps the directory returned by the chooser when its result carries
     * "output_new_file_name".
     */
    public String SelectFilePath = "";
    public File folder;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    mContext = this;
	    Globals globals = Globals.getInstance();
	    // Both globals are cleared on every start, so a caller never sees a name or buffer left
	    // from an earlier pick; copyToTempFile fills them again.
	    globals.setFileBuffer("");
	    globals.setFileName("");
	    
	    setContentView(R.layout.activity_select_file);
	    mApp = (Application) getApplicationContext();
	    
	    mListAdapter = new DWGFileAdapter(this);
	    getListView().setAdapter(mListAdapter);
	    // rebuild clears the adapter and fills it asynchronously; rows arrive later through the
	    // adapter's handlers.
	    mListAdapter.rebuild(this);
	    
	    btGoogleDrive = (Button)findViewById(R.id.btGoogleDrive);
	    
	    btGoogleDrive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("application/cad");
				// The second setType replaces the first, so the chooser offers content of every
				// MIME type.
				intent.setType("*/*");
	            startActivityForResult(Intent.createChooser(intent, "Select a file to upload"), 1);
			}
	    	
	    });
	    
	    btSelectDir = (Button)findViewById(R.id.btDirectorySelect);
	    
	    btSelectDir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getApplicationContext(), FileChooserActivity.class);
			  
				 // Folder mode makes the chooser return a directory; its result comes back to
				 // onActivityResult under request code 2.
				 intent.putExtra("input_folder_mode", true);
			  
				 FileChooserLabels labels = new FileChooserLabels();
				 labels.labelSelectButton = "Select Directory";
				 intent.putExtra("input_labels", labels);
			  
				 startActivityForResult(intent, 2);
			}
    	
		});
	    
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled picker, ends this screen with
		// RESULT_OK and an empty "file" extra.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// Both branches rescan the "output_file_object" directory; the "output_new_file_name"
			// key only decides whether that directory is also kept in folder.
			if (requestCode == 2 && bundle != null) {
				if (bundle.containsKey("output_new_file_name")) {
					folder = (File) bundle.get("output_file_object");
					
					mListAdapter.clear();
					mListAdapter._readDir(folder);
					
				} else {
					File file = (File) bundle.get("output_file_object");
					mListAdapter.clear();
					mListAdapter._readDir(file);
					
				}
			}
			
			if (requestCode == 1) 
			{
				// copyToTempFile also finishes the activity on success; an IOException is only
				// printed, and the screen stays open.
				Uri fileUri = data.getData();
	            try {
	                copyToTempFile(fileUri);
	            }
	            catch (IOException ioe)
	            {
	                ioe.printStackTrace();
	            }
	       
			}
			
		}
		else
		{
			Intent resIntent = new Intent();
			resIntent.putExtra("file", "");
			setResult(RESULT_OK, resIntent);
			finish();
		
		}
		
				
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	}

    /**
     * Both storage permissions are requested together under the code in EXTERNAL_REQUEST.
     */
    public final String [] EXTERNAL_PERMS={
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };


    public final int EXTERNAL_REQUEST=138;
    

    /**
     * Returns true when no request is needed: below API 23, or when write access is already
     * granted. Otherwise it starts the asynchronous permission request and returns false without
     * waiting for the user's answer.
     */
    @TargetApi(23)
	public boolean requestForPermission() {
    	
        boolean canWrite=true;

        // requestCode is an application-defined integer
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M &&
                !canAccessExternalSd()) {
            canWrite=false;

            requestPermissions(EXTERNAL_PERMS, EXTERNAL_REQUEST);
        }

        return(canWrite);
    }

    /**
     * Only write permission is checked, although both permissions are requested.
     */
    public boolean canAccessExternalSd() {
        return(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==
                    ContextCompat.checkSelfPermission(this, perm));
    }

    /**
     * Reads the "_display_name" column of the first row returned by the provider. It throws
     * IllegalArgumentException when the cursor is empty, and getColumnIndexOrThrow throws the same
     * exception when the column is missing.
     */
    private String getFileName(Uri uri) throws IllegalArgumentException {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }
        cursor.moveToFirst();
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        cursor.close();
        return fileName;
    }
    
	/**
	 * Holds one list entry: path, name, size in bytes, modification date and a preview bitmap. The
	 * constructor loads the whole drawing from its path to render the preview, so building an
	 * entry costs a full drawing load on whichever thread calls _readDir.
	 */
	private class DWGFile {
		private String mPath;
		private String mFile;
		private long mSize;
		private Date mDate;
		public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		private Bitmap mBitmap;

		public DWGFile(String path, String file, long size, Date date) {
			this.mPath = path;
			this.mFile = file;
			this.mSize = size;
			this.mDate = date;
		
			Drawing paintArea = new Drawing();
	    	paintArea.LoadDrawing(mPath, getApplicationContext());
	    	paintArea.drawingSettings.GetDrawingSettings(getApplicationContext());
	    	
	    	new BitmapUtils();
	    	
        	// The preview may be null; getView sets the image only when it is present.
        	mBitmap = paintArea.getPreviewBitmapString();
		}

		/**
		 * Tapping a row returns the entry's path under "FileName" with RESULT_OK and closes the
		 * screen; the toast shows the outer entry's file name.
		 */
		private class DWGFileOpen implements View.OnClickListener {
			private String mPath;
			

			public DWGFileOpen(String path) {
				this.mPath = path;
			
			}

			@Override
			public void onClick(View v) {
				android.widget.Toast.makeText(getApplicationContext(),
						"Please wait ....\n" + "Loading " + mFile + " file...", android.widget.Toast.LENGTH_LONG).show();
				
				Bundle b = new Bundle();
			    b.putString("FileName", mPath);
			    Intent intent = new Intent();
			    intent.putExtras(b);
			    setResult(RESULT_OK, intent);
			    finish();
				
			}

		}
		
		/**
		 * Long-press handler that shows a toast, then a Yes/No "Delete Drawing ?" dialog whose Yes
		 * button shows the same toast. It returns true, so the long press is consumed.
		 */
		private class DWGFileDelete implements View.OnLongClickListener {
			private String mPath;
			

			public DWGFileDelete(String path) {
				this.mPath = path;
			}

			@Override
			public boolean onLongClick(View v) {
				android.widget.Toast.makeText(getApplicationContext(),
						"Please wait ....\n" + "delete " + mFile + " file...", android.widget.Toast.LENGTH_LONG).show();
				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	Toast.makeText(getApplicationContext(),
							"Please wait ....\n" + "delete " + mFile + " file...", android.widget.Toast.LENGTH_LONG).show();
				            break;
				            
				        case DialogInterface.BUTTON_NEGATIVE:
				            break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
				builder.setMessage("Delete Drawing ?").setPositiveButton("Yes", dialogClickListener)
				    .setNegativeButton("No", dialogClickListener).show();
				return true;
			}

		}
		
		/**
		 * Inflates a fresh row on every call, ignoring convertView, and fills in the name, path,
		 * date and preview. position is captured so the delete button removes the adapter item at
		 * that index.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.listrow, parent, false);
			TextView tv1 = (TextView)layout.findViewById(R.id.filename);
			tv1.setText(mFile);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.F);
			TextView tv2 = (TextView)layout.findViewById(R.id.path);
			tv2.setText(mPath);
			TextView tv3 = (TextView)layout.findViewById(R.id.date);
			tv3.setText(dateFormat.format(mDate));
			
			ImageButton  btDelete = (ImageButton)layout.findViewById(R.id.ibDeleteFile);
			
			btDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 
						  // The dialog is built on mContext, the activity, so it is attached to
						  // this screen's window.
						  DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							        switch (which){
							        case DialogInterface.BUTTON_POSITIVE:
							         	Toast.makeText(getApplicationContext(),
											"Please wait ....\n" + "delete " + mFile + " file...", android.widget.Toast.LENGTH_LONG).show();
								        // The file is deleted on disk first, and the row is
								        // dropped only if File.delete() succeeds, so a failed
								        // delete leaves the list unchanged.
								        File file = new File(mPath);
								        if (file.delete()) {
								        	mListAdapter.remove(mListAdapter.getItem(position));
								        	mListAdapter.notifyDataSetChanged();
								        	
								        }
							            break;
							            
							        case DialogInterface.BUTTON_NEGATIVE:
							            break;
							        }
							    }
							};

							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage("Delete Drawing ?").setPositiveButton("Yes", dialogClickListener)
							    .setNegativeButton("No", dialogClickListener).show();
						 
						
							}
				});
			
				// Picks the largest unit the byte count strictly exceeds and divides with integer
				// arithmetic, so the value truncates. For example, 3,500,000 bytes is over
				// 1,048,576 and gives 3Mb, 900 bytes gives 0kb, and exactly 1,048,576 bytes gives
				// 1024kb.
				long size = mSize;
					String fileSize = "kb";
					
					
					if (size > 1073741824) {
						size /= 1073741824;
						fileSize = "Gb";
					} else {
						if (size > 1048576) {
							size /= 1048576;
							fileSize = "Mb";
						} else {
							size /= 1024;
							fileSize = "kb";
						}

					}
					
					// Replaces the date set above with size, unit, three spaces and the formatted
					// date, for example 3Mb followed by the date.
					tv3.setText(new StringBuilder().append(size).append(fileSize)
							.append("   ")
							.append(dateFormat.format(mDate)));
				
			ImageView iv = (ImageView)layout.findViewById(R.id.ivpreview);
		
			if(mBitmap != null)
				iv.setImageBitmap(mBitmap);

			// A tap anywhere on the row opens the file.
			layout.setOnClickListener(new DWGFileOpen(mPath));

			return layout;
		}
	}
	



	/**
	 * ArrayAdapter of entries filled from a worker thread, which never touches the adapter
	 * directly. Each entry goes to mDataHandler and the end of the scan goes to mPdHandler. Both
	 * handlers are created with the no-argument Handler constructor while the adapter is built in
	 * onCreate, so they bind to the main looper, and add and notifyDataSetChanged run there.
	 */
	public class DWGFileAdapter extends ArrayAdapter<DWGFile> {
		ProgressDialog mPd;
		
		/**
		 * The worker sends this message after all entry messages, and both handlers share the main
		 * looper's queue, so every entry is added before the dialog closes and the list refreshes.
		 */
		private Handler mPdHandler = new Handler() {
			public void handleMessage(Message msg) {
				mPd.dismiss();
				notifyDataSetChanged();
			}
		};
		
		private Handler mDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				DWGFile df = (DWGFile) msg.obj;
				add(df);
			}
		};

		public DWGFileAdapter(Context c) {
			super(c, R.layout.listrow);

		}

		/**
		 * Lists only the direct children of dir whose names end in .cad, .xml_ or .pdf, all lower
		 * or all upper case. Directories pass the filter but are then skipped, so subfolders are
		 * not searched. listFiles returns null for an unreadable or non-directory path, which
		 * leaves the list empty. When called from onActivityResult, the scan and every preview
		 * load run on the main thread.
		 */
		private void _readDir(File dir) {
			File[] fList =  dir.listFiles(new FileFilter() {
				 
			    @Override
			    public boolean accept(File pathname) 
			    {
				return      pathname.getName().endsWith(".cad")
					   	|| pathname.getName().endsWith(".CAD")
					   	|| pathname.getName().endsWith(".xml_")
					   	|| pathname.getName().endsWith(".XML_")
			    		|| pathname.getName().endsWith(".pdf")
			    		|| pathname.getName().endsWith(".PDF")
			    		|| pathname.isDirectory();  
			     }
			});
			
			if (fList != null)
				for (int i = 0; i < fList.length; i++) {
					if (!fList[i].isDirectory()) {
						Date lastModDate = new Date(fList[i].lastModified());
						Message msg = mDataHandler.obtainMessage(0, new DWGFile(fList[i]
										.getAbsolutePath(), fList[i].getName(), fList[i].length(), lastModDate));
						
						mDataHandler.sendMessage(msg);
					}
				}
		}

		/**
		 * Uses primary external storage as the scan root when it is mounted. Otherwise it uses the
		 * second entry from getExternalFilesDirs, if more than one exists, and does not scan when
		 * there is no root.
		 */
		private void _rebuildSync() {
			String state = Environment.getExternalStorageState();
			requestForPermission();
			

			File root = null;
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				root = Environment.getExternalStorageDirectory();

			} else {
				File[] dirs = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);
				root = dirs.length > 1 ? dirs[1] : null;
				
				
			}
			if (root != null && root.isDirectory())
				_readDir(root);
		}

		/**
		 * Must run on the main thread because it shows a ProgressDialog. The scan runs on a new
		 * thread, and the non-cancelable dialog stays up until mPdHandler receives the final
		 * message.
		 */
		public void rebuild(Context context) {
			clear();
			mPd = ProgressDialog.show(context, "Please wait", "Finding files...", true, false);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					_rebuildSync();
					mPdHandler.sendEmptyMessage(0);
				}
			});
			thread.start();
		}
		
		

		/**
		 * Delegates to the entry's own getView; any exception there is swallowed and null is
		 * returned.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DWGFile f = null;
			try {
				f = (DWGFile) getItem(position);
				return f.getView(position, convertView, parent);
			} catch (Exception e) {
			}
			return null;
		}

	}



/**
 * Reads the chosen content as text line by line and stores the whole text in Globals. It writes
 * that text to dummyBuffer.cad in the external storage root, or in the second app-specific
 * external directory when storage is not mounted. It then records the path as the global file name
 * and finishes with RESULT_OK. readLine strips line endings and "\n" is appended to each line, so
 * CRLF becomes LF and the text always ends with a newline.
 */
void copyToTempFile(Uri uri) throws IOException {
	
	Globals globals = Globals.getInstance();
	globals.setFileBuffer("");
	globals.setFileName("");
	String fileFullName = "";
	ContentResolver resolver = getContentResolver();
	
	InputStream inputStream = resolver.openInputStream(uri);
	if (inputStream == null) {
	    throw new IOException("Unable to obtain input stream from URI");
	}
	
	try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) 
	{
		 String line;
		 StringBuilder buffer = new StringBuilder();
		 
		 String state = Environment.getExternalStorageState();

		File root = null;
		String path = "";
		String file = "dummyBuffer.cad";
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			root = Environment.getExternalStorageDirectory();
			path = root.getPath();
			
			
		} else {
			root = ContextCompat.getExternalFilesDirs(getApplicationContext(), null)[1];
			path = root.getPath();
			
		}
		
		if(path == "")
			path = getApplicationInfo().dataDir + "/shared_prefs";
		
		root = new File(path);
		if (root.isDirectory())
		{
			fileFullName = root + "/" + file;
			
			 try {
			        while ((line = reader.readLine()) != null) 
			        {
			        	buffer.append(line+"\n");
			        }
			        String s = buffer.toString();
			        
			        // The global buffer is set before the write, so it holds the text even if
			        // writing the file fails.
			        globals.setFileBuffer(buffer.toString());
			        
			        BufferedWriter bw = new BufferedWriter(new FileWriter(fileFullName));
			        bw.write(s);
			  
			        bw.close();
			 } 
			 catch (IOException e) {
			        // read or write failure is ignored
			 }
		}
		 
		 // When the directory check fails, the buffer stays empty and the file name is set to the
		 // empty string.
		 globals.setFileName(fileFullName);
		 
		  Intent resIntent = new Intent();
			resIntent.putExtra("file", "");
			setResult(RESULT_OK, resIntent);
			finish();
	} 
	catch (IOException e)
	{
		// closing failure is ignored
	}
}

/**
 * Reads the stream as text in the platform default charset, appending "\n" after each line, and
 * returns the bytes in that charset. A read error is printed, and the text read up to that point
 * is returned.
 */
private static byte[] getArrayFromInputStream(InputStream inputStream) throws IOException
{
	BufferedReader reader = null;
	String line;
	StringBuilder buffer = new StringBuilder();
	 
	try {	    
	    reader = new BufferedReader(new InputStreamReader(inputStream));
	    while ((line = reader.readLine()) != null) 
	    {
	    	buffer.append(line+"\n");
	    }
	    
	    
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    if (reader != null) {
	        try {
	            reader.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}

     return buffer.toString().getBytes();
}


/**
 * Creates or truncates the target file and writes all the bytes. try-with-resources closes the
 * stream even when the write fails, and any IOException reaches the caller.
 */
private static void writeContent(byte[] contentBytes, String targetPath) throws IOException {
	
	File targetFile = new File(targetPath); 
	try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile)))
	{
		bos.write(contentBytes);
		bos.flush();
	} 
	
}
	
}
