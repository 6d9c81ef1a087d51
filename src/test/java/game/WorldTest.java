/*
 * Plays the world against the local server: the map, its NPC and mobs, missiles, target locking,
 * the auto actions, skills and item details. Before each test, enter signs in to a new account and
 * enters the game, and the player, the kind-1 mob and sometimes the kind-3 mob are taken from the
 * shared statics. waitFor here ticks the device between polls, so conditions that need game
 * updates can come true.
 */
package game;

import static org.junit.Assert.*;

import game.main.Device;
import game.main.GameEngine;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;


public class WorldTest {
	/**
	 * Each enter takes the next letter of a sixteen-letter string, so every call in a run uses a
	 * new account name.
	 */
	static int accounts;
	Entity player;
	Creature slug;

	@BeforeClass
	public static void start() throws Exception {
		SignInTest.start();
	}

	@Before
	public void enterTheGame() throws Exception {
		enter();
		player = Entity.getPlayer();
		// The mob of kind 1; other tests take kind 3 through findByKind.
		slug = Creature.findByKind(1);
	}

	// Signs in to a new account, creates its character, enters the game and pages through the NPC's greeting.
	static void enter() throws Exception {
		// Logs out first if an earlier test left the game running.
		new SignInTest().loggedOut();
		String name = "Hero" + "abcdefghijklmnop".charAt(accounts++);
		SignInTest.signIn(name, "1");
		SignInTest.create(name);
		SignInTest.enterGame(name);
		SignInTest.waitFor(new SignInTest.Condition() {
			public boolean holds() {
				// Waits until two sprite sets each have four images and the NPC's greeting bubble
				// shows.
				return Creature.sprites[3].images.length == 4 && Creature.sprites[7].images.length == 4 && SpeechBubble.current != null;
			}
		});
		// the NPC's greeting: two pages
		Device.key(-5);
		// Two select presses turn both pages of the greeting.
		Device.key(-5);
		assertNull(SpeechBubble.current);
	}

