/*
 * Byte codes for app stores, starting at 1, with each later constant one above the previous.
 */
package ecs.util;

public interface AppStores {
    public final byte GETJAR = 1;
    public final byte SLIDEME = GETJAR + 1;
}
