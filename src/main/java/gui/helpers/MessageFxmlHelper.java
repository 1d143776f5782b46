/*
 * Sizes and positions a message dialog's TextFlow against its ScrollPane, and vertically places
 * one to four Text nodes inside that flow. setController takes the MessageController from the
 * shared FxmlHelper. bindProperties and unbindProperties use the same positional array, where
 * index 5 is the TextFlow and index 6 the ScrollPane; unbindProperties also frees the translateY
 * of the Text at index 2. Each bindNewText call builds one DoubleBinding and binds every given
 * text to it, so those texts move by the same offset.
 */
package gui.helpers;

import gui.MessageController;

import interfaces.ProgramConstants;

import javafx.beans.binding.DoubleBinding;
import javafx.scene.control.ScrollPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import main.MessageCallerType;

public class MessageFxmlHelper extends FxmlHelpersAbstractClass implements ProgramConstants {
	
	private MessageController messageController;
	/**
	 * Only stored and returned through its accessors; nothing in this class reads it.
	 */
	private MessageCallerType messageCallerType;
	/**
	 * Holds the binding from the latest bindNewText call, and each call replaces it.
	 */
	private DoubleBinding textFlowTranslate;

	
	public MessageFxmlHelper(FxmlHelper fxmlHelper) {
		super(fxmlHelper);
	}

	@Override
	public void setController() {
		messageController = getFxmlHelper().getMessageController();
		
	}

	@Override
	protected void resetFxmlHelper() {
	
	}

	@Override
	public void createListeners() {
	
	}

	@Override
	public void addListeners(Object... nodes) {
	}

	@Override
	public void removeListeners(Object... nodes) {
		
	}

	@Override
	public void bindProperties(Object... properties) {
		
		((TextFlow) properties[5]).prefWidthProperty().bind(((ScrollPane) properties[6]).widthProperty().subtract(40));
		((TextFlow) properties[5]).prefHeightProperty().bind(((ScrollPane) properties[6]).heightProperty().subtract(20));
		((TextFlow) properties[5]).translateXProperty().bind(((ScrollPane) properties[6]).widthProperty().subtract(((ScrollPane) properties[6]).widthProperty()).add(20));
		
	}

	@Override
	public void unbindProperties(Object... properties) {
		((Text) properties[2]).translateYProperty().unbind();
		((TextFlow) properties[5]).prefWidthProperty().unbind();
		((TextFlow) properties[5]).prefHeightProperty().unbind();
		((TextFlow) properties[5]).translateXProperty().unbind();
	}

	public MessageCallerType getMessageCallerType() {
		return messageCallerType;
	}

	public void setMessageCallerType(MessageCallerType messageCallerType) {
		this.messageCallerType = messageCallerType;
	}
	
	// Vertically centers up to four texts inside the text flow; falls back to a fixed offset when they don't fit
	public void bindNewText(TextFlow textFlow, Text... texts) {
		// With zero texts or more than four, no case matches, so the field stays null and no text
		// is bound.
		textFlowTranslate = null;
		switch (texts.length) {
			case 1:
				textFlowTranslate = new DoubleBinding() {
					{
						// Depends only on the flow height, so the offset is recomputed when the
						// flow resizes but not when a text's own bounds change.
						super.bind(textFlow.heightProperty());
					}
					@Override
					protected double computeValue() {
						// The one-text case adds no extra 10: a flow 200 high with a text 60 high
						// gives (200-60)/2 = 70, and a text taller than the flow gets 10.
						if (texts[0].getLayoutBounds().getHeight() > textFlow.getHeight()) return 10.0;
						else return (textFlow.getHeight() - texts[0].getLayoutBounds().getHeight()) / 2;
					}
				};
				texts[0].translateYProperty().bind(textFlowTranslate);
				break;
			case 2:
				textFlowTranslate = new DoubleBinding() {
					{
						super.bind(textFlow.heightProperty());
					}
					@Override
					protected double computeValue() {
						// Two texts 30 high each in a flow 200 high give (200-60)/2+10 = 80.
						if ((texts[0].getLayoutBounds().getHeight() + texts[1].getLayoutBounds().getHeight()) > textFlow.getHeight()) return 10.0;
						else return (textFlow.getHeight() - texts[0].getLayoutBounds().getHeight() - texts[1].getLayoutBounds().getHeight()) / 2 + 10;
					}
				};
				texts[0].translateYProperty().bind(textFlowTranslate);
				texts[1].translateYProperty().bind(textFlowTranslate);
				break;
			case 3:
				textFlowTranslate = new DoubleBinding() {
					{
						super.bind(textFlow.heightProperty());
					}
					@Override
					protected double computeValue() {
						if ((texts[0].getLayoutBounds().getHeight() + texts[1].getLayoutBounds().getHeight() + texts[2].getLayoutBounds().getHeight()) 
								> textFlow.getHeight()) return 10.0;
						else return (textFlow.getHeight() - texts[0].getLayoutBounds().getHeight() - texts[1].getLayoutBounds().getHeight()  
								- texts[2].getLayoutBounds().getHeight()) / 2 + 10;
					}
				};
				texts[0].translateYProperty().bind(textFlowTranslate);
				texts[1].translateYProperty().bind(textFlowTranslate);
				texts[2].translateYProperty().bind(textFlowTranslate);
				break;
			case 4:
				textFlowTranslate = new DoubleBinding() {
					{
						super.bind(textFlow.heightProperty());
					}
					@Override
					protected double computeValue() {
						if ((texts[0].getLayoutBounds().getHeight() + texts[1].getLayoutBounds().getHeight() + texts[2].getLayoutBounds().getHeight() + texts[3].getLayoutBounds().getHeight())
								> textFlow.getHeight()) return 10.0;
						else return (textFlow.getHeight() - texts[0].getLayoutBounds().getHeight() - texts[1].getLayoutBounds().getHeight()
								- texts[2].getLayoutBounds().getHeight() - texts[3].getLayoutBounds().getHeight()) / 2 + 10;
					}
				};
				texts[0].translateYProperty().bind(textFlowTranslate);
				texts[1].translateYProperty().bind(textFlowTranslate);
				texts[2].translateYProperty().bind(textFlowTranslate);
				texts[3].translateYProperty().bind(textFlowTranslate);
				break;
		}
	}
	
}
