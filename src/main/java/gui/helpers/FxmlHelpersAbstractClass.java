package gui.helpers;

/**
 * The Abstract class for the Fxml helper classes.
 * <p>
 * Defines the basic functionality for a helper class for a Controller
 */
public abstract class FxmlHelpersAbstractClass {

	// The working FxmlHelper class
	private final FxmlHelper fxmlHelper;

	public FxmlHelpersAbstractClass(FxmlHelper fxmlHelper) {
		this.fxmlHelper = fxmlHelper;
	}

	/**
	 * Returns the FxmlHelper
	 * 
	 * @return the fxmlHelper
	 */
	public FxmlHelper getFxmlHelper() {
		return fxmlHelper;
	}

	/**
	 * Sets the controller
	 */
	protected abstract void setController();

	/**
	 * Resets the fxmlHelper's nodes
	 */
	protected abstract void resetFxmlHelper();

	/**
	 * Creates the listeners
	 */
	protected abstract void createListeners();

	/**
	 * Adds the listeners<br>
	 * 
	 * @param nodes
	 *            The nodes to add the listeners to
	 */
	protected abstract void addListeners(Object... nodes);

	/**
	 * Removes the listeners<br>
	 * 
	 * @param nodes
	 *            The nodes to remove the listeners from
	 */
	protected abstract void removeListeners(Object... nodes);

	/**
	 * Binds the properties of the nodes
	 * 
	 * @param properties
	 *            The properties to be bound
	 */
	protected abstract void bindProperties(Object... properties);

	/**
	 * Unbinds the properties of the nodes
	 * 
	 * @param properties
	 *            The properties to be unbound
	 */
	protected abstract void unbindProperties(Object... properties);
}
