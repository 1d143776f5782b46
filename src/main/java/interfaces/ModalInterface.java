/*
 * Receives JavaFX mouse press and drag events through two handlers.
 */
package interfaces;

import javafx.scene.input.MouseEvent;

public interface ModalInterface
{
	void onMousePressed(MouseEvent event);
	void onMouseDragged(MouseEvent event);
}
