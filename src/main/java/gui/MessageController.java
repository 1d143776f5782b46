/*
 * Controls the message dialog. It shows either a confirmation with Cancel and Confirm buttons, or
 * a notice with one Close button whose text may be followed by up to three extra Text nodes
 * supplied by the caller. setStackPaneVisibility fills the TextFlow from a MessageCallerType and
 * shows the messages stage, or hides it. The MessageCallerType kept in MessageFxmlHelper is read
 * again when a button is pressed, to call its caller back through closeMessage or confirmMessage.
 * setFXML_Helper must run before the listener and binding methods, which pass every control to
 * MessageFxmlHelper.
 */
package gui;

import gui.helpers.FxmlHelper;
import gui.helpers.MessageFxmlHelper;

import interfaces.CallerMessageClose;
import interfaces.CallerMessageConfirm;
import interfaces.ControllersInterface;
import interfaces.ModalInterface;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

import main.MessageCallerType;

import services.ProgramSounds;

/**
 * Controller.
 */
public class MessageController
        extends AnchorPane
        implements ControllersInterface,
                    ModalInterface {
    private FxmlHelper fxmlHelper;
    private MessageFxmlHelper messageFxmlHelper;
    private Stage stage;
    /**
     * Static, so all MessageController instances share one pair of drag offsets, set on press and
     * read on drag.
     */
    private static double xOffset = 0;
    private static double yOffset = 0;

    @FXML private StackPane messageStackPane;
    @FXML private Text messageText;
    @FXML private GridPane messageGridPane;
    @FXML private Button closeButton;
    @FXML private Button confirmButton;
    @FXML private TextFlow messageTextFlow;
    @FXML private ScrollPane messageScrollPane;

    public MessageController(FxmlHelper fxmlHelper, Stage stage) {
        this.fxmlHelper = fxmlHelper;
        this.stage = stage;

        fxmlHelper.loadResourceBundle(this);
    }

    @Override
    @FXML
    public void initialize() {
        // Nothing for the moment.
    }

    @Override
    public void setFXML_Helper(FxmlHelper fxmlHelper) {
        // Takes only the MessageFxmlHelper from the argument. The listener, binding and button
        // methods all need it, so they throw NullPointerException until this runs.
        this.messageFxmlHelper = fxmlHelper.getMessageFxmlHelper();
    }

    @Override
    public void deleteController() {
        fxmlHelper = null;
        messageFxmlHelper = null;
        messageStackPane = null;
        messageGridPane = null;
        messageText = null;
        messageTextFlow = null;
        messageScrollPane = null;
        closeButton = null;
        confirmButton = null;
    }

    @Override
    public void addListeners() {
        messageFxmlHelper.addListeners(messageStackPane, messageGridPane, messageText, closeButton,
                confirmButton, messageTextFlow, messageScrollPane);
    }

    @Override
    public void removeListeners() {
        messageFxmlHelper.removeListeners(messageStackPane, messageGridPane, messageText, closeButton,
                confirmButton, messageTextFlow, messageScrollPane);
    }

    @Override
    public void bindProperties() {
        messageFxmlHelper.bindProperties(messageStackPane, messageGridPane, messageText, closeButton,
                confirmButton, messageTextFlow, messageScrollPane);
    }

    @Override
    public void unbindProperties() {
        messageFxmlHelper.unbindProperties(messageStackPane, messageGridPane, messageText, closeButton,
                confirmButton, messageTextFlow, messageScrollPane);
    }

    @Override
    public void setStackPaneVisibility(Node node, boolean newValue, Object object) {
        if(newValue) {
            // The whole refill runs later on the FX thread, and the stage is shown from inside the
            // same task, after the text and buttons are set.
            Platform.runLater(() -> {
                // The previous message's nodes are removed first. An object that is not a
                // MessageCallerType leaves the flow empty and the stage is never shown.
                messageTextFlow.getChildren().clear();
                if(object instanceof MessageCallerType) {
                    MessageCallerType messageCallerType = (MessageCallerType) object;
                    messageFxmlHelper.setMessageCallerType(messageCallerType);
                    // Confirm layout: Close is narrowed to one column and relabelled Cancel next
                    // to a visible Confirm button. Any before, url or after texts are ignored in
                    // this mode.
                    if(messageCallerType.getType() == MessageCallerType.MessageTypeEnum.CONFIRM) {
                        GridPane.setColumnSpan(closeButton, 1);
                        closeButton.setText(fxmlHelper.getString("message.button.cancel"));
                        confirmButton.setVisible(true);
                        messageTextFlow.getChildren().add(messageText);
                        messageFxmlHelper.bindNewText(messageTextFlow, messageText);
                    }
                    else {
                        // The eight branches cover every combination of present before, url and
                        // after texts. messageText always comes first, and the present nodes
                        // follow in the order before, url, after, both in the flow and in the
                        // bindNewText call. For example, with before and after set and url null,
                        // the url==null branch adds messageText, before and after.
                        if(messageCallerType.getBeforeUrlText() == null && messageCallerType.getUrlText() == null &&
                                        messageCallerType.getAfterUrlText() == null) {
                            messageTextFlow.getChildren().add(messageText);
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText);
                        }
                        else if(messageCallerType.getUrlText() == null && messageCallerType.getAfterUrlText() == null) {
                            messageTextFlow.getChildren().add(messageText);
                            messageTextFlow.getChildren().add(messageCallerType.getBeforeUrlText());
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText, messageCallerType.getBeforeUrlText());
                        }
                        else if(messageCallerType.getBeforeUrlText() == null && messageCallerType.getAfterUrlText() == null) {
                            messageTextFlow.getChildren().add(messageText);
                            messageTextFlow.getChildren().add(messageCallerType.getUrlText());
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText, messageCallerType.getUrlText());
                        }
                        else if(messageCallerType.getBeforeUrlText() == null && messageCallerType.getUrlText() == null) {
                            messageTextFlow.getChildren().add(messageText);
                            messageTextFlow.getChildren().add(messageCallerType.getAfterUrlText());
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText, messageCallerType.getAfterUrlText());
                        }
                        else if(messageCallerType.getAfterUrlText() == null) {
                            messageTextFlow.getChildren().add(messageText);
                            messageTextFlow.getChildren().add(messageCallerType.getBeforeUrlText());
                            messageTextFlow.getChildren().add(messageCallerType.getUrlText());
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText,
                                    messageCallerType.getBeforeUrlText(), messageCallerType.getUrlText());
                        }
                        else if(messageCallerType.getUrlText() == null) {
                            messageTextFlow.getChildren().add(messageText);
                            messageTextFlow.getChildren().add(messageCallerType.getBeforeUrlText());
                            messageTextFlow.getChildren().add(messageCallerType.getAfterUrlText());
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText,
                                    messageCallerType.getBeforeUrlText(), messageCallerType.getAfterUrlText());
                        }
                        else if(messageCallerType.getBeforeUrlText() == null) {
                            messageTextFlow.getChildren().add(messageText);
                            messageTextFlow.getChildren().add(messageCallerType.getUrlText());
                            messageTextFlow.getChildren().add(messageCallerType.getAfterUrlText());
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText,
                                    messageCallerType.getUrlText(), messageCallerType.getAfterUrlText());
                        }
                        else {
                            messageTextFlow.getChildren().add(messageText);
                            messageTextFlow.getChildren().add(messageCallerType.getBeforeUrlText());
                            messageTextFlow.getChildren().add(messageCallerType.getUrlText());
                            messageTextFlow.getChildren().add(messageCallerType.getAfterUrlText());
                            messageFxmlHelper.bindNewText(messageTextFlow, messageText,
                                    messageCallerType.getBeforeUrlText(), messageCallerType.getUrlText(),
                                    messageCallerType.getAfterUrlText());
                        }
                        // Notice layout: a span of Integer.MAX_VALUE makes Close fill the
                        // remaining grid columns, and Confirm is hidden.
                        GridPane.setColumnSpan(closeButton, Integer.MAX_VALUE);
                        closeButton.setText(fxmlHelper.getString("message.button.close"));
                        confirmButton.setVisible(false);
                    }
                    messageText.setText(messageCallerType.getMessage());
                    // Reached only for a MessageCallerType, and only after the flow content and
                    // button texts are in place.
                    StartProgram.showMessagesStage(messageCallerType.getMinusWidth(), messageCallerType.getMinusHeight());
                }
            });
        }
        else {
            // Hiding happens at once rather than through runLater. clearPane here only drops the
            // scroll-pane style; it does not turn off the progress indicator.
            StartProgram.hideMessagesStage();
            clearPane();
        }
    }

    @Override
    public void clearPane() {
        // Removes the style added by addScrollPaneBackground so the next message starts without
        // it; only one copy is removed per call.
        messageScrollPane.getStyleClass().remove("message-scrollpane-not");
    }

    /**
     * Stage movement methods.
     */
    @FXML
    @Override
    public void onMousePressed(MouseEvent event) {
        // Records the offset from the pointer to the stage corner. A stage at y=50 with the
        // pointer at 80 gives -30, so dragging the pointer to 120 moves the stage to 90.
        xOffset = stage.getX() - event.getScreenX();
        yOffset = stage.getY() - event.getScreenY();
    }
    @FXML
    @Override
    public void onMouseDragged(MouseEvent event) {
        stage.setX(event.getScreenX() + xOffset);
        stage.setY(event.getScreenY() + yOffset);
    }

    @FXML
    private void messageCloseButtonClick(ActionEvent event) {
        ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
        fxmlHelper.showProgressIndicator(true);
        // Hides the dialog before the callback. The MessageCallerType stays stored in
        // messageFxmlHelper, so the task can still read it. The caller must implement
        // CallerMessageClose, or the cast fails inside the task.
        setStackPaneVisibility(this, false, null);
        fxmlHelper.execute(() -> ((CallerMessageClose) messageFxmlHelper.getMessageCallerType().getCaller())
                .closeMessage(messageFxmlHelper.getMessageCallerType().isCloseApp()));
    }

    @FXML
    private void messageConfirmButtonClick(ActionEvent event) {
        ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
        fxmlHelper.showProgressIndicator(true);
        // The whole MessageCallerType goes back to the caller, including any object placed in it,
        // such as the QuestionResponse built in EditController. The caller must implement
        // CallerMessageConfirm.
        setStackPaneVisibility(this, false, null);
        fxmlHelper.execute(() -> ((CallerMessageConfirm) messageFxmlHelper.getMessageCallerType().getCaller())
                .confirmMessage(messageFxmlHelper.getMessageCallerType()));
    }

    /**
     * Deferred with runLater, so the class is added on the FX thread. Each call adds another copy
     * of the class.
     */
    public void addScrollPaneBackground() {
        Platform.runLater(() -> messageScrollPane.getStyleClass().add("message-scrollpane-not"));
    }
}
