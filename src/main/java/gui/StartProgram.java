/*
 * Boots the JavaFX desktop application and owns its three windows: the main window, one modal
 * window whose content is swapped per call, and one message window. main sets up logging, the
 * debug flag and sounds, then launches JavaFX, which calls init to read or reset the stored window
 * geometry and then start to build the controllers, scenes and stages. The stages, scenes and
 * helper are kept in static fields so that static show and hide methods can move those windows
 * from any thread through Platform.runLater. stop writes the main window's last geometry back to
 * preferences, closes the helper's executor and ends the process.
 */
package gui;

import gui.helpers.FxmlHelper;

import interfaces.ProgramConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import services.ApplicationSettings;
import services.ProgramSounds;

public class StartProgram extends Application implements ProgramConstants {
	/**
	 * Only set from the single command-line argument in main, before launch, and read later by the
	 * background task submitted in start.
	 */
	private static boolean DEBUG_MODE = false; // Loads the program in debug mode.
	private static Logger logger; // Loggers and formatters.
	private static final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy_HHmmss");
	
	private Preferences applicationPreferences; // Application settings.
	private ApplicationSettings applicationSettings; // Manages application preferences.
	
	private static FxmlHelper fxmlHelper; // Provides helper methods for the FxmlControllers.
	/**
	 * Assigned in start and read by the static show, hide and getter methods, so those methods
	 * must not run before start has set them.
	 */
	private static Stage primaryStage, secondaryStage, messagesStage; // Stage windows.
	private static Scene myPrimaryScene, mySecondaryScene, messagesScene; // Scenes.
	private static CloseWindowEvent modalCloseWindow, messageCloseWindow; // Close window events of the 2 stages.
	
	/**
	 * Launches the program.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
    	try {
    		// Set before the first LogManager call so Log4j reads this configuration when it
    		// initialises.
    		System.setProperty(LOG_CONFIGURATION, LOG_CONFIGURATION_FILE);
    		logger = LogManager.getLogger("Logger");
    		logger.log(Level.INFO,
            		new StringBuilder("Session Start ").
            		append(format.format(Calendar.getInstance().getTime())).append(".").toString());
    		
    		// Boolean.valueOf is true only for "true" in any letter case, so any other single
    		// argument, or any other argument count, leaves debug mode off.
    		if(args.length == 1) {
    			DEBUG_MODE = Boolean.valueOf(args[0]);
    		}
    		
    		ProgramSounds.initializeSounds();
    		
            // Blocks until the JavaFX application exits, calling init and then start along the
            // way.
            launch(args);
        } catch (Exception e) {
        	e.printStackTrace();
        	
        	logger.log(Level.FATAL, 
        			new StringBuilder("Session End (StartProgram.main) ").
                    append(format.format(Calendar.getInstance().getTime())).append(".").
                    append(e.getClass()).append(": ").
                    append(e.getMessage()).append(": ").append(e.getCause()).toString(), e);
        }
    }
	
	/**
	 * Initialize application settings.
	 */
	@Override
	public void init() throws BackingStoreException {
		try {
			logger.log(Level.INFO,
            		new StringBuilder("init() Start ").
            		append(format.format(Calendar.getInstance().getTime())).append(".").toString());
			
			// Closing the last window no longer ends the JavaFX runtime, so shutdown relies on the
			// close handlers and stop.
			Platform.setImplicitExit(false);
			
			applicationPreferences = Preferences.userNodeForPackage(StartProgram.class);
			
			int version = RAW_VERSION;
	        // A missing key returns RAW_VERSION itself, so a first run does not clear anything.
	        version = applicationPreferences.getInt(VERSION, version);
	        
	        // Stored settings from an older version are discarded: with a stored 3 and RAW_VERSION
	        // 4 the node is cleared, so the reads below fall back to x and y of 0 and the full
	        // screen bounds.
	        if(version < RAW_VERSION) {
	        	applicationPreferences.clear();
				version = RAW_VERSION;
	        	applicationPreferences.putInt(VERSION, version);
	        }
	        
	        double x = 0;
	        x = applicationPreferences.getDouble(X, x);
	        
	        double y = 0;
	        y = applicationPreferences.getDouble(Y, y);
	        
	        double width = SCREEN_BOUNDS.getWidth();
	        width = applicationPreferences.getDouble(WIDTH, width);
	        
	        double height = SCREEN_BOUNDS.getHeight();
	        height = applicationPreferences.getDouble(HEIGHT, height);
	        
	        applicationSettings = new ApplicationSettings(version, x, y, width, height);
		} catch (Exception e) {
			e.printStackTrace();
        	
        	logger.log(Level.FATAL, 
        			new StringBuilder("Session End  (StartProgram.init) ").
                    append(format.format(Calendar.getInstance().getTime())).append(".").
                    append(e.getClass()).append(": ").
                    append(e.getMessage()).append(": ").append(e.getCause()).toString(), e);
			// Without the stored preferences the window opens at the defaults.
			applicationSettings = new ApplicationSettings(RAW_VERSION, 0, 0, SCREEN_BOUNDS.getWidth(), SCREEN_BOUNDS.getHeight());
		}
	}
	
