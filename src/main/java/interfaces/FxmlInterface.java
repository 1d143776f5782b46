/*
 * Declares setup of FXML helpers, listeners and bindings, with matching teardown methods.
 */
package interfaces;

public interface FxmlInterface
{
	void setFxmlHelpers();
	
	void createListeners();
	void addListeners();
	void removeListeners();
	
	void bindProperties();	
	void unbindProperties();
	
	void deleteControllers();
}
