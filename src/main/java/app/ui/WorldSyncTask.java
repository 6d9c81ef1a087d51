/*
 * Asks the SpriteLoader for each Enemy unit that Game.needsUpdate flags, passing 1; exceptions are
 * printed and end the pass.
 */
package app.ui;

public final class WorldSyncTask implements Runnable {

	WorldSyncTask(Game game) {
	}

	public final void run() {
		try {
			Enemy enemy = Enemy.getInstance();
			for (int i = 0; i < enemy.units.length; i++) {
				Unit2 entity = enemy.units[i];
				if (Game.needsUpdate(entity)) {
					SpriteLoader.getInstance().requestUnit(entity.id, 1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
