/*
 * Application-wide constants: settings keys, a centimetre conversion factor, version numbers, flag
 * and logo images, primary screen bounds, resource folder paths and file extensions. Fields of an
 * interface are implicitly static, so the images are loaded and Screen.getPrimary runs when the
 * interface is initialised, which happens on the first use of a field that is not a compile-time
 * constant, such as an Image. Each image path is relative and resolved against the working
 * directory by Paths.get before toUri turns it into an absolute file URI.
 */
package interfaces;

import java.nio.file.Paths;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.stage.Screen;

public interface ProgramConstants
{
	/**
	 * Key strings whose values are just their own lowercase names.
	 */
	public static final String VERSION = "version";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String LOCALE = "locale";
	
	/**
	 * Equals 72 divided by 2.54, so multiplying a length in centimetres by it gives units of 1/72
	 * inch, e.g. 2 cm gives about 56.69.
	 */
	public static final double CM_PIXELS = 28.3464566929133858267716535433;
	
	/**
	 * Compile-time constants: other classes inline these values, so changing one needs those
	 * classes recompiled.
	 */
	public static final int RAW_VERSION = 11;
	public static final int VERSION_CATEGORY = 2;
	public static final double VERSION_IDENTIFIANT = 1.0;
	public static final String VERSION_TITLE = "A&M.2.1.0 Beta Version";
	
	public static final Image EU_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/European-Union.png").toUri().toString());
	public static final Image US_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/United-States.png").toUri().toString());
	public static final Image GB_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/United-Kingdom.png").toUri().toString());
	public static final Image GR_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Greece.png").toUri().toString());
	public static final Image FR_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/France.png").toUri().toString());
	public static final Image CH_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Belgium.png").toUri().toString());
	public static final Image TH_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Thailand.png").toUri().toString());
	public static final Image NO_LANGUAGE_FLAG_IMAGE = new Image(Paths.get("resources/images/flags/Norway.png").toUri().toString());

	public static final Image APPLICATION_IMAGE = new Image(Paths.get("resources/images/logo.png").toUri().toString());
	public static final Screen SCREEN = Screen.getPrimary();
	public static final Rectangle2D SCREEN_BOUNDS = SCREEN.getVisualBounds();
	
	/**
	 * Both folders hold the same value, so either choice resolves to the same paths.
	 */
	public static final String RESOURCES_FOLDER_DEBUG_MODE = "resources/";
	public static final String RESOURCES_FOLDER = "resources/";
	/**
	 * Concatenated at initialisation, e.g. this becomes resources/EA/object/data; RESET_PDF_FOLDER
	 * has no trailing slash, unlike EA_PDF_FOLDER.
	 */
	public static final String QR_OBJECT_FILE = RESOURCES_FOLDER + "EA/object/data";
	public static final String RESET_PDF_FOLDER = RESOURCES_FOLDER + "EA/pdf";
	
	public static final String LOGS_FOLDER = RESOURCES_FOLDER + "logs/";
	public static final String EA_OBJECT_FOLDER = RESOURCES_FOLDER + "EA/object/";
	public static final String EA_PDF_FOLDER = RESOURCES_FOLDER + "EA/pdf/";
	public static final String SETTINGS_FILE = RESOURCES_FOLDER + "settings/usersettings";
	
	/**
	 * These three are relative to the working directory rather than the resources folder;
	 * TEMPORARY_FOLDER is the only one here built on RESOURCES_FOLDER.
	 */
	public static final String RESULT_PDF_FOLDER = "pdfs/";
	public static final String RESULT_DOC_FOLDER = "docs/";
	public static final String SAVE_FILES_FOLDER = "backup/";
	public static final String TEMPORARY_FOLDER = RESOURCES_FOLDER + "temp/";
	
	/**
	 * Each extension carries its leading dot, so it is appended straight to a base name.
	 */
	public static final String QR_OBJECT_FILE_TYPE = ".dat";
	public static final String SETTINGS_FILE_TYPE = ".sets";
	public static final String QR_OBJECT_BACKUP_FILE_TYPE = ".backup";
	public static final String DOC_FILE_TYPE = ".docx";
	public static final String PDF_FILE_TYPE = ".pdf";
	public static final String QR_OBJECT_SAVE_FILE_TYPE = ".andm";
	public static final String QR_OBJECT_LIST_SAVE_FILE_TYPE = ".aml";

	/**
	 * Name of the Log4j 2 system property that selects the configuration file;
	 * LOG_CONFIGURATION_FILE gives the path to set it to.
	 */
	public static final String LOG_CONFIGURATION = "log4j.configurationFile";
	public static final String LOG_CONFIGURATION_FILE = RESOURCES_FOLDER + "settings/log4j2.xml";
}
