package gui.helpers;

import enumerators.Language;

import gui.EditController;
import gui.HomeController;
import gui.MessageController;
import gui.SettingsController;
import gui.StartProgram;

import interfaces.CallerMessageClose;
import interfaces.FxmlInterface;
import interfaces.ProgramConstants;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXMLLoader;
import javafx.scene.text.Font;

import main.MessageCallerType;
import main.QuestionResponse;
import main.VersionnedHashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import services.ApplicationSettings;
import services.LoadFromPDF;
import services.MyThreadPoolExecutor;
import services.ObjectWriterReaderHelper;
import services.ProgramSounds;
import services.RememberSets;
import services.UserSettings;

/**
 * The helper class for the fxml controller classes.
 * <br>
 * It also creates all the fxml helper classes (HomeFxmlHelper, MessageFxmlHelper, SettingsFxmlHelper, EditFxmlHelper).
 *
 */
public class FxmlHelper implements FxmlInterface, ProgramConstants, CallerMessageClose {

	private StartProgram startProgram;
	private ResourceBundle resourceBundle;

	// Logger
	private final Logger logger;

	// ObjectReaderWriter
	private final ObjectWriterReaderHelper objectWriterReader;
	
	// The PDF loader
	private final LoadFromPDF loader;

	// Application state
	private final ApplicationSettings applicationSettings;

	// User configurable settings
	private UserSettings userSettings;

	// The HashMap holding all the questions/responses
	private VersionnedHashMap<Integer, QuestionResponse> hashMapQR;
	private VersionnedHashMap<Integer, QuestionResponse> backupQR;

	// Predefined date formatters
	private static final DateTimeFormatter[] dateFormatter = new DateTimeFormatter[10];

	// The Executor
	private final MyThreadPoolExecutor executor = new MyThreadPoolExecutor();

	// The controllers
	private HomeController homeController;
	private MessageController messageController;
	private SettingsController settingsController;
	private EditController editController;

	// The Fxml helpers
	private final HomeFxmlHelper homeFxmlHelper;
	private final MessageFxmlHelper messageFxmlHelper = new MessageFxmlHelper(this);
	private final SettingsFxmlHelper settingsFxmlHelper;
	private final EditFxmlHelper editFxmlHelper = new EditFxmlHelper(this);

	// The progress of time-consuming services
	private final SimpleDoubleProperty progressProperty = new SimpleDoubleProperty(this, "progressProperty", 0);
	private final SimpleStringProperty progressTextProperty = new SimpleStringProperty(this, "progressTextProperty",	"");
	
	/**
	 * Constructor
	 * 
	 * @param startProgram
	 *            The program class
	 * @param applicationSettings
	 *            The application settings
	 * @param errorLog
	 *            The logger
	 */
	public FxmlHelper(StartProgram startProgram, final ApplicationSettings applicationSettings, final Logger errorLog)
			throws Exception {
		this.startProgram = startProgram;

		// Creates the ObjectReaderWriter
		this.objectWriterReader = new ObjectWriterReaderHelper(this);
		
		// Creates the PDF loader
		this.loader = new LoadFromPDF(this);

		// Keep the application settings
		this.applicationSettings = applicationSettings;

		this.userSettings = (UserSettings) readObject(SETTINGS_FILE, SETTINGS_FILE_TYPE);
		if (userSettings == null) {
			// Settings file was not found create new and set additional
			// properties
			if (Locale.getDefault().getDisplayLanguage().equals("Ελληνικά")) {
				userSettings = new UserSettings(4, 100, 1000, true, false, Language.GR);
			} else if (Locale.getDefault().getDisplayLanguage().equals("français")) {
				userSettings = new UserSettings(4, 100, 1000, true, false, Language.FR);
			} else {
				userSettings = new UserSettings(4, 100, 1000, true, false, Language.GB);
			}
			saveUserSettings();
			userSettings.setFirstOpen(true);
		} else {
			// Deserialization
			userSettings.deserialization();
		}
		ProgramSounds.soundOnProperty().bind(userSettings.soundOnProperty());

		// Play the halo sound
		ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.HALO);

