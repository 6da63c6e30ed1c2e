/*
 * Lab with id 3 that adds side effects to the inherited enabled flag: turning it off refreshes the
 * shared local item registry, and a user-driven enable reloads the map controller's categories.
 */
package labs;

import app.directions.StringLookup;
import app.map.MapController;
import app.map.UIHelper;
import graphics.Image;
import places.LocalItemRegistry;

public class CategoryLab extends AbstractLab {

  public static final CategoryLab instance = new CategoryLab();

  @Override
  public int getId() {
    return 3;
  }
  
  @Override
  public void disable(MapController mapController) {
    super.disable(mapController);
    LocalItemRegistry.getInstance().refresh();
  }

  @Override
  public void enable(MapController mapController, boolean restore) {
    super.enable(mapController, restore);
    // A restore at startup (restore true, from LabManager.loadEnabled) skips the reload;
    // LabManager.enable passes false, so the categories reload.
    if (!restore) {
      mapController.reloadCategories();
    }
  }

  @Override
  public String getTitle() {
    return StringLookup.lookup(120);
  }

  @Override
  public String getDescription() {
    return StringLookup.lookup(119);
  }

  @Override
  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_category");
  }

  @Override
  public String getAuthor() {
    return "Dana K.";
  }
}
