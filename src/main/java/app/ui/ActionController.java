/*
 * Hostless base controller, so begin() skips all host calls; subclasses add execute.
 */
package app.ui;

public abstract class ActionController extends AbstractController {
	
	protected ActionController() {
		super( ( WizardController) null);
	}

	public abstract void execute( EventHandler h);
}
