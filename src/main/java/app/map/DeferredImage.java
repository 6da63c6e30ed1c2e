/*
 * Holds a cached icon's encoded bytes with its code and stamp, and decodes them into an Image only
 * on first request.
 */
package app.map;

import R.AppContext;
import graphics.Image;

public class DeferredImage {

	final RemoteIconCache owner;
	Image image;
	char code;
	long stamp;
	byte[] data;
	
	DeferredImage(RemoteIconCache store, byte[] dat, long st, char cod) {
		owner = store;
		image = null;
		code = cod;
		stamp = st;
		data = dat;
	}

	final Image getImage() {
		// Decodes once and keeps the result; if decoding yields null, the next call tries again.
		if(image == null) {
			AppContext context = AppContext.getInstance();
			image = context.getImageFactory().decodeImage(data, 0, data.length);
		}
		return image;
	}
	
	final char getCode() {
		return code;
	}

}
