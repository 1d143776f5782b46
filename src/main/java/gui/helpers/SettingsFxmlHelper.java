/*
 * Wires the settings screen's controls to a UserSettings object, plays sounds on clicks, and shows
 * flag-image cells in the language picker. createListeners must run before addListeners, because
 * addListeners installs the handlers and cells it builds; removeListeners clears those same slots.
 * The node and property methods index into one positional array: 1 to 3 are TextFields, 4 and 9
 * CheckBoxes, 5 the language ComboBox and 6 to 8 Sliders. Picking a language saves the settings
 * and then switches the language through the shared FxmlHelper.
 */
package gui.helpers;

import enumerators.Language;

import gui.SettingsController;

import interfaces.ProgramConstants;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import services.ProgramSounds;
import services.UserSettings;

public class SettingsFxmlHelper extends FxmlHelpersAbstractClass implements ProgramConstants {

	private SettingsController settingsController;
	/**
	 * Starts as the instance passed to the constructor and is replaced by createUserSettings;
	 * bindProperties binds whichever instance is held when it runs.
	 */
	private UserSettings userSettings;
	private EventHandler<MouseEvent> buttonSoundMouseEventHandler;
	private ChangeListener<Language> languageComboBoxListener;
	private EventHandler<ActionEvent> tickSoundEventHandler;
	private ListCell<Language> languageComboBoxButtonCell;
	private Callback<ListView<Language>, ListCell<Language>> languageComboBoxCellFactory;
	public SettingsFxmlHelper(FxmlHelper fxmlHelper, UserSettings userSettings) {
		super(fxmlHelper);
		this.userSettings = userSettings;
	}
	
	@Override
	public void setController() {
		settingsController = getFxmlHelper().getSettingsController();
	}
	
	@Override
	protected void resetFxmlHelper() {}

	@Override
	public void createListeners() {
		
		tickSoundEventHandler = event -> {
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.TICK);
		};
		
		buttonSoundMouseEventHandler = event -> {
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
		};
		
		// Fires on every change of the combo box value, including changes made in code, not only
		// user picks.
		languageComboBoxListener = (observable, oldValue, newValue) -> {
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
			getFxmlHelper().showProgressIndicator(true);
			settingsController.setStackPaneVisibility(null, false, null);
			
			// Inside this one task the save runs before changeLanguage, so the settings are
			// written before the language switches.
			getFxmlHelper().execute(() -> {
				getFxmlHelper().saveUserSettings();
				getFxmlHelper().changeLanguage(newValue);
			});
		};
		
		// This one cell instance is the combo box's closed display; it shows the item's image
		// scaled to 20 pixels high, with the aspect ratio kept, beside its text.
		languageComboBoxButtonCell = new ListCell<Language>() {
			@Override
			protected void updateItem(Language item, boolean empty) {
				super.updateItem(item, empty);
				// Cells are reused, so an empty or null item must clear both text and graphic, or
				// the previous language would stay visible.
				if(item == null || empty) {
					setText(null);
					setGraphic(null);
				}else {
					ImageView imageView = new ImageView(item.getImage());
					imageView.setFitHeight(20);
					imageView.setPreserveRatio(true);
					setText(item.toString());
					setGraphic(imageView);
				}
			}
		};
		
