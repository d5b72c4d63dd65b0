package com.bramerel.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.io.IOException;

/**
 * Request codes passed to startActivityForResult; the host activity must forward them unchanged to
 * onCameraUtilResult.
 */
@SuppressLint("NewApi")
public class CameraUtil {

	private static final String LOGTAG = "CameraUtil";
	private Activity mActivity;
	public static final int PICK_IMAGE_FROM_GALLERY = 101,
			CAPTURE_IMAGE = 102, CAPTURE_VIDEO = 103;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private Uri fileUri;
	private String outputDirName;

	public CameraUtil() {
		log("empty constructor");
	}

	public CameraUtil(Activity context) {
		log("constructor with context");
		mActivity = context;
	}

	public CameraUtil(Activity context, String outputDirName) {
		mActivity = context;
		this.outputDirName = outputDirName;
		log("with context and output dir name");
	}

	public void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The target URI is kept on this instance because the capture result is read back from
		// fileUri, not from the returned intent, so the same instance must receive the result.
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		// No camera is started when the output folder cannot be made.
		if (fileUri == null) {
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		mActivity.startActivityForResult(intent, CAPTURE_IMAGE);
	}

	public void pickImageFromGallery() {
		Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mActivity.startActivityForResult(getImageFromGalleryIntent,
				PICK_IMAGE_FROM_GALLERY);
	}

	public Bitmap onCameraUtilResult(int requestCode, int resultCode, Intent data) {
		Bitmap scaledBitmap = null;
		String selectedImagePath = null;
		switch (requestCode) {

		case PICK_IMAGE_FROM_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				fileUri = data.getData();

				// A URI containing "///" gives its absolute path; any other URI is resolved through
				// the MediaStore DATA column.
				if (fileUri.toString().contains("///")) {
					selectedImagePath = fileUri.getPath();

				} else {
					selectedImagePath = getPath(fileUri);
				}
			}
			break;
		case CAPTURE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				// Relies on fileUri still holding the value set by captureImage or setFileUri.
				selectedImagePath = fileUri.getPath();
			}
			break;
		default:
			break;
		}

		// Nothing was selected or captured
		if (selectedImagePath == null) {
			return null;
		}
		
		// An unreadable file or EXIF failure is only printed, and null is returned, as for a file
		// that is no image.
		try {
			scaledBitmap = returnScaledBitmap(selectedImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return scaledBitmap;
	}

	private Uri getOutputMediaFileUri(int mediaType) {
		File mediaFile = getOutputMediaFile(mediaType);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/**
	 * Create a File for saving an image or video
	 */
	private File getOutputMediaFile(int mediaType) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory() + "/"
						+ outputDirName);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(outputDirName, "Oops! Failed create " + outputDirName
						+ " directory");
				// Returns null when the directory cannot be created, and getOutputMediaFileUri
				// then gives no URI.
				return null;
			}
		}

		// Create a media file name
		File mediaFile = null;
		if (mediaType == MEDIA_TYPE_IMAGE) {
			// The image name is always IMG_1.jpg, so each capture reuses the same path.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_1.jpg");
		} else if (mediaType == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_1.3gp");
		}

		return mediaFile;
	}

	/**
	 * Decodes the image scaled down to at most the device width and rotated
	 * according to its EXIF orientation.
	 **/
	private Bitmap returnScaledBitmap(String selectedImagePath)
			throws IOException {

		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int deviceWidth = size.x;

		// Reading the image EXIF data about orientation
		ExifInterface exif = new ExifInterface(selectedImagePath);
		
		// A missing tag defaults to 1 (normal), giving angle 0; mirrored orientations also leave
		// angle at 0.
		int orientation = exif.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int angle = 0;

		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			angle = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			angle = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			angle = 270;
		}

		// only decode the bitmap size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImagePath, options);
		int w = options.outWidth;
		// A file that is no image gives width -1 and is not decoded.
		if (w == -1) {
			return null;
		}
		int targetWidth = deviceWidth;
		int inSampleSize = 1;
		float scale;

		// The target is never wider than the image, so small images end with scale 1 and are not
		// enlarged.
		if (targetWidth > w)
			targetWidth = w;
		// Halves until one more halving would drop below the target. For example, a 4000 px image
		// on a 1080 px display stops at w=2000 with inSampleSize 2, then scale = 1080/2000 = 0.54.
		while (w / 2 > targetWidth) {
			w /= 2;
			inSampleSize *= 2;
		}

		scale = targetWidth / (float) w;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inSampleSize = inSampleSize;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// decode the bitmap for the file.
		Bitmap sampledSrcBitmap = BitmapFactory.decodeFile(
				selectedImagePath, options);

		// apply the scale factor and rotation
		Matrix matrix = new Matrix();
		// Scaling comes before rotation, so the width limit applies to the unrotated image, and a
		// 90 or 270 degree result is bounded by the display width in height.
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);

		return Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
				sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
				matrix, true);
	}

	/**
	 * Method to get the image path from the selected Image Uri.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = mActivity.managedQuery(uri, projection, null, null,
				null);
		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Assumes the query returns at least one row.
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}
	/**
	 * Every message is logged at error level.
	 */
	private void log(String message) {
		Log.e(LOGTAG, message);
	}
}
