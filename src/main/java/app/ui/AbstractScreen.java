/*
 * Base for screens that pass a null value to the parent controller constructor.
 */
package app.ui;

public abstract class AbstractScreen extends AbstractController {
	protected AbstractScreen() {super( null);}

}
