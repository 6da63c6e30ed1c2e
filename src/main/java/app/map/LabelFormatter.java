package app.map;

import app.directions.StringLookup;
import app.directions.Waypoint;
import util.StringUtil;

/**
 * Provides a single helper method to format a text string suitable for display
 * on the map.
 */
public class LabelFormatter {
  /**
   * Appended to the name of waypoints whose source is 4.
   */
  public static final String SEPARATOR = "\u0001" + UIHelper.glyph121;
    
  private LabelFormatter() {}

  /**
   * Creates a label String from given Waypoint, or an empty String if it is <code>null</code>.
   */
  public static String format(Waypoint wp) {
    final String caption;
    
    if(wp == null) {
      caption = "";
    } else {
      switch(wp.getSource()) {
        case 1:
        case 3:
        case 5:
        case 6:
        case 7:
          if(!StringUtil.isBlank(wp.getName())) {
          	caption = wp.getName();
          } else if(!StringUtil.isBlank(wp.getQuery())) {
          	caption = wp.getQuery();
          } else {
          	caption = StringLookup.lookup(658);
          }
          break;
        case 2:
          caption = StringLookup.lookup(434);
        	break;
        case 4:        
          caption = wp.getName() + " " + SEPARATOR;
          break;
        default:
        	caption = wp.getQuery();
      }
    }

    return caption;
  }
}
