/*
 * Describes one lab with id 15, taking its title and description from string lookups and its icon
 * by name; enabling and disabling only flip the flag kept in AbstractLab.
 */
package labs;

import app.directions.StringLookup;
import app.map.UIHelper;
import graphics.Image;

public class BubbleButtonsLab extends AbstractLab {

  public static final BubbleButtonsLab instance = new BubbleButtonsLab();

  @Override
  public int getId() {
    return 15;
  }

  @Override
  public String getTitle() {
    return StringLookup.lookup(77);
  }

  @Override
  public String getDescription() {
    return StringLookup.lookup(76);
  }

  @Override
  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_bubble_buttons");
  }

  @Override
  public String getAuthor() {
    return "Sam T.";
  }
}
