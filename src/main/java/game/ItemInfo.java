/*
 * Holds details the server sends for an item, here its weight.
 */
package game;

public final class ItemInfo {
	public int weight;
}
