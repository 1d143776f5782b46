/*
 * Holds the program's interface sound clips in static fields and plays them on request.
 * initializeSounds must run before any play call, since the clips are null until then.
 * playSoundClip plays nothing while the shared soundOn property is false, while playMuteTickClip
 * plays the tick regardless.
 */
package services;

import java.nio.file.Paths;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.media.AudioClip;

@SuppressWarnings ("unused")
public class ProgramSounds {

    // Starts false, so sounds stay off until a caller sets or binds it through soundOnProperty().
    private static SimpleBooleanProperty soundOnProperty = new SimpleBooleanProperty();

    private static AudioClip buttonClick;

    private static AudioClip pressedClick;

    private static AudioClip releasedClick;

    private static AudioClip radioClick;

    private static AudioClip checkClick;

    private static AudioClip tickClick;

    private static AudioClip halo;

    private static AudioClip keyStroke;

    public static void initializeSounds() {
        // Relative paths resolve against the working directory and become file URIs, because
        // AudioClip takes a URL string.
        buttonClick = new AudioClip(Paths.get("resources/sounds/ButtonClick.mp3").toUri().toString());

        checkClick = new AudioClip(Paths.get("resources/sounds/CheckClick.mp3").toUri().toString());

        halo = new AudioClip(Paths.get("resources/sounds/Halo.mp3").toUri().toString());

        keyStroke = new AudioClip(Paths.get("resources/sounds/KeyStroke.mp3").toUri().toString());

        pressedClick = new AudioClip(Paths.get("resources/sounds/PressedClick.wav").toUri().toString());

        radioClick = new AudioClip(Paths.get("resources/sounds/RadioClick.mp3").toUri().toString());

        releasedClick = new AudioClip(Paths.get("resources/sounds/ReleasedClick.mp3").toUri().toString());

        tickClick = new AudioClip(Paths.get("resources/sounds/TickClick.mp3").toUri().toString());
    }

    public static void playSoundClip(SOUNDTYPE type) {

	if (!soundOnProperty.get()) {
	    return;
	}
	
	switch (type) {

	case HALO:
	    halo.play();
	    break;

	case BUTTON:
	    buttonClick.play();
	    break;

	case PRESSED:
	    pressedClick.play();
	    break;

	case RELEASED:
	    releasedClick.play();
	    break;

	case RADIO:
	    radioClick.play();
	    break;

	case CHECK:
	    checkClick.play();
	    break;

	case TICK:
	    tickClick.play();
	    break;

	case KEY_STROKE:
	    keyStroke.play();
	    break;

	}

    }

    public static void playMuteTickClip() {
	tickClick.play();
    }

    public static SimpleBooleanProperty soundOnProperty() {
        return soundOnProperty;
    }

    public enum SOUNDTYPE {
        HALO, BUTTON, PRESSED, RELEASED, RADIO, CHECK, TICK, KEY_STROKE
    }

}
