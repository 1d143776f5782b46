/*
 * A second constant set whose names overlap ProgramConstants but whose values differ: client
 * version numbers, a debugging flag, flag images, invoice image and PDF folders, company settings
 * with a backup path, and a clients folder. A class that implements both interfaces and refers
 * unqualified to a shared name such as CM_PIXELS or SCREEN fails to compile as ambiguous, so
 * qualify it with the interface name. As there, the images load and Screen.getPrimary runs when
 * the interface is first initialised.
 */
package interfaces;

import java.nio.file.Paths;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.stage.Screen;

public interface WorkConstants
{
	public static final double CM_PIXELS = 28.3464566929133858267716535433;
	
	/**
	 * Compile-time constant, so code in other classes that reads it is fixed at compile time and
	 * must be recompiled when it changes.
	 */
	public static final boolean DEBUGGING_MODE = false;
	public static final String RESOURCES_FOLDER_DEBUG_MODE = "resources/";
	public static final String RESOURCES_FOLDER = "resources/";
	
	public static final int CLIENT_RAW_VERSION = 1;
	public static final int VERSION_CATEGORY = 0;
	public static final double VERSION_IDENTIFIANT = 0.1;
	public static final String VERSION_TITLE = "A&M. 0.0.1 Beta Version";
	
	public static final Image GB_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/United-Kingdom.png").toUri().toString());
	public static final Image FR_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/France.png").toUri().toString());
	public static final Image GR_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Greece.png").toUri().toString());
	public static final Image US_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/United-States.png").toUri().toString());
	public static final Image EU_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/European-Union.png").toUri().toString());
	public static final Image NO_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Norway.png").toUri().toString());
	/**
	 * Loads Switzerland.png, whereas ProgramConstants loads Belgium.png under the same name.
	 */
	public static final Image CH_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Switzerland.png").toUri().toString());
	public static final Image TH_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Thailand.png").toUri().toString());
	
	public static final String LOGS_FOLDER = RESOURCES_FOLDER + "logs/";
	/**
	 * Points to invoices/png/ here, not to the EA/object/ folder that ProgramConstants uses.
	 */
	public static final String EA_OBJECT_FOLDER = RESOURCES_FOLDER + "invoices/png/";
	public static final String EA_PDF_FOLDER = RESOURCES_FOLDER + "invoices/pdf/";

	public static final Screen SCREEN = Screen.getPrimary();
	public static final Rectangle2D SCREEN_BOUNDS = SCREEN.getVisualBounds();
	
	public static final String COMPANY_SETTINGS = RESOURCES_FOLDER + "properties/company.settings";
	/**
	 * The backup file sits inside a folder named company.settings.backup beside the main settings
	 * file.
	 */
	public static final String COMPANY_SETTINGS_BACK = RESOURCES_FOLDER + "properties/company.settings.backup/company.settingsBACK";
	
	public static final String CLIENTS_SETTINGS_FOLDER = RESOURCES_FOLDER + "clients/";
}
