/*
 * Holds the intro for a few frames: once frameCount exceeds 5, every updateIntro call opens the
 * language screen when the indLanguage setting is at least 0, and the menu otherwise.
 */
package game2;

public final class IntroScreen extends Screen
{
	static
	{
		Static.regClass(16);
		cinitclone();
	}
	public static int frameCount;

  public final void updateIntro()
  {
    if(frameCount > 5)
    {
     if(Settings.getValue("indLanguage")>=0) 
     {
      main.state.switchScreen();
      main.state.langScreen.show();     
     }
     else
     {
      main.state.switchScreen();
      main.state.menuScreen.show();     
     }
    }
    frameCount++;
  }

  public static void cinitclone()
  {
  }
  
  public static void clears()
  {
	  frameCount = 0;
  }
  
}
