package app.ui;

/**
 * A result a page leaves on the host's back stack: an ActionResult under the page-command name.
 */
public class PageCommand extends ActionResult {

  public PageCommand(int code) {
    super(code);
  }

  public PageCommand(int code, Object payload) {
    super(code, payload);
  }
}