		// Load the Resource Bundle
		this.resourceBundle = ResourceBundle.getBundle("workBundle", userSettings.getLanguage().getLocale(),
				new URLClassLoader(new URL[] { Paths.get("resources/languages").toUri().toURL() }));

		this.settingsFxmlHelper = new SettingsFxmlHelper(this, userSettings);
		this.homeFxmlHelper = new HomeFxmlHelper(this, userSettings);

		// Set the logger to the instance's logger
		this.logger = errorLog;

		// Initialize the date formatter
		dateFormatter[0] = DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy");
		dateFormatter[1] = DateTimeFormatter.ofPattern("dd MMMM yyyy");
		dateFormatter[2] = DateTimeFormatter.ofPattern("dd MMM yyyy");
		dateFormatter[3] = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		dateFormatter[4] = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm:ss a");
		dateFormatter[5] = DateTimeFormatter.ofPattern("HH:mm:ss");
		dateFormatter[6] = DateTimeFormatter.ofPattern("HH:mm");
		dateFormatter[7] = DateTimeFormatter.ofPattern("yyyy");
		dateFormatter[8] = DateTimeFormatter.ofPattern("ddMMyyyy_HHmmss");
		dateFormatter[9] = DateTimeFormatter.ofPattern("dd-MM-yyyy_HHmmss");

