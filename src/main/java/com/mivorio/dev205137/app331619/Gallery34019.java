/*
 * Shows a grid of photo thumbnails that ship as app assets, with the grid sized from the screen
 * dimensions, and opens a detail activity when a cell is tapped, passing the tapped position. A
 * long press can open a context menu for setting a photo as wallpaper or sharing it. On older
 * platforms the wallpaper is set by streaming the asset into WallpaperManager. On newer ones the
 * asset is copied to public storage, matched to or inserted into MediaStore, and handed to an
 * attach-data chooser. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only when this activity raised wallpaperSetting, and every lifecycle callback is
 * forwarded to LifecycleHelper.
 */
package com.mivorio.dev205137.app331619;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class Gallery34019 extends SherlockActivity {

    ImageAdapter gridAdapter;
    /**
     * Position of this screen in the action-bar navigation list; -1 means not yet resolved, so
     * onCreate asks ActionBarHelper, and onStart reselects it each time the activity becomes
     * visible.
     */
    int navigationIndex = -1;
    private int initialIndex = -1;

    /**
     * Fixed when the activity is constructed; together with shareEnabled it decides whether the
     * grid gets a context menu at all and which entries that menu offers.
     */
    private boolean wallpaperSupported = !DeviceUtils.isRestrictedDevice();
    private boolean shareEnabled = false;
    /**
     * Raised just before a direct WallpaperManager call and lowered on failure or after the
     * receiver toasts, so wallpaper changes made elsewhere produce no toast here.
     */
    private boolean wallpaperSetting = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both are computed once in onCreate; ImageAdapter.getView reads galleryItemSize to make every
     * new cell square.
     */
    private int galleryItemSize = 0;
    private int numColumns = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_index_gallery34019);
 
 		// Registered before the rest of setup, and onDestroy always unregisters it, so the two
 		// calls must stay paired or the receiver leaks or the unregister throws.
 		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
        
        if (navigationIndex == -1) {
        	navigationIndex = ActionBarHelper.getActivityIndex(this);
        }
 
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarHelper.configureActionBar(actionBar, false);
	        // Throws an assertion error if ActionBarHelper returned a negative index, because
	        // onStart later selects this index in the list.
	        Assert.assertTrue(navigationIndex >= 0);
	        if( actionBar != null ) {
				Context context=actionBar.getThemedContext();
				ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.activity_titles, R.layout.sherlock_spinner_dropdown_item);
			    list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			    // The drop-down lists every title in R.array.activity_titles, and the listener is
			    // given this screen's index and the bar.
			    actionBar.setListNavigationCallbacks(list, new ActionBarNavigationListener(context, navigationIndex, actionBar));
			}
        }
        
        GridView gridView = (GridView) findViewById(R.id.gridview);
    	if (gridView != null) {
        	Display display = ( (WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	// Worked example for a 1000x900 screen: min(333, 300) = 300, and 1000/300 gives 3
        	// columns.
        	galleryItemSize =  Math.min(display.getWidth()/3, display.getHeight()/3);
            numColumns = display.getWidth()/galleryItemSize;
            // The column count is rounded up when the width is not an exact multiple: 3 < 3.33, so
            // the example gets 4 columns, and cells shrink instead of leaving a gap; at 720 wide,
            // 720/240 is exactly 3 and stays 3.
            if (numColumns < ((double)display.getWidth()/galleryItemSize)) {
            	numColumns++;
            }
            // Cells share the width minus 4 pixels each: 1000/4 - 4 = 246 in the example.
            galleryItemSize =  display.getWidth()/numColumns - 4;
        	
            gridAdapter = new ImageAdapter(this);
            gridView.setNumColumns(numColumns);
    		gridView.setAdapter(gridAdapter);
    		
    		// Without registration a long press does nothing, so the menu exists only when at
    		// least one action can be offered.
    		if (wallpaperSupported || shareEnabled) {
    			registerForContextMenu(gridView);
    		}
    		
    		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		    @Override
    		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    		    	// The detail activity is looked up by name on each tap; if that class cannot
    		    	// be loaded, the tap is ignored.
    		    	Class<?> targetActivity = null;
    				try {
    					targetActivity = Class.forName("com.mivorio.dev205137.app331619.Gallery34019_Content");
    		        } catch (ClassNotFoundException e1) {
    		        	return;
    		        }
    		        Intent intent = new Intent(Gallery34019.this, targetActivity);
    		        // CLEAR_TOP brings back an existing detail activity in the task instead of
    		        // stacking another; index_position is the grid position, which follows the
    		        // order of the photo arrays.
    		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		        intent.putExtra("index_position", position);
    		        Gallery34019.this.startActivity(intent);
    		    }
    		});
        }

    	LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
	    LifecycleHelper.onCreate(this, contentLayout);
		StartupHelper.init(this);
    }
    
    @Override
    public void onDestroy() {
    	LifecycleHelper.onDestroy();
    	super.onDestroy();
    	unregisterReceiver(wallpaperReceiver);
    }
   
    @Override
    protected void onStart() {
    	super.onStart();
    	LifecycleHelper.onStart(this);
    	ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null) {
    		// Re-selecting on every start keeps the drop-down showing this screen's title after
    		// the user returns from another screen.
    		actionBar.setSelectedNavigationItem(navigationIndex);
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	LifecycleHelper.onStop();
    }
    
    @Override
    protected void onPause() {
    	LifecycleHelper.onPause();
    	LifecycleHelper.onActivityPause(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    	LifecycleHelper.onResume(this);
    }

    @Override
    public void onBackPressed() {
    	LifecycleHelper.onBackPressed(this);
    	super.onBackPressed();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, view, menuInfo);
    	menu.setHeaderTitle(R.string.photo_context_menu_title);
    	// The cast holds because only the GridView, an AdapterView, is registered; the grid
    	// position is stored as the item id so onContextItemSelected can recover it, while the
    	// group id names the action (1 wallpaper, 3 share).
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (wallpaperSupported) {
    		menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
    	}
    	if (shareEnabled) {
    		menu.add(3, info.position, 0, R.string.photo_context_menu_share);
    	}
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean handled = false;

    	// position is the grid position and doubles as the index into the full-size photo list
    	// through getPhotoPath.
    	int position = item.getItemId();
        if (position != -1) {
	    	switch (item.getGroupId()) {
		    	case 1:
		    		if (wallpaperSupported) {
		    			if (wallpaperSupported) {
		    				// Before Gingerbread the asset is streamed straight into
		    				// WallpaperManager; on later versions the user picks a set-as target
		    				// from a chooser.
		    				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
		    					String assetLocation = getPhotoPath(position);
		    					if (assetLocation != "") {
		    						try {
		    							// The flag is raised before setStream so that the
		    							// WALLPAPER_CHANGED broadcast triggered by this call shows
		    							// the success toast.
		    							wallpaperSetting = true;
		    							InputStream stream = getResources().getAssets().open(assetLocation);
		    							WallpaperManager.getInstance(Gallery34019.this).setStream(stream);
		    							stream.close();
		    						} catch (IOException e) {
		    							wallpaperSetting = false;
		    							Toast.makeText(Gallery34019.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    						}
		    					}
		    				} else if (wallpaperSupported) {
		    					String assetLocation = getPhotoPath(position);					
			    				if (assetLocation != "") {
			    					Uri imageUri = null;
			    		        	
			    		        	Uri uri = copyImageToGallery(position, wallpaperSupported );
			    					File imageFile = new File(uri.getPath());
			    		            String filePath = imageFile.getAbsolutePath();

			    		        	// Set the wallpaper using Gallery
			    		            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {filePath}, null);
			    		            // An existing MediaStore row gives a content URI built from
			    		            // its _ID; otherwise, if the copy exists on disk, a new row
			    		            // holding only its path is inserted.
			    		            if (cursor != null && cursor.moveToFirst()) {
			    		                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			    		                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
			    		            } else if (imageFile.exists()) {
			    		            	ContentValues values = new ContentValues();
			    		                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
			    		                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			    		            }
			    		            if (cursor != null) {
			    		            	cursor.close();
			    		            }
			    		        	if (imageUri != null) {
			    		        		// ACTION_ATTACH_DATA through a chooser lets any installed
			    		        		// app that handles images act as the set-as target.
			    		        		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			    						intent.setDataAndType(imageUri, "image/*");
			    		        		intent.putExtra("mimeType", "image/*");
			    		        	
			    						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			    						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    						try {
			    							Gallery34019.this.startActivity(chooserIntent);
			    						} catch (ActivityNotFoundException e) {
			    							if (assetLocation != "") {
			    									try {
			    									wallpaperSetting = true;
			    									InputStream stream = getResources().getAssets().open(assetLocation);
			    									WallpaperManager.getInstance(Gallery34019.this).setStream(stream);
			    									stream.close();
			    								} catch (IOException ioe) {
			    									wallpaperSetting = false;
			    									Toast.makeText(Gallery34019.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			    								} catch (NullPointerException n) {
			    								}
			    							}
			    						}
			    		        	}
			    		        }
		    				}
		    			}
		    		}
		    		// Reported as handled even when nothing was done, so the selection is not
		    		// passed on to the superclass.
		    		handled = true;
		    		break;
		    	case 3:
		    		if (shareEnabled) {
		    			Intent shareIntent = null;
		    			if (shareEnabled) {
		    				Intent share = new Intent(Intent.ACTION_SEND);
			        		share.setType("image/jpeg");
			        		
			        		String assetLocation = getPhotoPath(position);
		    				if (assetLocation != "") {
		    					// The asset path is appended to the FileAssetProvider content
		    					// authority, and that URI is sent as EXTRA_STREAM with a JPEG
		    					// type.
		    					Uri assetUri = Uri.parse("content://com.mivorio.dev205137.app331619.provider.FileAssetProvider/" + assetLocation);
		    		        	share.putExtra(Intent.EXTRA_STREAM, assetUri);
		    		        	shareIntent = Intent.createChooser(share, getString(R.string.share_using));
			        		}
		    			}
		    			if (shareIntent != null) {
		    				startActivity(shareIntent);
		    			}
		    		}
		    		handled = true;
		    		break;
		    	// Group 2 is consumed without any action.
		    	case 2:
		    		handled = true;
		    		break;
	    		default:
	    			handled = super.onContextItemSelected(item);
	    			break;
	    	}
        } else {
   	    	// Items with id -1 carry no grid position, so they go to the framework.
   	    	handled = super.onContextItemSelected(item);
        }
        return handled;
    }
    
    @Override
	public boolean onCreateOptionsMenu (com.actionbarsherlock.view.Menu menu) {
    	com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        if( inflater != null ) {
         	inflater.inflate(R.menu.default_options_menu, menu);
        }
     	return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
 
    	if( ActionBarHelper.handleOptionsItem(this, item) ) {
 			return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog=null;
    	switch( id ) {
    		// Dialog id 0 is built by DialogBuilder; every other id goes to the framework.
    		case 0: dialog=DialogBuilder.createDialog(this); break;
    		default: dialog=super.onCreateDialog(id); break;
    	}
    	return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id,dialog);
    	
    }
 
	/**
	 * Reacts to every system wallpaper change but toasts only while this activity's flag is up,
	 * then lowers the flag so one change gives one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetting) {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	wallpaperSetting = false;
            }
        }
	}
	
	/**
	 * Maps a grid position to an asset path through R.array.Gallery34019_photo_files, which must
	 * list photos in the same order as the thumbnail array the adapter uses; a position past its
	 * end throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {
		String path = "";
		int photoArrayId = R.array.Gallery34019_photo_files;
		String[] photoArray = getResources().getStringArray(photoArrayId);
		String photoFromArray = photoArray[position];
		if (photoFromArray != "") {
			path = "Gallery34019/gallery_331619_205137_34019/" + photoFromArray;
		}
		return path;
	}

	private Uri copyImageToGallery(int position, boolean isWallpaper  ) {
		
		File imageFile = null;
		
		String assetLocation = getPhotoPath(position);
		if (assetLocation != "") {
			Uri assetUri = Uri.parse(assetLocation);
	        Uri uri = null;

	        if (assetUri != null){
	    	    String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, so beach.jpg gives .jpg; the file name must contain
				// a dot for this substring to succeed.
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				String fileLabel = fileName;

				// Wallpaper copies are renamed with the label wallpaper and keep the asset's
				// extension, so repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileLabel = "wallpaper";
					} else {
						fileExtension = ".jpg"; //Default to jpeg
						fileLabel = "wallpaper";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileExtension = ".jpg"; //Default to jpeg
					fileLabel = "image";
				}
					
				String folder = "";
				File f;
				// From Froyo on, the public Pictures directory comes from the platform API;
				// earlier builds assemble the same location by hand from the external storage
				// root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	    		    f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sexy N Blonde Girls Gallery");
				} else {
					f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sexy N Blonde Girls Gallery");
				}		
				if (!f.exists()) {
					f.mkdirs();
				}
	    		
				folder = f.getAbsolutePath();
				if (folder != null) {
					folder = uniqueFilePath(folder, fileLabel, fileExtension);
				}

	            if (folder != null){
	            	uri = Uri.parse(folder);
	                if (uri != null){
	                	imageFile = new File(uri.getPath());
	                }
	            }
	            if (imageFile != null) {
		            try {
		            	// Copy the asset from our package to the public Photos folder
		            	AssetFileDescriptor fd = getResources().getAssets().openFd(assetLocation);
		            	copyAssetToFile(fd,imageFile);
		            	
		            	// Inform the Media Scanner so it updates its lists and the asset appears in the UI
		            	Intent scanFile = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
		            	sendBroadcast(scanFile);
		            } catch (IOException e) {
		            	e.printStackTrace();
		    			// The partial copy is removed, so the caller finds no file to offer.
		    			imageFile.delete();
		    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
	            }
	        }
	        return uri;
		}
		return null;
	}
	
	private static String uniqueFilePath(String folder, String fileLabel, String fileExtension){
	    String fileName = fileLabel + fileExtension;
	    int i = 0;
	    File file = new File(folder, fileName);
	    while (file.exists()){
	        i++;
	        fileName = fileLabel + i + fileExtension;
	        file = new File(folder, fileName);
	    }
	    return "file://" + folder + File.separator + fileName;
	}
		
	/**
	 * Copies in 8 KB chunks until read returns -1 and closes both streams in finally; any
	 * IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File dest) throws IOException { 
	    byte[] data = new byte [8192]; //2^13
	    
	    BufferedInputStream inputStream = null;
	    BufferedOutputStream outputStream = null;
	    
	    try {
	        inputStream = new BufferedInputStream(asset.createInputStream());
	        outputStream = new BufferedOutputStream(new FileOutputStream(dest));    
	        while (true) {
	            int bytesRead = inputStream.read(data);
	            if (bytesRead == -1){
	                // -1 indicates the end of stream
	                break;
	            }   
	            // write current buffer content to the outputStream
	            outputStream.write(data, 0, bytesRead);
	        }
	    } catch (IOException e) {
   			e.printStackTrace();
			throw e;
	    } finally {
	        try {
	            // close input stream
	            if (inputStream != null) {
	                inputStream.close();
	            }
	            if (outputStream != null) {
	                outputStream.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
				throw e;
	        }
	    }
	}
	
	/**
	 * Supplies one grid cell per entry of R.array.Gallery34019_photo_index_files; the array and
	 * the outer activity's resources are read when the adapter is constructed, and the item id is
	 * simply the position.
	 */
	public final class ImageAdapter extends BaseAdapter {
		private Context ctx;
	    private final LayoutInflater inflater;
	    private AsyncImageLoader cache;
		int photoArrayId = R.array.Gallery34019_photo_index_files;
		Resources res = getResources();
		String[] photoArray = res.getStringArray(photoArrayId);
	
		public ImageAdapter(Context context) {
			ctx = context;
	        inflater = LayoutInflater.from(context);
	        // Each adapter gets its own AsyncImageLoader for the context.
	        this.cache = AsyncImageLoader.create(context);
		}
	
		public final int getCount() {
		    return photoArray.length;
		}
	
		public final Object getItem(int position) {
		    return null;
		}
	
		public final long getItemId(int position) {
		    return position;
		}
	    
	    public final View getView(int position, View convertView, ViewGroup parent) {
	        View view = null;
	        // A negative position yields a null view.
	        if( position >= 0 ) {
	        	view = convertView;
		        if( view==null ) {
		            if( this.inflater != null) {
		                view = inflater.inflate(R.layout.index_grid_entry, parent, false);
		                if( view != null ) {
		                    ViewHolder holder = new ViewHolder();
		                    holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail); 
         		            // Only newly inflated cells are sized; recycled cells keep the square
         		            // size set when they were created.
         		            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(galleryItemSize, galleryItemSize);
		            		holder.thumbnail.setLayoutParams(params);
		                    view.setTag( holder );
		                }
		            }
		            else {
	                    view=null;
	                }
		        }
		        if (view != null ) {
		            ViewHolder holder = (ViewHolder)view.getTag();
		            if ( holder != null && holder.thumbnail != null ) {
		                String photoPath = "Gallery34019/gallery_331619_205137_34019/" + photoArray[position];
		        		// The thumbnail is tagged with the requested path; when the cache already
		        		// holds the drawable, it is shown at once and the tag is cleared, and
		        		// otherwise the cache receives the load task for this view.
		        		TagCheckingImageCallback task = new TagCheckingImageCallback(holder.thumbnail,photoPath);
		        		holder.thumbnail.setTag(photoPath);
		        		BitmapDrawable bitmap = this.cache.load(photoPath, task);
		        		if (bitmap != null) {
		        			holder.thumbnail.setImageDrawable(bitmap);
		        			holder.thumbnail.setTag(null);
		        		}
		            }
		        }
	        }
	        return view;
	    }
	}
	
	/**
	 * Stored as each cell's tag so that recycled cells reuse the ImageView without another
	 * findViewById.
	 */
	static final class ViewHolder {
		ImageView thumbnail = null;
	}
    

}
