package app.ui;

/**
 * Base for screens laid over the map. Like the other blank screens the registry offers, it is
 * built with a null context.
 */
public abstract class OverlayScreen extends AbstractController {

  protected OverlayScreen() {
    super(null);
  }
}
