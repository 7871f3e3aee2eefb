/*
 * Shows a full-screen popup over an image view that offers to save what the view currently shows,
 * or to cancel. Saving copies the view's drawing cache into a separate ARGB_8888 bitmap and writes
 * it as a JPEG into a crm/savePic folder on external storage. The file is then registered with
 * MediaStore, and a media-scan broadcast is sent for it. Either button dismisses the popup; an
 * IOException from the save is only printed.
 */
package com.bravimex.hub.crm.pad.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.photo.NYPopupWindowUtil;
import com.bravimex.hub.crm.pad.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePhotoPopup {
	public static void showSavePhotoPopupWindow(final Activity activity,final ImageView clickParentView){
		final NYPopupWindowUtil pop = new NYPopupWindowUtil();
		View parent = LayoutInflater.from(activity).inflate(R.layout.save_photo_popup, null);
		TextView save_tv = (TextView) parent.findViewById(R.id.textView1);
		TextView cancel_tv = (TextView) parent.findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		save_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickParentView.setDrawingCacheEnabled(true);
				// The cache is copied before caching is switched off on the next line, because
				// disabling the drawing cache destroys the cached bitmap; the copy stays usable
				// inside savePhoto.
				Bitmap bitmap = clickParentView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);  
	            clickParentView.setDrawingCacheEnabled(false);  
	            try {
					savePhoto(bitmap,activity);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached whether or not savePhoto threw an IOException, since that is caught
				// above; any other exception would skip the dismiss.
				pop.dismiss();
			}
		});
		pop.showScreenBottom(clickParentView,parent,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null);
	}
	
	private static void savePhoto(Bitmap bitmap,Activity activity) throws IOException{
		String path = "";
		// The external storage root is used only when the state is MEDIA_MOUNTED; otherwise a
		// fixed path is used.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = "/mnt/sdcard";
		}
		long time=System.currentTimeMillis();
		String name=path+"/crm/savePic/";
		// The name comes from System.currentTimeMillis(), so two saves in the same millisecond
		// target the same file.
		String photoName=time+".jpg";
		File f = new File(name);
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(name, photoName);
		if (!file.exists()) {
			file.createNewFile();
		}
		String fileName = name + photoName;
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		// JPEG quality is 80 out of 100. The stream is flushed and closed before MediaStore reads
		// the file, so the whole image is on disk first.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		try {
			// A FileNotFoundException here is only printed, and the scan broadcast below is still
			// sent.
			MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), photoName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The file URI is built from the same directory and name that the bitmap was written to.
		final Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName));
		activity.sendBroadcast(updateIntent);
	}
}
