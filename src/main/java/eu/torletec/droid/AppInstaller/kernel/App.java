/*
 * Mutable record for one APK: its file, size text, package, version, label, status, permission
 * list and icon, filled by setters and read by getters. Only two setters do more than store.
 * setPermissions copies the array into a fresh Vector, and setIcon keeps the Drawable that
 * Util.filterIcon returns rather than the one passed in.
 */
package eu.torletec.droid.AppInstaller.kernel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import eu.torletec.droid.AppInstaller.Util;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * One APK file found by the scan. The status stays negative (not compatible) until Util reads the
 * archive.
 */
public class App {
	
	private File path;
	private String size;
	private String pack;
	private String version;
	private String name;
	private int status = -1;
	private Vector<String> permissions;
	private Drawable icon;
	
	public File getPath() { return path; }
	public void setPath(File path) { this.path = path; }
	
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	
	public String getPack() { return pack; }
	public void setPack(String pack) { this.pack = pack; }
	
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	
	public Vector<String> getPermissions() { return permissions; }
	/**
	 * A null array throws NullPointerException; later changes to the array do not reach the
	 * Vector.
	 */
	public void setPermissions(String[] permissions) { this.permissions = new Vector<String>(Arrays.asList(permissions)); }
	
	/**
	 * Null until setIcon is called.
	 */
	public Drawable getIcon() { return icon; }
	
	/**
	 * Keeps the copy that Util.filterIcon shrinks to the list's icon size.
	 */
	public void setIcon(Context ctx, Drawable icon) { this.icon = Util.getInstance().filterIcon(ctx, icon); }
}