		languageComboBoxCellFactory = new Callback<ListView<Language>, ListCell<Language>>() {
			@Override
			public ListCell<Language> call(ListView<Language> param) {
				// Unlike the button cell, the factory makes a new cell on each call, because the
				// list view asks it for each cell it shows.
				ListCell<Language> listCell = new ListCell<Language>() {
					@Override
					protected void updateItem(Language item, boolean empty) {
						super.updateItem(item, empty);
						if(item == null || empty) {
							setText(null);
							setGraphic(null);
						}else {
							ImageView imageView = new ImageView(item.getImage());
							imageView.setFitHeight(20);
							imageView.setPreserveRatio(true);
							setText(item.toString());
							setGraphic(imageView);
						}
					}
				};
				return listCell;
			}
		};
	}

	@Override
	public void addListeners(Object... nodes) {
		((ComboBox<Language>) nodes[5]).setCellFactory(languageComboBoxCellFactory);
		// Changing the button cell alters the scene graph, so off the FX thread it is queued with
		// runLater and may only take effect after this method returns.
		if(Platform.isFxApplicationThread()) {
			((ComboBox<Language>) nodes[5]).setButtonCell(languageComboBoxButtonCell);
		} else {
			Platform.runLater(() -> ((ComboBox<Language>) nodes[5]).setButtonCell(languageComboBoxButtonCell));
		}
		((ComboBox<Language>) nodes[5]).valueProperty().addListener(languageComboBoxListener);
		((ComboBox<Language>) nodes[5]).setOnMouseClicked(buttonSoundMouseEventHandler);
		((CheckBox) nodes[4]).setOnAction(tickSoundEventHandler);		
		((CheckBox) nodes[9]).setOnAction(tickSoundEventHandler);
	}

	@Override
	public void removeListeners(Object... nodes) {
		((ComboBox<Language>) nodes[5]).setCellFactory(null);
		if(Platform.isFxApplicationThread()) {
			((ComboBox<Language>) nodes[5]).setButtonCell(null);
		} else {
			Platform.runLater(() -> ((ComboBox<Language>) nodes[5]).setButtonCell(null));
		}
		((ComboBox<Language>) nodes[5]).valueProperty().removeListener(languageComboBoxListener);
		((ComboBox<Language>) nodes[5]).setOnMouseClicked(null);
		((CheckBox) nodes[4]).setOnAction(null);
		((CheckBox) nodes[9]).setOnAction(null);
	}
	
	@Override
	public void bindProperties(Object... properties) {
		
		((TextField) properties[1]).textProperty().bind(userSettings.searchResultsAllProperty().asString());
		((TextField) properties[2]).textProperty().bind(userSettings.toolTipSizeProperty().asString());
		((TextField) properties[3]).textProperty().bind(userSettings.searchLettersProperty().asString());
		
		// The settings follow the controls, so moving a slider updates userSettings at once; while
		// bound, calling set on these properties throws.
		userSettings.searchResultsAllProperty().bind(((Slider) properties[7]).valueProperty());
		userSettings.toolTipSizeProperty().bind(((Slider) properties[8]).valueProperty());
		userSettings.searchLettersProperty().bind(((Slider) properties[6]).valueProperty());
		userSettings.toolTipParagrapheProperty().bind(((CheckBox) properties[4]).selectedProperty());
		userSettings.soundOnProperty().bind(((CheckBox) properties[9]).selectedProperty());
		userSettings.languageProperty().bind(((ComboBox<Language>) properties[5]).valueProperty());
		
	}

	@Override
	public void unbindProperties(Object... properties) {
		
		((TextField) properties[1]).textProperty().unbind();
		((TextField) properties[2]).textProperty().unbind();
		((TextField) properties[3]).textProperty().unbind();
		// Frees the settings so they stop following the controls and can be set directly again.
		userSettings.searchResultsAllProperty().unbind();
		userSettings.toolTipSizeProperty().unbind();
		userSettings.searchLettersProperty().unbind();
		userSettings.toolTipParagrapheProperty().unbind();
		userSettings.soundOnProperty().unbind();
		userSettings.languageProperty().unbind();
		
	}


	public void createUserSettings(int searchLetters, int searchResultsAll, int toolTipSize, boolean toolTipParagraphe, 
			boolean soundOn, Language language) {
		// Builds a fresh instance from the given values and writes it to the settings file;
		// bindings made earlier stay on the previous instance until bindProperties runs again.
		userSettings = new UserSettings(searchLetters, searchResultsAll, toolTipSize, toolTipParagraphe, soundOn, language);
		getFxmlHelper().saveObject(userSettings, SETTINGS_FILE, SETTINGS_FILE_TYPE, false);
	}
}
