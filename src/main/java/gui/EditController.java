/*
 * Controls the modal form for editing one question/response pair. setFXML_Helper fetches the
 * EditFxmlHelper that the listener and binding methods pass the controls to, so it must run before
 * them. setStackPaneVisibility fills the form from a QuestionResponse and shows the modal stage,
 * or hides it. Confirm hands a new QuestionResponse built from the stored entry and the trimmed
 * texts to a confirmation message whose caller is the EditFxmlHelper. Cancel only hides the form.
 */
package gui;

import gui.helpers.EditFxmlHelper;
import gui.helpers.FxmlHelper;

import interfaces.ControllersInterface;
import interfaces.ModalInterface;
import interfaces.ProgramConstants;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import main.MessageCallerType;
import main.QuestionResponse;

import services.ProgramSounds;

/**
 * Controller.
 */
public class EditController
        extends AnchorPane
        implements ProgramConstants,
                    ControllersInterface,
                    ModalInterface {
    private FxmlHelper fxmlHelper;
    private EditFxmlHelper editFxmlHelper;
    private Stage stage;
    /**
     * Static, so every EditController shares one pair of drag offsets; onMousePressed writes them
     * and onMouseDragged reads them.
     */
    private static double xOffset = 0;
    private static double yOffset = 0;

    @FXML private AnchorPane editPane;
    @FXML private Label numberLabel;
    @FXML private TextArea questionTextArea;
    @FXML private TextArea responseTextArea;
    @FXML private Button confirmButton;

    public EditController(FxmlHelper fxmlHelper, Stage stage) {
        this.fxmlHelper = fxmlHelper;
        this.stage = stage;

        fxmlHelper.loadResourceBundle(this);
    }

    @Override
    @FXML
    public void initialize() {
        // Nothing for the moment.
    }

    /**
     * Keeps only the EditFxmlHelper taken from the argument; until this runs, addListeners and the
     * other forwarding methods call a null field and throw.
     */
    @Override
    public void setFXML_Helper(FxmlHelper fxmlHelper) {
        this.editFxmlHelper = fxmlHelper.getEditFxmlHelper();
    }

    /**
     * Clears the helpers and controls but keeps stage; any later call that uses a cleared field
     * throws NullPointerException.
     */
    @Override
    public void deleteController() {
        fxmlHelper = null;
        editFxmlHelper = null;
        editPane = null;
        numberLabel = null;
        questionTextArea = null;
        responseTextArea = null;
        confirmButton = null;
    }

    @Override
    public void addListeners() {
        editFxmlHelper.addListeners(editPane, questionTextArea, responseTextArea, numberLabel, confirmButton);
    }

    @Override
    public void removeListeners() {
        editFxmlHelper.removeListeners(editPane, questionTextArea, responseTextArea, numberLabel, confirmButton);
    }

    @Override
    public void bindProperties() {
        editFxmlHelper.bindProperties(editPane, questionTextArea, responseTextArea, numberLabel, confirmButton);
    }

    @Override
    public void unbindProperties() {
        editFxmlHelper.unbindProperties(editPane, questionTextArea, responseTextArea, numberLabel, confirmButton);
    }

    @Override
    public void setStackPaneVisibility(Node node, boolean newValue, Object object) {
        if(newValue) {
            // With a null object the text areas keep whatever they held before, and only focus and
            // the modal stage are handled.
            if(object != null) {
                // Any object that is not a QuestionResponse fails here with ClassCastException.
                QuestionResponse qr = (QuestionResponse) object;
                // The stored entry is read back in confirmButtonClick as the base of the edited
                // QuestionResponse.
                editFxmlHelper.setQr(qr);
                numberLabel.setText(String.valueOf(qr.getNumber()));
                questionTextArea.setText(qr.getQuestion());
                responseTextArea.setText(qr.getResponse());
            }
            // Deferred with Platform.runLater, so the focus request runs on the FX thread after
            // this call finishes.
            Platform.runLater(() -> questionTextArea.requestFocus());
            StartProgram.showModalStage(this, 0.3, 0.2);
        }
        else {
            StartProgram.hideModalStage();
            clearPane();
        }
    }

    @FXML
    private void confirmButtonClick(ActionEvent event) {
        ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
        // The indicator switched on here is switched off by clearPane once the form is hidden.
        fxmlHelper.showProgressIndicator(true);
        // Both text areas are trimmed before use. The EditFxmlHelper is named as the message's
        // caller, so it is the one called back when the user confirms.
        fxmlHelper.execute(() -> fxmlHelper.showMessage(true,
                new MessageCallerType(false, editFxmlHelper, MessageCallerType.MessageTypeEnum.CONFIRM,
                        "message.edit.confirmation", 0.74, 0.808,
                        new QuestionResponse(editFxmlHelper.getQr(),
                                questionTextArea.getText().trim(), responseTextArea.getText().trim()))));
    }

    @FXML
    private void cancelButtonClick(ActionEvent event) {
        ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
        fxmlHelper.showProgressIndicator(true);
        // Hiding runs inside the task passed to execute, and the hide path ends in clearPane,
        // which turns the progress indicator off again.
        fxmlHelper.execute(() -> setStackPaneVisibility(this, false, null));
    }

    @Override
    public void clearPane() {
        // Goes through runLater because it is reached from the task given to fxmlHelper.execute in
        // cancelButtonClick.
        Platform.runLater(() -> fxmlHelper.showProgressIndicator(false));
    }

    /**
     * Stage movement methods.
     */
    @FXML
    @Override
    public void onMousePressed(MouseEvent event) {
        // Stores the offset from the pointer to the stage corner. For example, a stage at x=100
        // with the pointer at 130 gives -30, and dragging the pointer to 200 then places the stage
        // at 170.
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
