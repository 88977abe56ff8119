/*
 * Base for screens built without Services, adding a static modalOpen flag.
 */
package screens;

public abstract class ModalScreen extends BaseScreen {
	public static boolean modalOpen;

	protected ModalScreen() {
		super(null);
	}
}
