/*
 * Handles a window-close request for the whole program. It logs the event at INFO level, plays the
 * button sound, and then calls stop on the StartProgram it was given, in that order.
 */
package gui;

import gui.helpers.FxmlHelper;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.Level;

import services.ProgramSounds;

/**
 * Close application event.
 */
public class CloseApplicationEvent implements EventHandler<WindowEvent> {
    private final FxmlHelper fxmlHelper;
    private final StartProgram startProgram;

    public CloseApplicationEvent(StartProgram startProgram, FxmlHelper fxmlHelper) {
        this.fxmlHelper = fxmlHelper;
        this.startProgram = startProgram;
    }

    @Override
    public void handle(WindowEvent event) {
        fxmlHelper.log(Level.INFO, "CloseApplicationEvent - Close");
        ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
        startProgram.stop();
    }
}