		try {
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/Greek.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/BigGreek.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/GreekCool.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/Junicode.ttf"))) { Font.loadFont(font, 12); }// main
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/Junicode-Bold.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/Junicode-BoldItalic.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/Junicode-Italic.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/cmunsi.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/FiraSansCondensed-Regular.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/FiraSansCondensed-Thin.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/FiraSansCondensed-ThinItalic.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/FiraSansCondensed-Light.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/FiraSansCondensed-Black.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/FiraSansCondensed-SemiBold.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/FiraSansCondensed-Italic.ttf"))) { Font.loadFont(font, 12); }
			try (FileInputStream font = new FileInputStream(new File("resources/fonts/Kelvinch-Bold.otf"))) { Font.loadFont(font, 12); }
		} catch (Exception e) {
			logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
		}
	}

	/**
	 * returns the resource bundle
	 * 
	 * @return The ResourceBundle
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Loads an fxml and sets the resource bundle
	 * Changes the FXMLLoader.
	 * <p>
	 * This new FXMLLoader targets the HomeController
	 * @param homePaneController
	 * 				the HomeController
	 */
	public void loadResourceBundle(HomeController homePaneController) {
		try {
			homePaneController.getChildren().clear();
			// Load the HomePane.fxml file
			final URL fxmlUrl = Paths.get("resources/fxml/HomePane.fxml").toUri().toURL();
			final FXMLLoader loader = new FXMLLoader();
			loader.setResources(resourceBundle);
			loader.setLocation(fxmlUrl);
			loader.setRoot(homePaneController);
			loader.setController(homePaneController);
			loader.load();
		} catch (Exception ex) {
			logError(Level.FATAL, ex.getClass() + ": " + ex.getMessage() + ": " + ex.getCause() + ": ", ex);
		}
	}

	/**
	 * Loads an fxml and sets the resource bundle
	 * Changes the FXMLLoader.
	 * <p>
	 * This new FXMLLoader targets the MessageController
	 * @param messagePaneController
	 * 				the MessageController
	 */
	public void loadResourceBundle(MessageController messagePaneController) {
		try {
			messagePaneController.getChildren().clear();
			// Load the MessagePane.fxml file
			final URL fxmlUrl = Paths.get("resources/fxml/MessagePane.fxml").toUri().toURL();
			final FXMLLoader loader = new FXMLLoader();
			loader.setResources(getResourceBundle());
			loader.setLocation(fxmlUrl);
			loader.setRoot(messagePaneController);
			loader.setController(messagePaneController);
			loader.load();
		} catch (Exception ex) {
			logError(Level.FATAL, ex.getClass() + ": " + ex.getMessage() + ": " + ex.getCause() + ": ", ex);
		}
	}

	/**
	 * Loads an fxml and sets the resource bundle
	 * Changes the FXMLLoader.
	 * <p>
	 * This new FXMLLoader targets the EditController
	 * @param editController
	 * 				the EditController
	 */
	public void loadResourceBundle(EditController editController) {
		try {
			editController.getChildren().clear();
			// Load the EditPane.fxml file
			final URL fxmlUrl = Paths.get("resources/fxml/EditPane.fxml").toUri().toURL();
			final FXMLLoader loader = new FXMLLoader();
			loader.setResources(getResourceBundle());
			loader.setLocation(fxmlUrl);
			loader.setRoot(editController);
			loader.setController(editController);
			loader.load();
		} catch (Exception ex) {
			logError(Level.FATAL, ex.getClass() + ": " + ex.getMessage() + ": " + ex.getCause() + ": ", ex);
		}
	}

	/**
	 * Loads an fxml and sets the resource bundle
	 * Changes the FXMLLoader.
	 * <p>
	 * This new FXMLLoader targets the SettingsController
	 * @param settingsController
	 * 				the SettingsController
	 */
	public void loadResourceBundle(SettingsController settingsController) {
		try {
			settingsController.getChildren().clear();
			// Load the SettingsPane.fxml file
			final URL fxmlUrl = Paths.get("resources/fxml/SettingsPane.fxml").toUri().toURL();
			final FXMLLoader loader = new FXMLLoader();
			loader.setResources(getResourceBundle());
			loader.setLocation(fxmlUrl);
			loader.setRoot(settingsController);
			loader.setController(settingsController);
			loader.load();
		} catch (Exception ex) {
			logError(Level.FATAL, ex.getClass() + ": " + ex.getMessage() + ": " + ex.getCause() + ": ", ex);
		}
	}

	/**
	 * Adds the controllers is the FxmlHelpers
	 * <br>
	 * This is necessary because when the controllers are recreated, the FxmlHelpers
	 * need the new instance of them in order to access the controls
	 * 
	 * @param homeController
	 * 				the HomeController
	 * @param messageController
	 * 				the MessageController
	 * @param editController
	 * 				the EditController
	 * @param settingsController
	 * 				the SettingsController
	 */
	public void setControllers(final HomeController homeController, final MessageController messageController,
			final EditController editController, final SettingsController settingsController) {
		this.homeController = homeController;
		this.messageController = messageController;
		this.editController = editController;
		this.settingsController = settingsController;
	}

	@Override
	public void setFxmlHelpers() {
		this.homeFxmlHelper.setController();
		this.messageFxmlHelper.setController();
		this.settingsFxmlHelper.setController();
		this.editFxmlHelper.setController();
	}

	@Override
	public void createListeners() {
		this.homeFxmlHelper.createListeners();
		this.messageFxmlHelper.createListeners();
		this.settingsFxmlHelper.createListeners();
		this.editFxmlHelper.createListeners();
	}

	@Override
	public void addListeners() {
		// Registers listeners
		this.homeController.addListeners();
		this.messageController.addListeners();
		editController.addListeners();
		this.settingsController.addListeners();
	}

	@Override
	public void removeListeners() {
		this.homeController.removeListeners();
		this.messageController.removeListeners();
		editController.removeListeners();
		this.settingsController.removeListeners();
	}

	@Override
	public void bindProperties() {
		this.homeController.bindProperties();
		this.messageController.bindProperties();
		editController.bindProperties();
		this.settingsController.bindProperties();
	}

	@Override
	public void unbindProperties() {
		this.homeController.unbindProperties();
		this.messageController.unbindProperties();
		editController.unbindProperties();
		this.settingsController.unbindProperties();
	}
	
	@Override
	public void deleteControllers() {
		this.homeController.deleteController();
		this.messageController.deleteController();
		editController.deleteController();
		this.settingsController.deleteController();
	}

	/**
	 * Returns the application settings
	 * @return
	 * 			The application settings
	 */
	public ApplicationSettings getApplicationSettings() {
		return applicationSettings;
	}

	/**
	 * Return the user settings
	 * @return
	 * 			The user's settings
	 */
	public UserSettings getUserSettings() {
		return userSettings;
	}

	/**
	 * Convenience method to get a string from the ResourceBundle
	 * 
	 * @param key
	 *            Key for the entry for ResourceBundle
	 * @return The value String
	 */
	public String getString(final String key) {
		return this.resourceBundle.getString(key);
	}

	/**
	 * Logs a message with a timestamp
	 * 
	 * @param level
	 *            The log level
	 * @param errorMessage
	 *            A message to log into the log file
	 * @param e
	 *            The exception to log
	 */
	public void logError(final Level level, String errorMessage, final Exception e) {
		execute(() -> logger.log(level,
				errorMessage + getDateFormatter(9).format(LocalDateTime.now()) + ".", e));
	}

	public void log(final Level level, String errorMessage) {
		execute(() -> logger.log(level, errorMessage));
	}

	/**
	 * saves the questions/responses
	 * <br>
	 * This method is used when the main instance is running
	 * 
	 * @param selectedFile
	 *            The file to save to
	 * @return boolean returns true if the object was modified
	 */
	public boolean saveObject(File selectedFile) {
		return objectWriterReader.saveObject(hashMapQR, selectedFile);
	}

	/**
	 * saves the Object
	 * <br>
	 * This method is used when the main instance is running
	 * 
	 * @param object
	 *            The Object to be saved
	 * @param selectedFile
	 *            The file to save to
	 * @return boolean returns true if the object was modified
	 */
	public boolean saveObject(Object object, File selectedFile) {
		return objectWriterReader.saveObject(object, selectedFile);
	}

	/**
	 * saves the Object
	 * <br>
	 * This method is used when the main instance is running
	 * 
	 * @param object
	 *            The object to be saved
	 * @param filePath
	 *            The file path
	 * @param filetype
	 *            The file extension
	 * @param backup
	 *            True, if you want to save the backup object before
	 *            <br>
	 *            False, if you don't want to save the backup object before
	 * @return True, if the file was saved successfully<br>
	 *         False, if it was not
	 */
	public boolean saveObject(Object object, String filePath, String filetype, boolean backup) {
		return objectWriterReader.saveObject(object, filePath, filetype, backup);
	}

	/**
	 * reads the object
	 * <br>
	 * This method is used when the main instance is running
	 * 
	 * @param filePath
	 *            The path to load the object
	 * @param filetype
	 *            The extension of the object
	 * @throws Exception 
	 */
	public Object readObject(String filePath, String filetype) throws Exception {
		return objectWriterReader.readObject(new File(filePath + filetype));
	}

	/**
	 * reads the object
	 * 
	 * @param file
	 *            The file to load the object from
	 * @throws Exception 
	 */
	public Object readObject(final File file) throws Exception {
		return objectWriterReader.readObject(file);
	}

	/**
	 * Convenience method to get the predefined date formatter from the stored
	 * formatters
	 * 
	 * @param format
	 *            The number in the collection - Specific date formatter
	 * @return The Date Formatter
	 */
	public DateTimeFormatter getDateFormatter(final int format) {
		return dateFormatter[format].withLocale(userSettings.getLanguage().getLocale());
	}

	/**
	 * Convenience method to get the predefined date formatter from the stored
	 * formatters
	 * 
	 * @param format
	 *            The number in the collection - Specific date formatter
	 * @param locale
	 *            Specific locale
	 * @return The Date Formatter
	 */
	public DateTimeFormatter getDateFormatter(final int format, final Locale locale) {
		return dateFormatter[format].withLocale(locale);
	}

	/**
	 * Executes the runnable task - Uses the the executor
	 * 
	 * @param r
	 *            The runnable task
	 */
	public void execute(Runnable r) {
		this.executor.execute(r);
	}

	/**
	 * Closes the executor
	 */
	public void closeExecutor() {
		this.executor.shutdown();
	}

	/**
	 * Stops the JavaFX Application
	 */
	public void stopApplication() {
		this.startProgram.stop();
	}

	/**
	 * Gets a message and add it to the {@link MessageController}
	 * 
	 * @param i18n
	 *            A flag to indicate whether to get the message from the
	 *            resource bundle or not.
	 * @param messageCallerType
	 *            The message
	 */
	public void showMessage(final boolean i18n, final MessageCallerType messageCallerType) {
		// Load the message into the message box
		if (i18n) {
			messageCallerType.reformMessage(getString(messageCallerType.getMessage()));
		} else {
			messageCallerType.reformMessage(messageCallerType.getMessage());
		}
		// Set the required properties to the controller
		this.messageController.setStackPaneVisibility(null, true, messageCallerType);
	}

	/**
	 * Returns the HomeController
	 * @return
	 * 			The HomeController
	 */
	public HomeController getHomeController() {
		return homeController;
	}

	/**
	 * Returns the HomeFxmlHelper
	 * @return
	 * 			The HomeFxmlHelper
	 */
	public HomeFxmlHelper getHomeFxmlHelper() {
		return homeFxmlHelper;
	}

	/**
	 * Returns the MessageController
	 * @return
	 * 			The MessageController
	 */
	public MessageController getMessageController() {
		return messageController;
	}

	/**
	 * Returns the MessageFxmlHelper
	 * @return
	 * 			The MessageFxmlHelper
	 */
	public MessageFxmlHelper getMessageFxmlHelper() {
		return messageFxmlHelper;
	}

	/**
	 * Returns the EditController
	 * @return
	 * 			The EditController
	 */
	public EditController getEditController() {
		return editController;
	}

	/**
	 * Returns the EditFxmlHelper
	 * @return
	 * 			The EditFxmlHelper
	 */
	public EditFxmlHelper getEditFxmlHelper() {
		return editFxmlHelper;
	}

	/**
	 * Returns the SettingsController
	 * @return
	 * 			The SettingsController
	 */
	public SettingsController getSettingsController() {
		return settingsController;
	}

	/**
	 * Returns the SettingsFxmlHelper
	 * @return
	 * 			The SettingsFxmlHelper
	 */
	public SettingsFxmlHelper getSettingsFxmlHelper() {
		return settingsFxmlHelper;
	}

	/**
	 * Shows or hides the progress indicator of the {@link HomeController}
	 * 
	 * @param show
	 *            True to show it, false to hide it
	 */
	public void showProgressIndicator(boolean show) {
		this.homeController.homeProgressIndicator(show);
	}

	/**
	 * Returns the PDF loader
	 * @return the PDF loader
	 */
	public LoadFromPDF getLoadFromPdfService() {
		return loader;
	}

	/**
	 * Property holding the progress for a time-consuming service
	 * 
	 * @return a SimpleDoubleProperty
	 */
	public SimpleDoubleProperty progressProperty() {
		return this.progressProperty;
	}

	/**
	 * Property holding the text for a time-consuming service
	 * 
	 * @return a SimpleStringProperty
	 */
	public SimpleStringProperty progressTextProperty() {
		return this.progressTextProperty;
	}

	/**
	 * Sets the progress and the progress text of a time-consuming service
	 * 
	 * @param progress
	 *            The progress value
	 * @param progressText
	 *            The progress text
	 */
	public void setProgress(double progress, String progressText) {
		this.progressProperty.set(progress);
		this.progressTextProperty.set(progressText);
	}

	/**
	 * This method saves the user's settings
	 */
	public boolean saveUserSettings() {
		userSettings.serialization();
		return saveObject(userSettings, SETTINGS_FILE, SETTINGS_FILE_TYPE, false);
	}

	public VersionnedHashMap<Integer, QuestionResponse> getHashMapQR() {
		return hashMapQR;
	}

	/**
	 * Deletes the specified {@link QuestionResponse} from the collection, saves
	 * the {@link QuestionResponse}s <br>
	 * Finally, updates the ListView in the {@link HomeController}
	 * 
	 * @param questionResponse
	 *            The {@link QuestionResponse} to be deleted
	 */
	public void deleteQR(QuestionResponse questionResponse) {
		hashMapQR.remove(questionResponse.getNumber());
		objectWriterReader.saveObject(hashMapQR, QR_OBJECT_FILE, QR_OBJECT_FILE_TYPE, false);

		// delete the element from the listview in the controller, on the JavaFX thread
		Platform.runLater(() -> homeFxmlHelper.removeQR(questionResponse));
	}

	/**
	 * Resets the specified {@link QuestionResponse}s from the collection, saves
	 * the {@link QuestionResponse}s <br>
	 * Finally, updates the ListView in the {@link HomeController}
	 * 
	 * @param questionResponse
	 *            The {@link QuestionResponse} to be reseted
	 */
	public void resetQR(QuestionResponse questionResponse) {
		// reset from backupQR to hashMapQR
		// create a new instance
		QuestionResponse newQR = new QuestionResponse(backupQR.get(questionResponse.getNumber()));

		// replace it in the collection
		hashMapQR.replace(questionResponse.getNumber(), newQR);
		objectWriterReader.saveObject(hashMapQR, QR_OBJECT_FILE, QR_OBJECT_FILE_TYPE, false);

		// update the listview in the controller, on the JavaFX thread
		Platform.runLater(() -> homeFxmlHelper.replaceQR(questionResponse, newQR));
	}

	/**
	 * Replaces the {@link QuestionResponse}s from the collection, saves
	 * the {@link QuestionResponse}s <br>
	 * Finally, updates the ListView in the {@link HomeController}
	 * 
	 * @param newQR
	 *            The new {@link QuestionResponse}
	 * @param qr
	 *            The old {@link QuestionResponse}
	 */
	public void replaceQR(QuestionResponse newQR, QuestionResponse qr) {
		hashMapQR.replace(newQR.getNumber(), newQR);
		objectWriterReader.saveObject(hashMapQR, QR_OBJECT_FILE, QR_OBJECT_FILE_TYPE, false);

		// update the list view int the controller, on the JavaFX thread
		Platform.runLater(() -> homeFxmlHelper.replaceQR(qr, newQR));
	}

	/**
	 * Loads the backup file
	 * 
	 * @throws Exception 
	 */
	public void loadBackUpFile(File selectedFile) throws Exception {
		hashMapQR = (VersionnedHashMap<Integer, QuestionResponse>) objectWriterReader.readObject(selectedFile);
		backupQR = (VersionnedHashMap<Integer, QuestionResponse>) objectWriterReader.readObject(selectedFile);
		objectWriterReader.saveObject(hashMapQR, QR_OBJECT_FILE, QR_OBJECT_FILE_TYPE, false);
		objectWriterReader.saveObject(backupQR, QR_OBJECT_FILE, QR_OBJECT_BACKUP_FILE_TYPE, false);
		Platform.runLater(() -> homeFxmlHelper.loadBackUpFile(hashMapQR));
	}

	/**
	 * Loads the backup file for only a specific Question/Response
	 * 
	 * @throws Exception 
	 */
	public void loadBackUpFile(File selectedFile, QuestionResponse qr) throws Exception {
		VersionnedHashMap<Integer, QuestionResponse> tempHashMapQR = (VersionnedHashMap<Integer, QuestionResponse>) objectWriterReader.readObject(selectedFile);
		QuestionResponse newQR = tempHashMapQR.get(qr.getNumber());
		replaceQR(newQR, qr);
	}
	
	@Override
	public void closeMessage(final boolean closeApp) {
		if (closeApp) {
			Platform.runLater(() -> {// Close everything
				closeExecutor();
				stopApplication();
			});
		} else {
			// Remove the progress bar
			showProgressIndicator(false);
		}
	}
	
	/**
	 * Returns the {@link QuestionResponse} with the specified key, or null if
	 * there is none
	 * 
	 * @param number
	 *            key of the {@link QuestionResponse}
	 * @return the {@link QuestionResponse}
	 */
	public QuestionResponse getQR(final int number) {
		return hashMapQR.get(number);
	}

	private void addQR(final QuestionResponse questionResponse) {
		// insert the new element to the hash map
		hashMapQR.put(questionResponse.getNumber(), questionResponse);

		// insert the new element to the list view
		homeFxmlHelper.addQR(questionResponse);
	}

	/**
	 * Loads the questions from the object - screen
	 * @return the questions/responses
	 * 
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public Collection<QuestionResponse> loadQR() throws Exception {
		if ((hashMapQR == null) || (backupQR == null)) {// Load from the data.dat - Object
			// Object of QR
			hashMapQR = (VersionnedHashMap<Integer, QuestionResponse>) objectWriterReader
					.readObject(new File(QR_OBJECT_FILE + QR_OBJECT_FILE_TYPE));

			// Object for backup
			backupQR = (VersionnedHashMap<Integer, QuestionResponse>) objectWriterReader
					.readObject(new File(QR_OBJECT_FILE + QR_OBJECT_BACKUP_FILE_TYPE));

			if ((hashMapQR == null) || (backupQR == null)) {
				if (backupQR != null) {
					resetFromBackupQR();
				} else if (hashMapQR != null) {
					createBackupQR();
				} else {
					// Read from PDF and create hashMapQR
					createBackupQR();
					// Reset QR
					resetFromBackupQR();
				}
			}
		}

		// Return the collection
		return hashMapQR.values();
	}

	/**
	 * Loads the questions from the PDF file and updates the object - screens
	 * 
	 * @throws Exception 
	 */
	public void loadQRFromPDF() throws Exception {
		// Backup question&Response
		createBackupQR();
		// Reset QR
		resetFromBackupQR();

		homeFxmlHelper.populateQR(hashMapQR.values());
	}

	/**
	 * Creates the backup version of the questions_responses
	 * @throws Exception 
	 */
	private void createBackupQR() throws Exception {
		homeController.homeProgressGridPane(true);
		// Reads from the PDF
		backupQR = loader.loadFromPDF(RESET_PDF_FOLDER, 5000, RAW_VERSION, VERSION_TITLE);

		// Save the backup
		objectWriterReader.saveObject(backupQR, QR_OBJECT_FILE, QR_OBJECT_BACKUP_FILE_TYPE, false);
	}

	/**
	 * Reset the questions_responses from the backup
	 * @throws Exception 
	 */
	private void resetFromBackupQR() throws Exception {
		hashMapQR = (VersionnedHashMap<Integer, QuestionResponse>) objectWriterReader
				.readObject(new File(QR_OBJECT_FILE + QR_OBJECT_BACKUP_FILE_TYPE));

		// Save the questionsResponses
		objectWriterReader.saveObject(hashMapQR, QR_OBJECT_FILE, QR_OBJECT_FILE_TYPE, true);
	}

	/**
	 * Sets the selected language and reloads the UI
	 * @param newValue
	 * 			The new language
	 */
	public void changeLanguage(Language newValue) {
		// Keep the Controls' properties
		final RememberSets rememberSets = this.homeController.getSelections();

		Platform.runLater(() -> {
			try {
				// Load the Resource Bundle
				this.resourceBundle = ResourceBundle.getBundle("workBundle", newValue.getLocale(),
						new URLClassLoader(new URL[] { Paths.get("resources/languages").toUri().toURL() }));
				// Remove the listeners of the Controls and clear their selections
				// Objects have to be reinitialized
				removeListeners();
				unbindProperties();

				deleteControllers();

				// Controller
				this.messageController = new MessageController(this, StartProgram.getMessageStage());
				this.homeController = new HomeController(this, messageController,
						new EditController(this, StartProgram.getSecondaryStage()),
						new SettingsController(this, StartProgram.getSecondaryStage()), true);
				StartProgram.setControllers(messageController, homeController);

				// Restore the Controls selections
				this.homeController.setSelections(rememberSets);

			} catch (Exception e) {
				logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
				showMessage(true, new MessageCallerType(false, this, MessageCallerType.MessageTypeEnum.CLOSE,
						"message.language.error", 0.3, 0.3));
			}
		});
	}

}
