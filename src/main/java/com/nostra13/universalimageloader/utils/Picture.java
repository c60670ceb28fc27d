/*
 * Serializable holder for image URLs and file metadata, filled field by field or from a JSON
 * object whose same-named keys are read with optString.
 */
package com.nostra13.universalimageloader.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Picture implements Serializable {

	public String thumbnail_pic;

	public String original_pic;

	public String bmiddle_pic;

	public String contentType;

	public String fileId;

	public String fileName;

	public Picture() {
	}

	public Picture(JSONObject obj) {
		thumbnail_pic = obj.optString("thumbnail_pic");
		original_pic = obj.optString("original_pic");
		bmiddle_pic = obj.optString("bmiddle_pic");
		contentType = obj.optString("contentType");
		fileId = obj.optString("fileId");
		fileName = obj.optString("fileName");

		// For names ending in .gif, the original URL is replaced by the bmiddle one, so both
		// fields point to the same image.
		if (fileName != null && fileName.endsWith(".gif")) {
			original_pic = bmiddle_pic;
		}
	}
}
