/*
 * Makes the edit pane's two text inputs play a key-stroke sound, and keeps its button disabled
 * unless an entry is set and its text has been changed. On confirmation, it hands the edited entry
 * to the shared FxmlHelper. createListeners must run before addListeners, because addListeners
 * installs the handler that createListeners builds. The node and property arrays are read at
 * indexes 1, 2 and 4.
 */
package gui.helpers;

import gui.EditController;

import interfaces.CallerMessageConfirm;
import interfaces.ProgramConstants;

import javafx.beans.binding.BooleanBinding;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyEvent;

import main.MessageCallerType;
import main.QuestionResponse;

import services.ProgramSounds;

public class EditFxmlHelper extends FxmlHelpersAbstractClass implements ProgramConstants, CallerMessageConfirm{

	private EditController editController;
	private BooleanBinding disableButtonBinding;
	private EventHandler<KeyEvent> keySoundEventHandler;
	
	private QuestionResponse qr;
	
	public EditFxmlHelper(FxmlHelper fxmlHelper) {
		super(fxmlHelper);
	}

	@Override
	public void setController() {
		this.editController = super.getFxmlHelper().getEditController();
	}

	@Override
	protected void resetFxmlHelper() {
	}

	@Override
	public void createListeners() {
		// Creates the event handlers
		keySoundEventHandler = e -> ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.KEY_STROKE);
	}

	/**
	 * Both nodes[1] and nodes[2] must be TextInputControls, or the casts throw ClassCastException.
	 */
	@Override
	public void addListeners(Object... nodes) {
		((TextInputControl) nodes[1]).setOnKeyTyped(keySoundEventHandler);
		((TextInputControl) nodes[2]).setOnKeyTyped(keySoundEventHandler);
	}

	@Override
	public void removeListeners(Object... nodes) {
		((TextInputControl) nodes[1]).setOnKeyTyped(null);
		((TextInputControl) nodes[2]).setOnKeyTyped(null);
	}

	@Override
	public void bindProperties(Object... properties) {
		// The button stays disabled while there is no entry or its text is unchanged
		disableButtonBinding = new BooleanBinding() {
			{
				// Binding both text properties makes the value recompute whenever either input's
				// text changes.
				super.bind(((TextInputControl) properties[1]).textProperty(), ((TextInputControl) properties[2]).textProperty());
			}

			@Override
			protected boolean computeValue() {
				if (qr == null) {
					return true;
				}else if (qr.getQuestion().equals(((TextInputControl) properties[1]).getText()) && qr.getResponse().equals(((TextInputControl) properties[2]).getText())) {
					return true;
				}else {
					return false;
				}
			}
		};
		((Button) properties[4]).disableProperty().bind(disableButtonBinding);
	}

	@Override
	public void unbindProperties(Object... properties) {
		((Button) properties[4]).disableProperty().unbind();
	}

	public QuestionResponse getQr() {
		return qr;
	}

	public void setQr(QuestionResponse qr) {
		this.qr = qr;
	}

	@Override
	public void confirmMessage(MessageCallerType messageCallerType) {
		// The message carries the edited entry as its object. replaceQR stores it under its
		// number, saves the map and swaps it into the home list before the pane and the progress
		// indicator are hidden.
		QuestionResponse newQR = (QuestionResponse) messageCallerType.getObject();
		getFxmlHelper().replaceQR(newQR, qr);
		getFxmlHelper().getEditController().setStackPaneVisibility(null, false, null);
		getFxmlHelper().showProgressIndicator(false);
	}

	@Override
	public void closeMessage(boolean closeApp) {
	}
}
