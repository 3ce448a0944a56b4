/*
 * Shows an exchange window with three offers that trade VIP coins for money, and closes with
 * result 100, 101 or 102 for the chosen offer. update compares paramPlus[30] with the current game
 * day to mark whether today's exchange is already used, and toggles objects 9 and 54 to match.
 * OnShow disables the offer buttons that cost more than the coins held or that fall on a used day.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;

public class MenuExchage extends MG_WINDOW
{
    private static MenuExchage FormThis = null;
    public static final int WinID = 17;

    /**
     * Static, so update can refresh it from DoFrame and OnShow then reads it when setting the
     * button states.
     */
    private static boolean isCurrent = false;

    /**
     * Opens the window through the engine's modal window call, and only after the constructor has
     * run.
     */
    public static void ShowForm( )
    {
        if( FormThis != null)
        {
            MG_ENGINE.UI.setModalWindow(WinID, 0, true );
        }
    }

    public MenuExchage( )
    {
        super( WinID );
        FormThis = this;
    }

    public boolean StartOnce(  )
    {
      return true ;
    }

    public boolean OnShow( boolean Modal  )
    {
        // update runs first so that isCurrent is current before the button states are set.
        update();
        // priceExchange rows hold the text object id, the button object id, the VIP coin cost and
        // the money amount; row 0 reads "30§ = 1500~". Pressed state 0 enables a button and 2
        // disables it.
        for(int i=0;i<priceExchange.length;i++)
        {
            ((MG_TEXT) GetObject(priceExchange[i][0])).setTextStr(  Integer.toString(priceExchange[i][2])+"§ = "+Integer.toString(priceExchange[i][3])+"~" );
            ((MG_BUTTON) GetObject(priceExchange[i][1])).setPressed(priceExchange[i][2]<=gameData.Game_VIPCOIN&&!isCurrent?0:2);
        }

      return true ;
    }

    public boolean Draw(  )
    {
         return true;
    }

    public boolean DoFrame()
    {        
        update();
        return true;
    }

    public void update()
    {
        int current_day = GameUtility.getGameDay(System.currentTimeMillis());

        // The exchange counts as used when the stored day equals today's game day from
        // GameUtility.getGameDay.
        isCurrent = gameData.paramPlus[30] == current_day;
        if(!isCurrent)
        {
            ((MG_ANIMATION) FormThis.GetObject(9)).setVisible(true);
            FormThis.GetObject(54).setVisible(false);
        }else{
            ((MG_ANIMATION) FormThis.GetObject(9)).setVisible(false);
            FormThis.GetObject(54).setVisible(true);
        }
    }

    public boolean Process(int[][] Messages, int MessagesCount)
    {
      if( Messages == null ) return true ;
      int i = 0 ;
      for( i = 0; i < MessagesCount; i++)
      {
        switch( Messages[i][0])
        {
           case 1:
              if( Messages[i][2] == WinID )
              {
                  if(Messages[i][1]==6)Close();

                  // Each offer button maps to a close code by its row: row 0 to 100, row 1 to 101
                  // and row 2 to 102.
                  if( Messages[i][1] == priceExchange[0][1] ) Close(100);
                  else if( Messages[i][1] == priceExchange[1][1] ) Close(101);
                  else if( Messages[i][1] == priceExchange[2][1] ) Close(102);
              }
              break ;
        }
      }

      return true;
    }

    public boolean PerformKeyDown(int KeyCode)
    {
        switch(KeyCode)
        {
            case 19:
                Close();
                break;
        }
      return true;
    }

    //доп данные
     public static int[][] priceExchange ={
        {2,4,30,1500},
        {1,0,100,5000},
        {7,3,500,25000},
    };

}
