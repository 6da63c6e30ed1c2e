package brut.gmm;

import android.content.res.Resources;

import brut.android.common.Common;

import java.util.Locale;

public class TurnUtil
  {
    /**
     * Parses only English text. Any other UI language yields UNKNOWN unless the
     * force-navigation-locale preference is set.
     */
    public static Turn interpretDesc(String text) throws BrutException
      {
        Resources res = Common.getContext().getResources();
        Locale locale = res.getConfiguration().locale;

        if (!Preferences.isForceNaviLocaleEnabled() && !locale.getLanguage().equals("en"))
          return new Turn(TurnType.UNKNOWN);

        return interpretDescEn(text);
      }

    private static Turn interpretDescEn(String text) throws BrutException
      {
        Turn turn;
        // Prefixes are tried in order and the first match wins. Each offset passed to
        // interpretSide is the prefix length, so the side word is read right after it: "Turn left
        // onto Main" gives TURN with LEFT, and "Slight right" with nothing after it gives
        // TURN_SLIGHT with NULL.
        if (text.startsWith("Continue "))
          {
            turn = new Turn(TurnType.STRAIGHT);
          }
        else if (text.startsWith("Turn "))
          {
            turn = new Turn(TurnType.TURN, interpretSide(text, 5));
          }
        else if (text.startsWith("Slight "))
          {
            turn = new Turn(TurnType.TURN_SLIGHT, interpretSide(text, 7));
          }
        else if (text.startsWith("Sharp "))
          {
            turn = new Turn(TurnType.TURN_SHARP, interpretSide(text, 6));
          }
        else if (text.startsWith("Keep "))
          {
            turn = new Turn(TurnType.FORK, interpretSide(text, 5));
          }
        else if (text.startsWith("Merge "))
          {
            turn = new Turn(TurnType.MERGE);
          }
        else if (text.startsWith("Head "))
          {
            turn = new Turn(TurnType.DEPART);
          }
        else if (text.equals("Make a U-turn"))
          {
            turn = new Turn(TurnType.UTURN);
          }
        else if (text.startsWith("At "))
          {
            turn = new Turn(TurnType.ROUNDABOUT);
          }
        else
          {
            // Note: "... turns slightly left|right ..."
            int index = text.indexOf(" turns slightly ");
            if (index != -1)
              {
                turn = new Turn(TurnType.TURN_SLIGHT, interpretSide(text, index + 16));
              }
            else
              {
                turn = new Turn(TurnType.UNKNOWN);
              }
          }
        return turn;
      }
    
    /**
     * Matches "left " and "right " with a trailing space, so a side word ending the text, or any
     * other word, leaves the side NULL.
     */
    private static TurnSide interpretSide(String text, int index)
      {
        TurnSide side = TurnSide.NULL;
        if (text.startsWith("left ", index))
          {
            side = TurnSide.LEFT;
          }
        else if (text.startsWith("right ", index))
          {
            side = TurnSide.RIGHT;
          }
        return side;
      }
    
    public static enum TurnSide { NULL, LEFT, RIGHT }

    public static enum TurnType
      {
        UNKNOWN,
        DEPART,
        STRAIGHT, TURN_SLIGHT, TURN, TURN_SHARP, UTURN,
        RAMP, RAMP2, FORK,
        MERGE, ROUNDABOUT, ROUNDABOUT2,
        STRAIGHT2, FERRY, UNKNOWN2,
        ARRIVE, TURN2;
      }
    
    /**
     * Immutable pair of type and side. The one-argument constructor uses NULL for the side, and
     * either constructor throws BrutException when given a null.
     */
    public static class Turn
      {
        public final TurnType type;
        public final TurnSide side;
        
        public Turn(TurnType type) throws BrutException
          {
            this(type, TurnSide.NULL);
          }
        
        public Turn(TurnType type, TurnSide side) throws BrutException
          {
            if (type == null || side == null) throw new BrutException();            
            this.type = type;
            this.side = side;
          }
      }        
  }