	/**
	 * Initializes parts of the program.
	 */
	@Override
    public void start(Stage primaryStage) {
		try {
			logger.log(Level.INFO,
            		new StringBuilder("primaryStage Start ").
            		append(format.format(Calendar.getInstance().getTime())).append(".").toString());
			
			// Kept statically so stop and the close handlers act on the same window JavaFX
			// created.
			StartProgram.primaryStage = primaryStage;
			
			secondaryStage = new Stage();
			messagesStage = new Stage();
			
			/*
			 * The helper runs anything that requires an additional thread (ProgressIndicator).
			 */
			fxmlHelper = new FxmlHelper(this, applicationSettings, logger);
			// In debug mode this task never returns: an interrupt is printed and the outer loop
			// restarts the sleeping loop.
			fxmlHelper.execute(() -> {
				if(DEBUG_MODE) {
					// Debug mode keeps this thread alive, even after interrupts.
					while(true) {
						try {
							while(true) {
								Thread.sleep(5000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			MessageController messageController = new MessageController(fxmlHelper, messagesStage);
			// The edit and settings controllers share secondaryStage, so only one of them can be
			// shown at a time.
			HomeController homeController = new HomeController(fxmlHelper, messageController,
					new EditController(fxmlHelper, secondaryStage), 
					new SettingsController(fxmlHelper, secondaryStage), false);
			
			myPrimaryScene = new Scene(homeController);
			mySecondaryScene = new Scene(new StackPane());
			messagesScene = new Scene(messageController);
			// A null fill leaves the scene background transparent, which the TRANSPARENT stage
			// style below needs to be see-through.
			mySecondaryScene.setFill(null);
			messagesScene.setFill(null);
			
			ObservableList<Screen> screens = Screen.getScreens();
			
			primaryStage.fullScreenProperty().addListener((ObservableValue<? extends Boolean> observable, 
					Boolean oldValue, Boolean newValue) -> {
				// On leaving full screen the window is resized to fill the visual bounds of the
				// first screen it overlaps.
				if(!newValue) {
					Screen currentScreen = Screen.getScreensForRectangle(primaryStage.getX(), primaryStage.getY(),
							primaryStage.getWidth(), primaryStage.getHeight()).get(0);
					
					Rectangle2D currentScreenBounds = currentScreen.getVisualBounds();
					
			    	primaryStage.setX(currentScreenBounds.getMinX());
					primaryStage.setY(currentScreenBounds.getMinY());
					primaryStage.setWidth(currentScreenBounds.getWidth());
					primaryStage.setHeight(currentScreenBounds.getHeight());
				}
			});
			
			boolean offScreen = true;
			// The saved geometry is restored only if it overlaps some screen; saved bounds
			// starting at x = -3000 with a single screen from 0 to 1920 fail every test, so the
			// window falls back to SCREEN_BOUNDS below.
			for(Screen screen : screens) {
		    	if(screen.getVisualBounds().intersects(applicationSettings.getScreenBounds())) {
		    		primaryStage.setX(applicationSettings.getX());
					primaryStage.setY(applicationSettings.getY());
					primaryStage.setWidth(applicationSettings.getWidth());
					primaryStage.setHeight(applicationSettings.getHeight());
					
					offScreen = false;
		    	}
		    }
			
			if(offScreen) {
				primaryStage.setX(SCREEN_BOUNDS.getMinX());
				primaryStage.setY(SCREEN_BOUNDS.getMinY());
				primaryStage.setWidth(SCREEN_BOUNDS.getWidth());
				primaryStage.setHeight(SCREEN_BOUNDS.getHeight());
			}
			
			modalCloseWindow = new CloseWindowEvent(fxmlHelper, WindowEnum.MODAL);
			messageCloseWindow = new CloseWindowEvent(fxmlHelper, WindowEnum.MESSAGE);
			
			// initStyle and initModality must be called before a stage is first shown, which holds
			// here because both stages are new.
			secondaryStage.setResizable(false);
			secondaryStage.setScene(mySecondaryScene);
			secondaryStage.setAlwaysOnTop(true);
			secondaryStage.setFullScreen(false);
			secondaryStage.initStyle(StageStyle.TRANSPARENT);
			secondaryStage.initModality(Modality.APPLICATION_MODAL);
			// NO_MATCH means no key combination takes these windows out of full screen.
			secondaryStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
			secondaryStage.setOnCloseRequest(modalCloseWindow);
			secondaryStage.getIcons().add(APPLICATION_IMAGE);
			
			messagesStage.setResizable(false);
			messagesStage.setScene(messagesScene);
			messagesStage.setAlwaysOnTop(true);
			messagesStage.setFullScreen(false);
			messagesStage.initStyle(StageStyle.TRANSPARENT);
			messagesStage.initModality(Modality.APPLICATION_MODAL);
			messagesStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
			messagesStage.setOnCloseRequest(messageCloseWindow);
			messagesStage.getIcons().add(APPLICATION_IMAGE);
			
			primaryStage.setOnCloseRequest(messageCloseWindow);
			primaryStage.setScene(myPrimaryScene);
			primaryStage.setFullScreen(false);
			primaryStage.initStyle(StageStyle.DECORATED);
			primaryStage.setFullScreenExitKeyCombination(KeyCombination.keyCombination("Esc"));
			primaryStage.setTitle(VERSION_TITLE);
			primaryStage.getIcons().add(APPLICATION_IMAGE);
			primaryStage.show();
			
			// Replaces the handler set before show, so closing the main window goes to
			// CloseApplicationEvent.
			primaryStage.setOnCloseRequest(new CloseApplicationEvent(this, fxmlHelper));
		} catch (Exception e) {
			logger.log(Level.FATAL, 
        			new StringBuilder("Session End  (StartProgram.start) ").
                    append(format.format(Calendar.getInstance().getTime())).append(".").
                    append(e.getClass()).append(": ").
                    append(e.getMessage()).append(": ").append(e.getCause()).toString(), e);
			
			// A failure while building the windows shuts down through the same path as a normal
			// exit, saving whatever geometry the stage has.
			stop();
		}
    }
	
	/**
	 * Stop executors and save changed settings.
	 */
	@Override
	public void stop() {
		try {
			// The main window's current position and size become the settings that
			// saveApplicationSettings writes.
			applicationSettings.setScreenBounds(primaryStage.getX(), primaryStage.getY(), 
					primaryStage.getWidth(), primaryStage.getHeight());
			
			saveApplicationSettings();
			
			fxmlHelper.closeExecutor();
			
			logger.log(Level.WARN,
            		new StringBuilder("Session End  (StartProgram.stop) ").
            		append(format.format(Calendar.getInstance().getTime())).append(".").toString());
			
			System.gc();
			Platform.exit();
			// Ends the JVM even if non-daemon threads, such as the debug loop, are still running.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
        	
        	logger.log(Level.FATAL, 
        			new StringBuilder("Session End  (StartProgram.stop) ").
                    append(format.format(Calendar.getInstance().getTime())).append(".").
                    append(e.getClass()).append(": ").
                    append(e.getMessage()).append(": ").append(e.getCause()).toString(), e);
			
			System.exit(0);
		}
	}
	
	/**
	 * Shows the messages stage.
	 */
	public static void showMessagesStage(double minusWidth, double minusHeight) {
		// Runs on the JavaFX thread, so it may be called from worker threads.
		Platform.runLater(() -> {
			try {
				// minusWidth and minusHeight are the fractions of the screen to leave free, split
				// equally on both sides; on a 1920 by 1080 screen at 0,0 with 0.2 and 0.5 the
				// stage gets x 192, y 270, width 1536 and height 540.
				double widthFactor = SCREEN_BOUNDS.getWidth() * minusWidth;
				double heightFactor = SCREEN_BOUNDS.getHeight() * minusHeight;
				
		    	messagesStage.setX(SCREEN_BOUNDS.getMinX() + widthFactor / 2);
		    	messagesStage.setY(SCREEN_BOUNDS.getMinY() + heightFactor / 2);
		    	messagesStage.setWidth(SCREEN_BOUNDS.getWidth() - widthFactor);
		    	messagesStage.setHeight(SCREEN_BOUNDS.getHeight() - heightFactor);
		    	
		    	messagesStage.show();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println();
				
				// Hides any progress indicator that a caller left showing, because the message
				// will not appear.
				fxmlHelper.showProgressIndicator(false);
				fxmlHelper.logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
			}
	    });
    }
	
	/**
	 * Hides the messages stage;
	 */
	public static void hideMessagesStage() {
		Platform.runLater(() -> messagesStage.hide());
	}
	
	/**
	 * Show the secondary stage with specified content.
	 */
	public static void showModalStage(Parent parent, double minusWidth, double minusHeight) {
		// Uses the same centring arithmetic as showMessagesStage, then puts parent in the shared
		// secondary scene, so each call replaces the previous modal content.
		Platform.runLater(() -> {
			double widthFactor = SCREEN_BOUNDS.getWidth() * minusWidth;
			double heightFactor = SCREEN_BOUNDS.getHeight() * minusHeight;
			
	    	secondaryStage.setX(SCREEN_BOUNDS.getMinX() + widthFactor / 2);
	    	secondaryStage.setY(SCREEN_BOUNDS.getMinY() + heightFactor / 2);
	    	secondaryStage.setWidth(SCREEN_BOUNDS.getWidth() - widthFactor);
	    	secondaryStage.setHeight(SCREEN_BOUNDS.getHeight() - heightFactor);
	    	
	    	mySecondaryScene.setRoot(parent);
	    	secondaryStage.show();
		});
	}
	
	/**
	 * Hides the secondary stage.
	 */
	public static void hideModalStage() {
		Platform.runLater(() -> secondaryStage.hide());
    }
	
	/**
	 * Returns the screen bounds.
	 * 
	 * @return
	 */
	public static Rectangle2D getScreenBounds() {
		return SCREEN_BOUNDS;
	}
	
	/**
	 * Returns the secondary stage.
	 * 
	 * @return
	 */
	public static Stage getSecondaryStage() {
		return secondaryStage;
	}
	
	/**
	 * Save all application settings.
	 */
	public void saveApplicationSettings() {
		// Written together with the geometry so that the next init finds the current version and
		// does not clear these values.
		applicationPreferences.putInt(VERSION, applicationSettings.getVersion());
		
		applicationPreferences.putDouble(X, applicationSettings.getX());
		applicationPreferences.putDouble(Y, applicationSettings.getY());
		applicationPreferences.putDouble(WIDTH, applicationSettings.getWidth());
		applicationPreferences.putDouble(HEIGHT, applicationSettings.getHeight());
	}
	
	public static Stage getMessageStage() {
		return messagesStage;
	}
	
	/**
	 * Requires start to have created the primary and message scenes; only their roots change, so
	 * stage size and handlers stay as they are.
	 */
	public static void setControllers(MessageController messageController, HomeController homeController) {
		myPrimaryScene.setRoot(homeController);
		messagesScene.setRoot(messageController);
	}
	
	/**
	 * Windows handled by the close window events.
	 */
	public enum WindowEnum {
		MODAL,
		MESSAGE
	}
}
