/*
 * Exercises CameraUtil under Robolectric: the camera and gallery intents it starts, and the bitmap
 * it builds from the result, scaled to the 320-pixel display width and turned by the image's EXIF
 * orientation. Test photos are real 800x400 JPEG files written with ImageIO. MediaProvider,
 * registered under the "media" authority, maps content URIs to those files by carrying each file's
 * path in the URI's last segment. Failure cases check that a blocked output folder starts no
 * camera and that a cancelled result or an undecodable file gives null.
 */
package com.bramerel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilTest {

	/**
	 * Plays the device's MediaStore: a scanned file gets the URI content://media/.../PATH, and a
	 * query gives PATH in the DATA column.
	 */
	public static class MediaProvider extends ContentProvider {
		static Uri uriOf(File file) {
			// appendPath encodes the slashes of the absolute path, so the whole path stays one
			// segment and getLastPathSegment gives it back decoded: /tmp/p.jpg becomes
			// .../media/%2Ftmp%2Fp.jpg.
			return MEDIA.buildUpon().appendPath(file.getAbsolutePath()).build();
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever the method, the string argument is read as a file path and answered with
			// that file's media URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, uriOf(new File(path)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection is ignored and one row holding the path is returned. The projection must
			// have exactly one column, because MatrixCursor rejects a row whose length differs
			// from its column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static final Uri MEDIA = Uri.parse("content://media/external/images/media");

	private Activity host;
	private CameraUtil cameraUtil;

	@Before
	public void buildHost() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		host = Robolectric.buildActivity(Activity.class).setup().get();
		cameraUtil = new CameraUtil(host, "TexasOil");
	}

	/** Writes an 800x400 JPEG with the given EXIF orientation. */
	private static void writeJpeg(File file, int orientation) throws Exception {
		file.getParentFile().mkdirs();
		// ImageIO writes an all-black RGB frame; only its size and the EXIF tag matter to the
		// tests.
		ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
		exif.saveAttributes();
	}

	private void assertSize(int width, int height, Bitmap bitmap) {
		// Comparing "WxH" strings makes a failure show both dimensions at once.
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void captureGivesImageScaledToDisplayAndTurned() throws Exception {
		cameraUtil.captureImage();
		Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera writes to the media file behind the URI that the intent carries
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(output.getLastPathSegment()), ExifInterface.ORIENTATION_ROTATE_90);

		// Data is null, so CameraUtil must keep the output location between captureImage and this
		// call.
		Bitmap image = cameraUtil.onCameraUtilResult(CameraUtil.CAPTURE_IMAGE, Activity.RESULT_OK, null);
		// display 320 px wide: 800x400 scaled to 320x160, then turned a quarter
		assertSize(160, 320, image);
	}

	@Test
	public void galleryContentAndFileUris() throws Exception {
		File picked = new File("target/gallery/pick.jpg");
		writeJpeg(picked, ExifInterface.ORIENTATION_ROTATE_180);
		cameraUtil.pickImageFromGallery();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the user's photos are on external storage
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The content URI goes through MediaProvider.query to a path; a half turn keeps the
		// 320x160 shape.
		Bitmap image = cameraUtil.onCameraUtilResult(CameraUtil.PICK_IMAGE_FROM_GALLERY, Activity.RESULT_OK,
				new Intent().setData(MediaProvider.uriOf(picked)));
		assertSize(320, 160, image);

		// Made absolute so Uri.fromFile carries a full path for the file-URI branch; a 270 turn
		// swaps the sides to 160x320.
		File file = new File("target/gallery/file.jpg").getAbsoluteFile();
		writeJpeg(file, ExifInterface.ORIENTATION_ROTATE_270);
		image = cameraUtil.onCameraUtilResult(CameraUtil.PICK_IMAGE_FROM_GALLERY, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		assertSize(160, 320, image);
	}

	@Test
	public void captureWithoutOutputFolderStartsNoCamera() throws Exception {
		// a plain file stands where the folder must be made
		File blocked = new File(Environment.getExternalStorageDirectory(), "blocked");
		blocked.getParentFile().mkdirs();
		blocked.createNewFile();
		new CameraUtil(host, "blocked/TexasOil").captureImage();
		// The folder could not be made, so no camera intent was started at all.
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fileThatIsNoImageGivesNull() throws Exception {
		File text = new File("target/gallery/notes.jpg").getAbsoluteFile();
		text.getParentFile().mkdirs();
		Files.write(text.toPath(), "not an image".getBytes());
		// Seeded with a non-null bitmap, so the null check proves the call returned null rather
		// than never ran.
		final Bitmap[] image = { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) };
		Thread pick = new Thread(() -> image[0] = cameraUtil.onCameraUtilResult(
				CameraUtil.PICK_IMAGE_FROM_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text))));
		// The decode runs on a daemon thread with a 30-second join, so a decoder that hangs fails
		// the test instead of blocking the run.
		pick.setDaemon(true);
		pick.start();
		pick.join(30000);
		assertFalse("still decoding", pick.isAlive());
		assertNull(image[0]);
	}

	@Test
	public void cancelledResultGivesNull() {
		assertNull(cameraUtil.onCameraUtilResult(CameraUtil.PICK_IMAGE_FROM_GALLERY, Activity.RESULT_CANCELED, null));
		assertNull(cameraUtil.onCameraUtilResult(CameraUtil.CAPTURE_IMAGE, Activity.RESULT_CANCELED, null));
	}
}
