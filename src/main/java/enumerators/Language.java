/*
 * Lists the languages the program offers, each pairing a display name, a flag image from
 * ProgramConstants and a Locale. toString returns the display name, so controls that show these
 * constants show that text.
 */
package enumerators;

import interfaces.ProgramConstants;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

import javafx.scene.image.Image;

public enum Language implements ProgramConstants, Serializable {
    GB ("English",    GB_LANGUAGE_FLAG_IMAGE, Locale.ENGLISH),
    FR ("Français",   FR_LANGUAGE_FLAG_IMAGE, Locale.FRANCE),
    GR ("Ελληνικά",  GR_LANGUAGE_FLAG_IMAGE, new Locale("el", "GR"));

    private final String languageName;
    private final Image languageFlagImage;
    private Locale locale;

    Language(String name, Image image, Locale locale) {
        languageName = name;
        languageFlagImage = image;
        this.locale = locale;
    }

    public Image getImage() {
        return languageFlagImage;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns the constant identifiers GB, FR and GR in declaration order, not the display names
     * that toString gives.
     */
    public static String[] getNames() {
        return Arrays.stream(Language.class.getEnumConstants()).map(Enum::name).toArray(String[]::new);
    }

    @Override
    public String toString() {
        return languageName;
    }
}
