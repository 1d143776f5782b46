/*
 * Handles a window-close request by consuming the event, so JavaFX does not run its default close
 * for that window.
 */
package gui;

import gui.helpers.FxmlHelper;

import interfaces.ControllersInterface;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

/**
 * Close window event.
 */
public class CloseWindowEvent implements EventHandler<WindowEvent> {
    private final FxmlHelper fxmlHelper;
    private ControllersInterface pane;
    private final StartProgram.WindowEnum window;

    public CloseWindowEvent(FxmlHelper fxmlHelper, StartProgram.WindowEnum window) {
        this.fxmlHelper = fxmlHelper;
        this.window = window;
    }

    public void setPane(ControllersInterface controllersInterface) {
        this.pane = controllersInterface;
    }

    @Override
    public void handle(WindowEvent event) {
        // Consuming the event is what keeps the stage open; without it the window would close as
        // usual.
        event.consume();
    }
}
