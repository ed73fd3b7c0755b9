/*
 * Opens files as buffered data, text and print streams, and reads and writes fixed-width string
 * fields on them. It also decodes bitmap files, optionally downsampled. One shared instance is
 * created on first use. The streams belong to the caller, who must close them; output streams must
 * be flushed or closed before buffered bytes reach the file.
 */
package ecs.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class IOHelper {
	
	private static IOHelper instance = null;
	
	// ===== Methods =====
	
	private IOHelper() { }
	
	public static IOHelper getInstance() {
		if (instance == null) {
			instance = new IOHelper();
		}
		
		return instance;
	}
	
	/**
	 * Reads a fixed-length string of pLen bytes and trims the padding.
	 */
	public String readString(DataInputStream pDIS, int pLen) throws IOException {
		byte[] bytes = new byte[pLen];
		
		for(int i=0; i<pLen; i++) {
			// readByte throws EOFException at the end of the stream.
			bytes[i] = pDIS.readByte();
		}
		
		// new String uses the platform default charset. trim removes leading and trailing
		// characters up to and including space, so a field that is all padding comes back as an
		// empty string.
		return new String(bytes).trim();
	}
	
	/**
	 * Writes the string padded with spaces to pLen bytes.
	 */
	public void writeString(DataOutputStream pDOS, String pStr, int pLen) throws IOException {
		 // writeBytes writes only the low byte of each char, so characters above 0xFF lose their
		 // high byte.
		 pDOS.writeBytes(Helper.getInstance().stringFixer(pStr, pLen));
	}
	
	public DataInputStream getInputStream(String pPath) throws FileNotFoundException {
		return new DataInputStream(new BufferedInputStream(new FileInputStream(pPath)));
	}
	
	public BufferedReader getBufferedReader(String pPath) throws FileNotFoundException {		
		// InputStreamReader without a charset decodes with the platform default.
		return new BufferedReader(new InputStreamReader(new FileInputStream(pPath)));
	}
	
	public DataOutputStream getOutputStream(String pPath, boolean pAppend) throws FileNotFoundException {
		// With pAppend false, an existing file is truncated on open.
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(pPath, pAppend)));
	}
	
	public DataOutputStream getOutputStream(String pPath) throws FileNotFoundException {
		return getOutputStream(pPath, false);
	}
	
	public PrintStream getPrintStream(String pPath, boolean pAppend) throws FileNotFoundException {		
		return new PrintStream(new BufferedOutputStream(new FileOutputStream(pPath, pAppend)));
	}
	
	public PrintStream getPrintStream(String pPath) throws FileNotFoundException {
		return getPrintStream(pPath, false);
	}
	
	public Bitmap getBitmapFromFile(String pPathName) {
		return getBitmapFromFile(pPathName, 0, 0);
	}
	
	/**
	 * Decodes the file, downsampled towards the requested size when both dimensions are positive.
	 */
	public Bitmap getBitmapFromFile(String pPathName, int pReqWidth, int pReqHeight) {
		
		if(pReqWidth > 0 && pReqHeight > 0) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
			// allocates no pixels.
			BitmapFactory.decodeFile(pPathName, options);
			
			options.inSampleSize = calculateInSampleSize(options, pReqWidth, pReqHeight);
			
			// Clearing the flag makes the second pass decode pixels; left set, the call would
			// return no bitmap.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(pPathName, options);
		} else {
			// Zero or negative sizes decode at full resolution.
			return BitmapFactory.decodeFile(pPathName);
		}
	}
	
	private int calculateInSampleSize(BitmapFactory.Options pOptions, int pReqWidth, int pReqHeight) {
		int heightRatio;
		int widthRatio;
		int inSampleSize = 1;
		
		final int imageHeight = pOptions.outHeight;
		final int imageWidth = pOptions.outWidth;
		
		// An image no larger than the request in either dimension keeps a sample size of 1.
		if(imageHeight > pReqHeight || imageWidth > pReqWidth) {			
			heightRatio = Math.round((float) imageHeight / (float) pReqHeight);
			widthRatio = Math.round((float) imageWidth / (float) pReqWidth);
			
			// Taking the smaller ratio keeps both decoded dimensions at or above the request. For
			// example, 1000x500 asked as 300x300 gives height ratio round(1.67)=2 and width ratio
			// round(3.33)=3, so 2 is chosen and the result is 500x250. Because the ratios are
			// rounded, one side can fall below the request.
			if(heightRatio < widthRatio)
				inSampleSize = heightRatio;
			else
				inSampleSize = widthRatio;			
		}
		
		return inSampleSize;
	}

}
