/*
 * Describes one lab with id 20, taking its title and description from string lookups and its icon
 * by name; enabling and disabling only flip the flag kept in AbstractLab.
 */
package labs;

import app.directions.StringLookup;
import app.map.UIHelper;
import graphics.Image;

public class ExperimentalLab extends AbstractLab {

  public static final ExperimentalLab instance = new ExperimentalLab();

  @Override
  public int getId() {
    return 20;
  }

  @Override
  public String getTitle() {
    return StringLookup.lookup(109);
  }

  @Override
  public String getDescription() {
    return StringLookup.lookup(108);
  }

  @Override
  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_unreleased");
  }

  @Override
  public String getAuthor() {
    return "Pat R.";
  }
}
