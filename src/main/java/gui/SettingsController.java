/*
 * Controls the settings dialog for search letters, search result count, tooltip size and format,
 * language and sounds. The constructor seeds the sliders, combo box and check boxes from
 * UserSettings. The binding and listener methods pass every control to SettingsFxmlHelper, which
 * setFXML_Helper must fetch first. Closing hides the modal stage, then saves the user settings and
 * refreshes the home table in one task given to fxmlHelper.execute.
 */
package gui;

import enumerators.Language;

import gui.helpers.FxmlHelper;
import gui.helpers.SettingsFxmlHelper;

import interfaces.ControllersInterface;
import interfaces.ModalInterface;
import interfaces.ProgramConstants;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import services.ProgramSounds;
import services.UserSettings;

/**
 * Controller.
 */
public class SettingsController
        extends AnchorPane
        implements ProgramConstants,
                    ControllersInterface,
                    ModalInterface {
    private FxmlHelper fxmlHelper;
    private SettingsFxmlHelper settingsFxmlHelper;
    private Stage stage;
    private static double xOffset = 0;
    /**
     * Static, so every SettingsController shares one pair of drag offsets, written on press and
     * read on drag.
     */
    private static double yOffset = 0;

    @FXML private AnchorPane settingsPane;
    @FXML private TextField searchLettersField;
    @FXML private TextField searchResultsField;
    @FXML private TextField tooltipSizeField;
    @FXML private ComboBox<Language> languageComboBox;
    @FXML private Slider searchLettersSlider;
    @FXML private Slider searchResultsSlider;
    @FXML private Slider tooltipSizeSlider;
    @FXML private CheckBox tooltipFormatCheckBox;
    @FXML private CheckBox soundsOnCheckBox;

    public SettingsController(FxmlHelper fxmlHelper, Stage stage) {
        this.fxmlHelper = fxmlHelper;
        this.stage = stage;

        // The controls are used right after this call, so it must leave the @FXML fields filled;
        // otherwise the lines below throw NullPointerException.
        fxmlHelper.loadResourceBundle(this);

        // Initial values.
        UserSettings userSettings = fxmlHelper.getUserSettings();
        // Only the sliders, combo box and check boxes get values here; the three text fields are
        // left as they are.
        searchLettersSlider.setValue(userSettings.getSearchLetters());
        searchResultsSlider.setValue(userSettings.getSearchResultsAll());
        tooltipSizeSlider.setValue(userSettings.getToolTipSize());
        // Selects the stored Language constant. The combo box shows it through Language.toString,
        // which is the display name.
        languageComboBox.getSelectionModel().select(userSettings.getLanguage());
        tooltipFormatCheckBox.setSelected(userSettings.isToolTipParagraphe());
        soundsOnCheckBox.setSelected(userSettings.isSoundOn());
    }

    @Override
    @FXML
    public void initialize() {
        // Country flags.
        languageComboBox.setItems(FXCollections.observableArrayList(Language.values()));
    }

    @Override
    public void setFXML_Helper(FxmlHelper fxmlHelper) {
        // Keeps only the SettingsFxmlHelper from the argument; the four forwarding methods below
        // throw NullPointerException until it is set.
        this.settingsFxmlHelper = fxmlHelper.getSettingsFxmlHelper();
    }

    @Override
    public void deleteController() {
        fxmlHelper = null;
        settingsFxmlHelper = null;
        settingsPane = null;
        searchLettersField = null;
        searchResultsField = null;
        tooltipSizeField = null;
        languageComboBox = null;
        searchLettersSlider = null;
        searchResultsSlider = null;
        tooltipSizeSlider = null;
        tooltipFormatCheckBox = null;
        soundsOnCheckBox = null;
    }

    @Override
    public void addListeners() {
        settingsFxmlHelper.addListeners(settingsPane, searchResultsField, tooltipSizeField, searchLettersField,
                tooltipFormatCheckBox, languageComboBox, searchLettersSlider, searchResultsSlider, tooltipSizeSlider,
                soundsOnCheckBox);
    }

    @Override
    public void removeListeners() {
        settingsFxmlHelper.removeListeners(settingsPane, searchResultsField, tooltipSizeField, searchLettersField,
                tooltipFormatCheckBox, languageComboBox, searchLettersSlider, searchResultsSlider, tooltipSizeSlider,
                soundsOnCheckBox);
    }

    @Override
    public void bindProperties() {
        settingsFxmlHelper.bindProperties(settingsPane, searchResultsField, tooltipSizeField, searchLettersField,
                tooltipFormatCheckBox, languageComboBox, searchLettersSlider, searchResultsSlider, tooltipSizeSlider,
                soundsOnCheckBox);
    }

    @Override
    public void unbindProperties() {
        settingsFxmlHelper.unbindProperties(settingsPane, searchResultsField, tooltipSizeField, searchLettersField,
                tooltipFormatCheckBox, languageComboBox, searchLettersSlider, searchResultsSlider, tooltipSizeSlider,
                soundsOnCheckBox);
    }

    @Override
    public void setStackPaneVisibility(Node node, boolean newValue, Object object) {
        if(newValue) {
            // Unlike EditController, no object is read, and this method does not reload values
            // from UserSettings; the controls keep whatever they held when last closed.
            StartProgram.showModalStage(this, 0.4, 0.4);
        }
        else {
            StartProgram.hideModalStage();
            clearPane();
        }
    }

    @FXML
    private void closeButtonClick(ActionEvent event) {
        ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
        fxmlHelper.showProgressIndicator(true);
        // Hides first, so clearPane queues the indicator to turn off without waiting for the save
        // in the task below.
        setStackPaneVisibility(SettingsController.this, false, null);
        fxmlHelper.execute(() -> {
            // Save new user values.
            fxmlHelper.saveUserSettings();
            fxmlHelper.getHomeController().refreshTable();
        });
    }

    @Override
    public void clearPane() {
        // Uses runLater because the call can come from code outside the FX thread.
        Platform.runLater(() -> fxmlHelper.showProgressIndicator(false));
    }

    /**
     * Stage movement methods.
     */
    @FXML
    @Override
    public void onMousePressed(MouseEvent event) {
        // Stores the pointer-to-corner offset. For example, a stage at x=300 with the pointer at
        // 320 gives -20, and a drag to 400 puts the stage at 380.
        xOffset = stage.getX() - event.getScreenX();
        yOffset = stage.getY() - event.getScreenY();
    }
    @FXML
    @Override
    public void onMouseDragged(MouseEvent event) {
        stage.setX(event.getScreenX() + xOffset);
        stage.setY(event.getScreenY() + yOffset);
    }
}
