/*
 * Callback through which an implementer receives a chosen image picker mode.
 */
package com.solreria;

public interface ImagePickerListener {
	 public void onImagePickerMode(int mode);

}
