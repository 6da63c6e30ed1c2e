/*
 * Describes one lab with id 23, taking its title and description from string lookups and its icon
 * by name; enabling and disabling only flip the flag kept in AbstractLab.
 */
package labs;

import app.directions.StringLookup;
import app.map.UIHelper;
import graphics.Image;

public class PendingLab extends AbstractLab {

  public static final PendingLab instance = new PendingLab();

  @Override
  public int getId() {
    return 23;
  }

  @Override
  public String getTitle() {
    return StringLookup.lookup(904);
  }

  @Override
  public String getDescription() {
    return StringLookup.lookup(903);
  }

  @Override
  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_unreleased");
  }

  @Override
  public String getAuthor() {
    return "Lee M.";
  }
}
