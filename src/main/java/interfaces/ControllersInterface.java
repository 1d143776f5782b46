/*
 * Declares a controller lifecycle: an FXML-annotated initialize entry point, injection of an
 * FxmlHelper, paired add/remove listener and bind/unbind steps, pane clearing and deletion.
 */
package interfaces;

import gui.helpers.FxmlHelper;

import javafx.fxml.FXML;
import javafx.scene.Node;

public interface ControllersInterface
{
	@FXML
	void initialize();
	void setFXML_Helper(FxmlHelper newFxmlHelper);
	
	void deleteController();
	
	void addListeners();
	void removeListeners();
	
	void bindProperties();
	void unbindProperties();
	void clearPane();
	
	void setStackPaneVisibility(Node stackPane, boolean indefinetly, Object object);
}