	/**
	 * Up to 800 rounds of one tick and a 10 ms sleep.
	 */
	static void waitFor(SignInTest.Condition condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.holds(); i++) {
			Device.ticks(1);
			Thread.sleep(10);
		}
		assertTrue(condition.holds());
	}

	@Test
	public void enteringPutsThePlayerNpcsAndMobsOnTheMapAndTheViewFollows() throws Exception {
		assertSame(Game.instance, GameEngine.currentScreen);
		assertEquals(3, Game.creatures.size());
		// The player stands on row 8 of 24-px tiles, y = 192.
		assertEquals(8 * 24, player.y);
		UnitView npc = (UnitView)Game.unitViews.elementAt(0);
		assertEquals("Bà Lan", npc.sprite.name);
		Device.ticks(1);
		// no quest taken and the quest is given by this NPC's type: the "quest available" marker
		assertSame(Game.effects[57], npc.effect);
		// With a task set and the views reset, the NPC shows a different marker.
		player.task = new Task();
		player.task.steps = new Object[1];
		UnitView.resetAll();
		Device.ticks(1);
		assertSame(Game.effects[62], npc.effect);
		int viewX = Game.viewX;
		for (int i = 0; i < 10; i++) {
			Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		}
		Device.ticks(1);
		// Ten right presses and a tick put the player at x 180, and the view centers on the
		// player: viewX = x − screenWidth / 2.
		assertEquals(180, player.x);
		assertEquals(player.x - GameEngine.screenWidth / 2, Game.viewX);
		assertTrue(Game.viewX > viewX);
	}

	@Test
	public void mobsPatrolAreHurtDieAndRespawnFromTheServersReplies() throws Exception {
		for (int i = 0; i < 60; i++) {
			Device.ticks(1);
			// Over 60 ticks the patrol stays within 40 px of its spawn, plus 2 px of slack.
			assertTrue(Math.abs(slug.x - slug.spawnX) <= 40 + 2);
		}
		Thread.sleep(500);
		// The first attack leaves the mob at 20 health. The second brings it to state 0 with
		// health back at 30, and it then reaches state 5 at its spawn y.
		Game.instance.attack(3, -1, 0);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.health == 20;
			}
		});
		Thread.sleep(500);
		Game.instance.attack(3, -1, 2);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.state == 0;
			}
		});
		assertEquals(30, slug.health);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.state == 5 && slug.y == slug.spawnY;
			}
		});
		// attacking a target on its left, a mob steps up to it, goes home and patrols again
		slug.setSpawnAction((short)5, (byte)0, (byte)0);
		// With the player 100 px left and the mob attached, one tick moves the mob more than 20 px
		// left of its spawn.
		player.x = slug.spawnX - 100;
		slug.attachTo(player);
		Device.ticks(1);
		assertTrue(slug.x < slug.spawnX - 20);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.state == 5;
			}
		});
		int x = slug.x;
		Device.ticks(10);
		// Back in state 5, it keeps moving left over 10 ticks.
		assertTrue(slug.x < x);
	}

	/**
	 * Counts the AttackSpawner entries among the overlay's missiles.
	 */
	static int rockets() {
		int n = 0;
		for (int i = 0; i < Overlay.missiles.size(); i++) {
			n += Overlay.missiles.elementAt(i) instanceof AttackSpawner ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aMissileSteersToThePlayerAndHitsOrMarksItsPoint() throws Exception {
		Creature bat = Creature.findByKind(3);
		// a rocket that cannot reach the player counts each update once and gives up after 60
		AttackSpawner.addRocket(player.x + 2000, player.y, false, (short)1, 3, 7, 0, player);
		// The rocket starts 2000 px from the player: still alive at tick 45, gone by tick 65.
		Device.ticks(45);
		assertEquals(1, rockets());
		Device.ticks(20);
		assertEquals(0, rockets());
		int hp = player.hp;
		// The player's hp later drops by 7, the value put in the bat's targetX.
		bat.targetX = 7;
		bat.setSpawnAction((short)-1, (byte)0, (byte)0);
		bat.attachTo(player);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return rockets() > 0;
			}
		});
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return rockets() == 0;
			}
		});
		assertEquals(hp - 7, player.hp);
		// A missile aimed at a plain point sets the point's hit flag on arrival.
		Base point = new Base(player.x + 100, player.y);
		AttackSpawner.addMissile(player.x, player.y - 50, point);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return rockets() == 0;
			}
		});
		assertTrue(point.hit);
	}

	@Test
	public void lockingAMobEasesTheCursorToItThenRunsTheAttackAskedFor() throws Exception {
		Thread.sleep(500);
		// Select locks the mob and starts a cursor. lockedTarget is set only once the cursor has
		// eased onto the mob and cleared.
		Device.key(-5);
		assertSame(slug, player.lockedObject);
		assertNotNull(player.cursor);
		assertNull(player.lockedTarget);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return player.cursor == null;
			}
		});
		assertSame(slug, player.lockedTarget);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.health < 30;
			}
		});
		int[] pixels = Device.paint();
		// The health bar row lies 12 px above the mob's top, in screen coordinates. Its red part
		// is checked a quarter of the mob's width left of its center.
		int barY = slug.y - slug.height - 12 - Game.viewY + 1;
		assertEquals(0xff0000, pixels[barY * GameEngine.screenWidth + slug.x - Game.viewX - slug.width / 4] & 0xffffff);
	}

	@Test
	public void autoAttackFightsFromItsTileWalksBackAndStopsWhenThePlayerDies() throws Exception {
		Thread.sleep(500);
		// The left soft key opens the menu, and select picks its first entry, auto attack.
		Device.key(-6);
		Device.key(-5);
		Game game = Game.instance;
		assertTrue(game.autoAction instanceof AutoAttack);
		assertEquals("Tự đánh", game.autoAction.toString());
		assertTrue(Entity.canAttack);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.health <= 0;
			}
		});
		int home = player.x;
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		Device.key(GameEngine.instance.getKeyCode(Canvas.RIGHT));
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				// Two steps right take the player away, and auto attack walks it back to within a
				// tile of where it stood.
				return Math.abs(player.x - home) < 24;
			}
		});
		// Damage equal to the full hp kills the player, and the next tick ends auto attack and
		// clears canAttack.
		player.hit(player.hp, 0, false, 0);
		Device.ticks(1);
		assertNull(game.autoAction);
		assertFalse(Entity.canAttack);
	}

	@Test
	public void slaughterAttacksOnlyItsMobType() throws Exception {
		Device.key(-6);
		// The third menu entry is slaughter of the kind-3 mob.
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		Device.key(-5);
		TargetedAttack action = (TargetedAttack)Game.instance.autoAction;
		assertEquals("Tàn sát Dơi đỏ", action.toString());
		Thread.sleep(700);
		Device.ticks(3);
		Thread.sleep(300);
		// The kind-1 mob stays at full health while slaughter runs.
		assertEquals(30, slug.health);
		// Moving to x 400 brings the player within reach of the kind-3 mob; slaughter is then
		// picked again.
		player.x = 400;
		Device.ticks(1);
		Device.key(-6);
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		Device.key(GameEngine.instance.getKeyCode(Canvas.DOWN));
		Device.key(-5);
		final Creature bat = Creature.findByKind(3);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return bat.health < 20;
			}
		});
	}

	@Test
	public void skillsAreRegisteredAndUsingOneStartsItsCooldown() throws Exception {
		Thread.sleep(500);
		CooldownSlot slot = EffectRegistry.find((short)1);
		// The skill with id 1 is registered as the first skill slot.
		assertSame(Game.instance.skills[0], slot);
		player.lockedTarget = slug;
		Device.key(Canvas.KEY_NUM1);
		assertTrue(slot.isActive());
		Device.key(Canvas.KEY_NUM1);
		// A second press while the skill is cooling down makes its slot flash.
		assertTrue(slot.flashing);
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				return slug.health == 5;
			}
		});
	}

	@Test
	public void theItemsDetailsAreAskedForAndAnswered() throws Exception {
		waitFor(new SignInTest.Condition() {
			public boolean holds() {
				// Waits until the details of both the weapon and the second member item have been
				// answered.
				return player.weapon.info != null && player.members[1].info != null;
			}
		});
		assertEquals(80, player.weapon.info.weight);
		// With its details known, the weapon raises no notification.
		assertFalse(Game.shouldNotify(player.weapon));
	}
}
