/*
 * Splash timer: each updateHint call increments helpTimer. From the seventh call on, it clears the
 * screen and shows the main menu when Settings finds "indLanguage", and the language menu
 * otherwise.
 */
package game;

public final class HintScreen extends Screen
{

	public final void updateHint()
	{
		if(helpTimer > 5)
		{
			if(Settings.indexOf("indLanguage") >= 0)
			{
				game.main.GameEngine.clearScreen();
				game.main.GameEngine.mainMenu.show();
			} else
			{
				game.main.GameEngine.clearScreen();
				game.main.GameEngine.languageMenu.show();
			}
		}
		helpTimer++;
	}

	public static void clears()
	{
		helpTimer = 0;
	}

	public static int helpTimer;
	static 
	{
		Static.regClass(16);
		cinitclone();
	}

	public static void cinitclone()
	{
	}
}
