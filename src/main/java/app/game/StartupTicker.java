package app.game;

import app.game.main.Clock;

public final class StartupTicker  extends Ticker
{

    /**
     * Static, so the count persists across instances until clears() resets it to 0.
     */
    public static int tickCount=0;

    static
    {
        Static.regClass(16);
        cinitclone();
    }

    // after a few ticks, leave for the next screen depending on whether a language is stored
    public final void onTick()
    {
        // First true on the seventh call, once tickCount has reached 6.
        if(tickCount > 5)
            if(Settings.getInt("indLanguage") >= 0)
            {
                Clock.resetScreen();
                Clock.mainScreen.show();
            } else
            {
                Clock.resetScreen();
                Clock.languageScreen.show();
            }
        tickCount++;
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        tickCount = 0;
    }

}
