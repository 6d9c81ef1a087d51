package game;

// An item the player holds; info stays null until the server has sent its details.
public final class Item {
	public int id;
	public ItemInfo info;

	public Item(int id) {
		this.id = id;
	}
}
