/*
 * Runs the main window of a question/response browser. The constructor gives one shared FxmlHelper
 * to this controller and its three sibling controllers, then checks the program version in the
 * background and, unless that check stops it, loads the records into the table. Most buttons and
 * menu items play a click sound, show a progress overlay, and pass their work to
 * fxmlHelper.execute, where homeFxmlHelper filters, searches by number and builds documents.
 * Confirmation dialogs come back through confirmMessage. getSelections and setSelections save and
 * restore the search controls through RememberSets.
 */
package gui;

import gui.helpers.FxmlHelper;
import gui.helpers.HomeFxmlHelper;

import interfaces.CallerMessageConfirm;
import interfaces.ControllersInterface;
import interfaces.ProgramConstants;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;

import main.MessageCallerType;
import main.QuestionResponse;

import org.apache.logging.log4j.Level;

import services.HttpConnectionVersion;
import services.ProgramSounds;
import services.RememberSets;
import services.VersionChecker;

/**
 * Because the class implements ProgramConstants, constants such as RAW_VERSION, SAVE_FILES_FOLDER
 * and the file-type suffixes can be used here without qualification.
 */
public class HomeController extends AnchorPane implements ProgramConstants, ControllersInterface, CallerMessageConfirm {
	
	/**
	 * homeFxmlHelper is null until setFXML_Helper assigns it from fxmlHelper, so no handler that
	 * uses it may run before the constructor reaches that call.
	 */
	private FxmlHelper fxmlHelper;
	private HomeFxmlHelper homeFxmlHelper;
	
	/**
	 * The constructor reads homeProgressStackPane right after loadResourceBundle, so these
	 * injected controls must already be set when that call returns, or the constructor throws a
	 * NullPointerException.
	 */
	@FXML
	private AnchorPane homeModalPane;
	@FXML
	private TableView<QuestionResponse> qrTable;
	@FXML
	private TableColumn<QuestionResponse, Integer> numberColumn;
	@FXML
	private TableColumn<QuestionResponse, String> questionColumn;
	@FXML
	private TableColumn<QuestionResponse, String> responseColumn;
	@FXML
	private TableColumn<QuestionResponse, String> filenameColumn;
	@FXML
	private TableColumn<QuestionResponse, LocalDate> dateColumn;
	@FXML
	private StackPane numberStackPane;
	@FXML
	private StackPane questionStackPane;
	@FXML
	private StackPane responseStackPane;
	@FXML
	private StackPane filenameStackPane;
	@FXML
	private StackPane dateStackPane;
	@FXML
	private TextField fromNumberTextField;
	@FXML
	private TextField toNumberTextField;
	@FXML
	private TextField filterTextField;
	@FXML
	private CheckBox highlightTextCheckBox;
	@FXML
	private CheckBox questionsCheckBox;
	@FXML
	private CheckBox responsesCheckBox;	
	@FXML
	private DatePicker fromDatePicker;
	@FXML
	private DatePicker toDatePicker;
	@FXML
	private Button searchTextButton;
	@FXML
	private Button printDocButton;
	@FXML
	private Button selectAllButton;
	@FXML
	private Button printPdfButton;
	@FXML
	private Button searchNumberButton;
	@FXML
	private Button clearNumberButton;
	@FXML
	private CheckBox liveSearchCheckBox;
	@FXML
	private Label numberOfResultsLabel;
	@FXML
	private TextArea qrTextArea;
	@FXML
	private StackPane homeProgressStackPane;
	@FXML
	private ProgressIndicator homeProgressIndicator;
	@FXML
	private GridPane homeProgressGridPane;
	@FXML
	private Text homeProgressBarText;
	@FXML
	private ProgressBar homeProgressBar;
	@FXML
	private ListView<QuestionResponse> qrSelectedListView;
	@FXML
	private GridPane searchGridPane;
	@FXML
	private TextField highlightTextField;
	@FXML
	private CheckBox highlightSearchFieldCheckBox;
	
	/**
	 * These are the sibling controllers passed to the constructor; setFXML_Helper gives each of
	 * them the same helper instance.
	 */
	private MessageController messageStackPaneController;
	private EditController editController;
	private SettingsController settingsController;
	
	/**
	 * The order of steps matters: store the controllers, load the bundle, show the progress
	 * overlay, share the helper, create and add listeners, bind properties, and only then start
	 * the background version check that fills the table.
	 */
	public HomeController(FxmlHelper fxmlHelper, MessageController messagesStackPaneController, EditController editController, SettingsController settingsController, boolean language) {
		this.fxmlHelper=fxmlHelper;
		this.messageStackPaneController=messagesStackPaneController;
		this.editController=editController;
		this.settingsController=settingsController;
		fxmlHelper.loadResourceBundle(HomeController.this);
		
		// The stack pane and its indicator stay visible until setStackPaneVisibility(true) or a
		// handler hides the indicator.
		homeProgressStackPane.setVisible(true);
		homeProgressIndicator.setVisible(true);

		// This call must come before createListeners, addListeners and bindProperties, because it
		// registers the controllers and assigns homeFxmlHelper, which those helper calls depend
		// on.
		setFXML_Helper(fxmlHelper);		
		
		fxmlHelper.createListeners();
		fxmlHelper.addListeners();
		fxmlHelper.bindProperties();
		
		// Each early return in this task skips populateQR, so the table stays empty when the
		// program is closed or needs a mandatory update.
		fxmlHelper.execute(()->{			
		try {
			fxmlHelper.log(Level.INFO,"try to connect to internet...");
			HttpConnectionVersion http=new HttpConnectionVersion(fxmlHelper);
			VersionChecker versionChecker=http.getVersion();			
			// A closed version shows a message with close set to true and then returns. When the
			// email or URL label is empty, the translated "message.file.here" text is used as the
			// link text instead.
			if(versionChecker.isClose()) {
				fxmlHelper.log(Level.ERROR,"Class HomeController - HomeController() - versionChecker.isClose()==true");
				createMessageText(true,"message.file.close",0.74,0.808
						,versionChecker.getEmail()
						,versionChecker.getEmailText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getEmailText()
						,versionChecker.getUrl()
						,versionChecker.getUrlText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getUrlText()
						,versionChecker.getTextBefore()
						,versionChecker.getTextAfter(),null);
				return;}			
			// This check is skipped when language is true. getCloseVersion receives RAW_VERSION
			// and its result is compared with it: if RAW_VERSION were 12, a result of 12 or more
			// blocks the program, while 11 lets it continue.
			if(!language&&versionChecker.getCloseVersion(RAW_VERSION)>=RAW_VERSION) {
				fxmlHelper.log(Level.ERROR,"Class HomeController - HomeController() - versionChecker.getCloseVersion()==updateMadatory");
				createMessageText(true,"message.file.updateMadatory",0.74,0.808
						,versionChecker.getEmail()
						,versionChecker.getEmailText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getEmailText()
						,versionChecker.getUrl()
						,versionChecker.getUrlText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getUrlText()
						,versionChecker.getTextBefore()
						,versionChecker.getTextAfter(),null);
				return;
			}
			
			// Any difference counts here, not only a newer release: with RAW_VERSION 12, a last
			// version of 13 or 11 both show the update notice. The notice does not block, and
			// execution continues to the load.
			if(!language&&versionChecker.getLastVersion()!=RAW_VERSION) {
				fxmlHelper.log(Level.WARN,"Class HomeController - HomeController() - versionChecker.getCloseVersion()==update");
				createMessageText(false,"message.file.update",0.74,0.808
						,versionChecker.getEmail()
						,versionChecker.getEmailText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getEmailText()
						,versionChecker.getUrl()
						,versionChecker.getUrlText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getUrlText()
						,versionChecker.getTextBefore()
						,versionChecker.getTextAfter(),null);
			}

			// This inner try keeps a load failure separate from a network failure: it reports
			// startError and returns, instead of falling to the outer internetError catch.
			try {
				fxmlHelper.log(Level.INFO,"Class HomeController - HomeController() - versionChecker==ok");
				homeFxmlHelper.populateQR(fxmlHelper.loadQR());
				fxmlHelper.log(Level.INFO,"Class HomeController - HomeController() - QR is Loaded");
			}catch (Exception e) {
				fxmlHelper.logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
				createMessageText(false,"message.file.startError",0.6,0.7
						,versionChecker.getEmail()
						,versionChecker.getEmailText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getEmailText()
						,versionChecker.getUrl()
						,versionChecker.getUrlText().isEmpty()?fxmlHelper.getString("message.file.here"):versionChecker.getUrlText()
						,versionChecker.getTextBefore()
						,versionChecker.getTextAfter(),null);
				return;
			}		
			
			// The first-open message is shown only after a successful load and only when language
			// is false. A scroll background is added before the message is shown.
			if(!language&&fxmlHelper.getUserSettings().isFirstOpen()) {
				fxmlHelper.log(Level.INFO,"Class HomeController - HomeController() - First Load");
				fxmlHelper.getMessageController().addScrollPaneBackground();
				createMessageText(false,"message.home.firstBefore",0.4,0.5
						,"","","https://www.paypal.com/donate/?hosted_button_id=YOUR_BUTTON_ID",fxmlHelper.getString("message.home.firstURL"),"",fxmlHelper.getString("message.home.firstAfter"),null);
			}
		}catch(Exception e) {
			// Any exception from the outer block lands here, including one thrown by
			// HttpConnectionVersion, getVersion or an earlier createMessageText call. It shows an
			// internetError message that closes the program, with a fixed contact address and an
			// empty URL.
			createMessageText(true,"message.file.internetError",0.74,0.808
					,"info@contact.example"
					,fxmlHelper.getString("message.file.here")
					,""
					,fxmlHelper.getString("message.file.here")
					,"","",null);
		}});	
	}

	@Override
	public void initialize() {
        // Multiple selection on the table lets selectAll and the document maker work on several
        // rows at once.
        qrTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // The two buttons are disabled only while both number fields are empty, so one bound is
        // enough: from "5" with to "" enables them.
        clearNumberButton.disableProperty().bind(fromNumberTextField.textProperty().isEmpty()
        		.and(toNumberTextField.textProperty().isEmpty()));
        searchNumberButton.disableProperty().bind(fromNumberTextField.textProperty().isEmpty()
        		.and(toNumberTextField.textProperty().isEmpty()));
        
        qrSelectedListView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	@Override
	public void setFXML_Helper(FxmlHelper fxmlHelper) {
		// setControllers runs first and setFxmlHelpers runs last, after every sibling has received
		// the helper. Calls that depend on all controllers being registered belong between these
		// two.
		this.fxmlHelper.setControllers(this,messageStackPaneController,editController,settingsController);
		this.homeFxmlHelper=fxmlHelper.getHomeFxmlHelper();		
		messageStackPaneController.setFXML_Helper(fxmlHelper);
		editController.setFXML_Helper(fxmlHelper);
		settingsController.setFXML_Helper(fxmlHelper);
		this.fxmlHelper.setFxmlHelpers();
	}

	@Override
	public void deleteController() {
		// Once this runs, every handler and every listener method that touches these fields will
		// throw a NullPointerException, so removeListeners and unbindProperties must be called
		// first.
		this.fxmlHelper=null;
		this.homeFxmlHelper=null;
		this.messageStackPaneController=null;
		this.editController=null;
		this.settingsController=null;
		this.homeModalPane=null;
		this.qrTable=null;
		this.numberColumn=null;
		this.questionColumn=null;
		this.responseColumn=null;
		this.filenameColumn=null;
		this.dateColumn=null;
		this.numberStackPane=null;
		this.questionStackPane=null;
		this.responseStackPane=null;
		this.filenameStackPane=null;
		this.dateStackPane=null;
		this.fromNumberTextField=null;
		this.toNumberTextField=null;
		this.filterTextField=null;
		this.highlightTextCheckBox=null;
		this.questionsCheckBox=null;
		this.responsesCheckBox=null;
		this. fromDatePicker=null;
		this. toDatePicker=null;
		this. searchTextButton=null;
		this. printDocButton=null;
		this. searchNumberButton=null;
		this. clearNumberButton=null;
		this. printPdfButton=null;
		this. selectAllButton=null;
		this. liveSearchCheckBox=null;
		this. numberOfResultsLabel=null;
		this. qrTextArea=null;
		this.homeProgressStackPane=null;
		this.homeProgressIndicator=null;
		this.homeProgressGridPane=null;
		this.homeProgressBarText=null;
		this.homeProgressBar=null;
		this.qrSelectedListView=null;
		this.searchGridPane=null;
		this.highlightTextField=null;
		this.highlightSearchFieldCheckBox=null;
	}
	
	@Override
	public void addListeners() {
		// The controls are passed by position, so the order must match the helper's method
		// signature. addListeners, removeListeners, bindProperties and unbindProperties all pass
		// the same list in the same order.
		homeFxmlHelper.addListeners(
			 homeModalPane,
			 qrTable,
			 numberColumn,
			 questionColumn,
			 homeProgressIndicator,
			 homeProgressGridPane,
			 filenameColumn,
			 dateColumn,
			 responseColumn,
			 responseStackPane,
			 numberOfResultsLabel,
			 numberStackPane,
			 questionStackPane,
			 printPdfButton,
			 qrTextArea,
			 filenameStackPane,
			 dateStackPane,
			 printDocButton,
			 liveSearchCheckBox,
			 clearNumberButton,
			 questionsCheckBox,
			 responsesCheckBox,
			 searchNumberButton,
			 fromNumberTextField,
			 toNumberTextField,
			 filterTextField,
			 highlightTextCheckBox,
			 fromDatePicker,
			 toDatePicker,
			 searchTextButton,
			 selectAllButton,
			 homeProgressBar,
			 homeProgressBarText,			 
			 qrSelectedListView,
			 searchGridPane,
			 highlightTextField,
			 highlightSearchFieldCheckBox);
	}

	@Override
	public void removeListeners() {
		// This passes the same control instances as addListeners so the helper can detach what it
		// attached; it relies on the fields still being non-null.
		homeFxmlHelper.removeListeners(
				 homeModalPane,
				 qrTable,
				 numberColumn,
				 questionColumn,
				 homeProgressIndicator,
				 homeProgressGridPane,
				 filenameColumn,
				 dateColumn,
				 responseColumn,
				 responseStackPane,
				 numberOfResultsLabel,
				 numberStackPane,
				 questionStackPane,
				 printPdfButton,
				 qrTextArea,
				 filenameStackPane,
				 dateStackPane,
				 printDocButton,
				 liveSearchCheckBox,
				 clearNumberButton,
				 questionsCheckBox,
				 responsesCheckBox,
				 searchNumberButton,
				 fromNumberTextField,
				 toNumberTextField,
				 filterTextField,
				 highlightTextCheckBox,
				 fromDatePicker,
				 toDatePicker,
				 searchTextButton,
				 selectAllButton,
				 homeProgressBar,
				 homeProgressBarText,				 
				 qrSelectedListView,
				 searchGridPane,
				 highlightTextField,
				 highlightSearchFieldCheckBox);
	}

	@Override
	public void bindProperties() {
		homeFxmlHelper.bindProperties(
				 homeModalPane,
				 qrTable,
				 numberColumn,
				 questionColumn,
				 homeProgressIndicator,
				 homeProgressGridPane,
				 filenameColumn,
				 dateColumn,
				 responseColumn,
				 responseStackPane,
				 numberOfResultsLabel,
				 numberStackPane,
				 questionStackPane,
				 printPdfButton,
				 qrTextArea,
				 filenameStackPane,
				 dateStackPane,
				 printDocButton,
				 liveSearchCheckBox,
				 clearNumberButton,
				 questionsCheckBox,
				 responsesCheckBox,
				 searchNumberButton,
				 fromNumberTextField,
				 toNumberTextField,
				 filterTextField,
				 highlightTextCheckBox,
				 fromDatePicker,
				 toDatePicker,
				 searchTextButton,
				 selectAllButton,
				 homeProgressBar,
				 homeProgressBarText,				 
				 qrSelectedListView,
				 searchGridPane,
				 highlightTextField,
				 highlightSearchFieldCheckBox);
	}

	@Override
	public void unbindProperties() {
		homeFxmlHelper.unbindProperties(
				 homeModalPane,
				 qrTable,
				 numberColumn,
				 questionColumn,
				 homeProgressIndicator,
				 homeProgressGridPane,
				 filenameColumn,
				 dateColumn,
				 responseColumn,
				 responseStackPane,
				 numberOfResultsLabel,
				 numberStackPane,
				 questionStackPane,
				 printPdfButton,
				 qrTextArea,
				 filenameStackPane,
				 dateStackPane,
				 printDocButton,
				 liveSearchCheckBox,
				 clearNumberButton,
				 questionsCheckBox,
				 responsesCheckBox,
				 searchNumberButton,
				 fromNumberTextField,
				 toNumberTextField,
				 filterTextField,
				 highlightTextCheckBox,
				 fromDatePicker,
				 toDatePicker,
				 searchTextButton,
				 selectAllButton,
				 homeProgressBar,
				 homeProgressBarText,				 
				 qrSelectedListView,
				 searchGridPane,
				 highlightTextField,
				 highlightSearchFieldCheckBox);
	}	

	@Override
	public void setStackPaneVisibility(Node node, boolean newValue,Object caller) {
		// The node and caller arguments are not used. Showing the pane hides the busy indicator,
		// and hiding it resets every search control through clearPane.
		homeModalPane.setVisible(newValue);
		
		if(newValue) {
			homeProgressIndicator(false);
		}else {
			clearPane();}
	}

	@Override
	public void clearPane() {
		// Platform.runLater queues the resets on the JavaFX application thread, whichever thread
		// calls clearPane.
		Platform.runLater(()->{
        	fromNumberTextField.clear();
        	toNumberTextField.clear();
        	filterTextField.clear();
        	highlightTextField.clear();
			// The defaults are empty text, every search checkbox selected, and no dates. The
			// number fields are cleared by the helper last, after the text fields are emptied.
			questionsCheckBox.setSelected(true);
        	responsesCheckBox.setSelected(true);
        	highlightTextCheckBox.setSelected(true);
        	liveSearchCheckBox.setSelected(true);
        	highlightSearchFieldCheckBox.setSelected(true);
        	fromDatePicker.setValue(null);
        	toDatePicker.setValue(null);
        	
        	homeFxmlHelper.clearNumberFields();
		});
	}
	
    @FXML
    private void printPDFButtonClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	// Both print buttons share printDocument; the only difference is the pdf flag, which is
    	// true here and false for the document button.
    	printDocument(true);
    }    
    @FXML
    private void printDocButtonClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	printDocument(false);
    }    
    @FXML
    private void selectAllButtonClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	fxmlHelper.showProgressIndicator(true);
    	fxmlHelper.execute(()->{
    		// Selecting every row first makes getSelectedItems return the whole table, which then
    		// becomes the text area content.
    		qrTable.getSelectionModel().selectAll();
    		homeFxmlHelper.getDocumentMaker().setTextAreaText(qrTable.getSelectionModel().getSelectedItems());
        	fxmlHelper.showProgressIndicator(false);
        });
    }

    @FXML
    private void searchTextButtonClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	fxmlHelper.showProgressIndicator(true);
    	fxmlHelper.execute(()->{
    		// The current filter text becomes the table predicate. Nothing is checked first, so an
    		// empty field is passed as it is.
    		homeFxmlHelper.setPredicate(filterTextField.getText());
        	fxmlHelper.showProgressIndicator(false);
        });
    }

    @FXML
    private void searchNumberButtonClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	fxmlHelper.showProgressIndicator(true);
    	fxmlHelper.execute(()->{
    		Long from=null;
			Long to=null;
    		// An empty field leaves its bound null, so the helper gets an open range: from "10"
    		// and to "" call searchNumberClick(10, null).
    		if(!fromNumberTextField.getText().isEmpty()) {
    			from=Long.parseLong(fromNumberTextField.getText());
    		}
    		if(!toNumberTextField.getText().isEmpty()) {
    			to=Long.parseLong(toNumberTextField.getText());
    		}			
    		homeFxmlHelper.searchNumberClick(from,to); 

			fxmlHelper.showProgressIndicator(false);
		});
    }

    @FXML
    private void clearNumberButtonClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	fxmlHelper.showProgressIndicator(true);
    	// The fields are cleared on the calling thread before the task is queued; only the
    	// helper's clearNumberFields runs inside execute.
    	fromNumberTextField.clear();
    	toNumberTextField.clear();
    	fxmlHelper.execute(()->{		
			homeFxmlHelper.clearNumberFields();
        	fxmlHelper.showProgressIndicator(false);
        });
    }        
    
    @FXML
    private void saveQRMenuItemClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	homeProgressIndicator(true);
    	FileChooser fileChooser = new FileChooser();     
        fileChooser.setTitle(fxmlHelper.getString("home.filechooser.save"));
        fileChooser.setInitialFileName("backupfile");
        // The dialog starts in SAVE_FILES_FOLDER, and the filter shows only names ending in
        // QR_OBJECT_SAVE_FILE_TYPE.
        fileChooser.setInitialDirectory(new File(SAVE_FILES_FOLDER));
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Acme Files", "*" + QR_OBJECT_SAVE_FILE_TYPE));
        
        // showSaveDialog blocks until the user picks a file or cancels; a cancel returns null, and
        // only the indicator is hidden.
        File selectedFile = fileChooser.showSaveDialog(StartProgram.getSecondaryStage()); 
  
        fxmlHelper.execute(()->{
        	if (selectedFile != null) {            
	        	fxmlHelper.saveObject(selectedFile);
	        }
	        homeProgressIndicator(false);});	    		
    }    
    
    @FXML
    private void loadQRMenuItemClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	homeProgressIndicator(true);
    	FileChooser fileChooser = new FileChooser();     
        fileChooser.setTitle(fxmlHelper.getString("home.filechooser.open"));
        fileChooser.setInitialFileName("backupfile");
        fileChooser.setInitialDirectory(new File(SAVE_FILES_FOLDER));
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Acme Files", "*" + QR_OBJECT_SAVE_FILE_TYPE));
        
        File selectedFile = fileChooser.showOpenDialog(StartProgram.getSecondaryStage()); 
	   
        fxmlHelper.execute(()->{
        	if (selectedFile != null) {
        		// Nothing is loaded yet: the file travels as the message object, and
        		// confirmMessage loads it once the user accepts.
        		fxmlHelper.showMessage(true, new MessageCallerType(false,this,MessageCallerType.MessageTypeEnum.CONFIRM,"message.load.confirmation",0.74,0.808,selectedFile));
	        }else
	        	homeProgressIndicator(false);});
    }    
    
    @FXML
    public void loadListContextMenuClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	homeProgressIndicator(true);
    	FileChooser fileChooser = new FileChooser();     
    	 fileChooser.setTitle(fxmlHelper.getString("home.filechooser.open"));
         fileChooser.setInitialFileName("backupListfile");
         fileChooser.setInitialDirectory(new File(SAVE_FILES_FOLDER));
         fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Acme List Files", "*" + QR_OBJECT_LIST_SAVE_FILE_TYPE));
         
         File selectedFile = fileChooser.showOpenDialog(StartProgram.getSecondaryStage()); 
 	   
         fxmlHelper.execute(()->{
         	if (selectedFile != null) {
         		// A confirmation is asked only when the selected list already has items, and
         		// homeFxmlHelper receives the answer. With an empty list, the file goes straight
         		// to homeFxmlHelper.confirmMessage with no prompt.
         		if(!qrSelectedListView.getItems().isEmpty()) {
        		fxmlHelper.showMessage(true, new MessageCallerType(false,homeFxmlHelper,MessageCallerType.MessageTypeEnum.CONFIRM,"message.load.confirmationList",0.74,0.808,selectedFile));
         		}else
        			homeFxmlHelper.confirmMessage(new MessageCallerType(false,null,null,null,0.0,0.0,selectedFile));
	        }else
	        	homeProgressIndicator(false);});	    
    }     
    
    @FXML
    private void resetMenuItemClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	homeProgressIndicator(true);
    	// Both reset items send a confirmation to this controller. confirmMessage tells them apart
    	// by comparing the message text with the translated "message.reset.confirmation".
    	fxmlHelper.execute(()->fxmlHelper.showMessage(true, new MessageCallerType(false,this,MessageCallerType.MessageTypeEnum.CONFIRM,"message.reset.confirmation",0.74,0.808)));
    }    
    
    @FXML
    private void resetTEEMenuItemClick(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	homeProgressIndicator(true);
    	fxmlHelper.execute(()->fxmlHelper.showMessage(true, new MessageCallerType(false,this,MessageCallerType.MessageTypeEnum.CONFIRM,"message.resetTEE.confirmation",0.74,0.808)));
    }    
    
    @FXML
    private void showSettings(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	homeProgressIndicator(true);
    	fxmlHelper.execute(()->{		
			// The busy indicator turned on above is not hidden here; the settings controller is
			// shown with this controller as the node.
			fxmlHelper.getSettingsController().setStackPaneVisibility(this, true,null);
    	});
    }
    
    @FXML
    private void showHelp(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);		
    	homeProgressIndicator(true);		
    	fxmlHelper.execute(()->{	
			fxmlHelper.getMessageController().addScrollPaneBackground();
    	 // Unlike the other messages, this one passes the help text already translated by
    	 // getString, not a bundle key, and uses the smaller 0.3 by 0.3 size values.
    	 fxmlHelper.showMessage(false,new MessageCallerType(false, homeFxmlHelper,MessageCallerType.MessageTypeEnum.CLOSE, 
    			 fxmlHelper.getString("home.menu.help.help.text"), 0.3, 0.3));
		});
    }
    
    @FXML
    private void showAbout(ActionEvent event) {
    	ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
    	homeProgressIndicator(true);
    	fxmlHelper.execute(()->{
    		fxmlHelper.getMessageController().addScrollPaneBackground();
			// The About message uses the same link-and-trailing-text layout as the first-open
			// message, because createMessageText groups both keys in one case.
			createMessageText(false,"home.menu.help.about.textBefore",0.4,0.4
					,"","","https://www.paypal.com/donate/?hosted_button_id=YOUR_BUTTON_ID",fxmlHelper.getString("home.menu.help.about.textUrl"),"",fxmlHelper.getString("home.menu.help.about.textAfter"),null);
    	});
    }

	/**
	 * These three setters control three separate overlays: the whole progress stack pane, the
	 * spinning indicator, and the grid that holds the progress bar used by printDocument.
	 */
	public void homeProgressVisibility(boolean newValue){	
		homeProgressStackPane.setVisible(newValue);
	}	

    public void homeProgressIndicator(boolean show) {
		homeProgressIndicator.setVisible(show);
    }
    
    public void homeProgressGridPane(boolean show) {
    	homeProgressGridPane.setVisible(show);
    }
    
	@Override
	public void confirmMessage(MessageCallerType messageCallerType) {
		// A non-null object means a file picked in loadQRMenuItemClick. Its load runs in the
		// background, and the indicator is hidden only on success; a failure shows loaderror
		// instead.
		if(messageCallerType.getObject()!=null) {
			File selectedFile=(File) messageCallerType.getObject();
			fxmlHelper.execute(()->{
		        try {	        	
		        	fxmlHelper.loadBackUpFile(selectedFile);
		        	homeProgressIndicator(false);
				} catch (Exception e1) {
					fxmlHelper.logError(Level.WARN, e1.getClass() + ": " + e1.getMessage() + ": " + e1.getCause() + ": ", e1);
					fxmlHelper.showMessage(true, new MessageCallerType(false,fxmlHelper,MessageCallerType.MessageTypeEnum.CLOSE,"message.file.loaderror",0.74,0.808));
				}});	
		}else{			
			try {
				// The reset confirmation reloads the file named by QR_OBJECT_FILE followed by
				// QR_OBJECT_BACKUP_FILE_TYPE. Every other confirmation without a file, such as
				// resetTEE, calls loadQRFromPDF.
				if(messageCallerType.getMessage().equals(fxmlHelper.getString("message.reset.confirmation"))) {
					fxmlHelper.loadBackUpFile(new File(QR_OBJECT_FILE + QR_OBJECT_BACKUP_FILE_TYPE));
					homeProgressIndicator(false);
				}			
				else
					fxmlHelper.loadQRFromPDF();
			} catch (Exception e) {
				fxmlHelper.logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
				fxmlHelper.showMessage(true, new MessageCallerType(false,fxmlHelper,MessageCallerType.MessageTypeEnum.CLOSE,"message.file.startError",0.74,0.808));
			}
		}
	}	
	
	@Override
	public void closeMessage(boolean closeApp) {
		// closeApp is not used; closing any message this controller raised only hides the busy
		// indicator.
		homeProgressIndicator(false);
	}	
	
	public void refreshTable() {
		qrTable.refresh();
	}
	
	public RememberSets getSelections(){
	 	// Only these ten values are captured. The highlight text field and its checkbox are not,
	 	// so setSelections leaves them unchanged.
	 	return new RememberSets(
	 			qrSelectedListView.getItems()
				,fromDatePicker.getValue()
				,toDatePicker.getValue()
				,liveSearchCheckBox.isSelected()
				,questionsCheckBox.isSelected()
				,responsesCheckBox.isSelected()
				,highlightTextCheckBox.isSelected()
				,filterTextField.getText()
				,fromNumberTextField.getText()
				,toNumberTextField.getText());
	}	
	
	/**
	 * This is the inverse of getSelections. The list view's items are replaced by the stored
	 * list.
	 */
	public void setSelections(RememberSets rememberSets){
	 	// setItems makes the view use the stored ObservableList itself, so later changes to that
	 	// list show up in the view.
	 	qrSelectedListView.setItems(rememberSets.getObservableList());
	 	fromDatePicker.setValue(rememberSets.getFromDate());
		toDatePicker.setValue(rememberSets.getToDate());
	 	liveSearchCheckBox.setSelected(rememberSets.isLiveSearch());
	 	questionsCheckBox.setSelected(rememberSets.isSearchQuestions());
	 	responsesCheckBox.setSelected(rememberSets.isSearchResponses());
	 	highlightTextCheckBox.setSelected(rememberSets.isHighlight());
	 	filterTextField.setText(rememberSets.getFilter());
	 	fromNumberTextField.setText(rememberSets.getFromNumber());
	 	toNumberTextField.setText(rememberSets.getToNumber());		
	}	

	private void createMessageText(boolean close,String i18nMessage, double minusWidth, double minusHeight, String email,String emailText,String url, String urlText,String textBefore,String textAfter
			,Object object) {
    	// textBeforeNode stays null in every case below, so each message carries only a link node
    	// and, for the first group, a trailing text node.
    	Text textBeforeNode = null;
    	Text linkNode = null;
    	Text textAfterNode = null;    
		switch (i18nMessage) {		
		case "home.menu.help.about.textBefore":	
		case "message.home.firstBefore":
			// For the About and first-open keys the link opens url in the browser but leaves the
			// message open. Failures are logged, and a desktop without BROWSE support only logs a
			// warning.
			linkNode=new Text(urlText);
			linkNode.setOnMouseClicked(event -> {
	            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
	                try {
	                    Desktop.getDesktop().browse(new URI(url));
	                } catch (IOException | URISyntaxException e) {
	    				fxmlHelper.logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
	                }
	            } else {
	            	fxmlHelper.log(Level.WARN,"Class HomeController - createMessageText() - desktop doesn't support Action.BROWSE");
	            }});
			linkNode.getStyleClass().addAll("pane-texts","message-texts","message-text-button");
			textAfterNode=new Text(textAfter);
			textAfterNode.getStyleClass().addAll("pane-texts","message-texts");	
			break;		
		case "message.file.close":
		case "message.file.internetError":
		case "message.file.startError":
			// For the close, internet-error and start-error keys the link composes an email
			// instead of browsing, and no trailing text node is created.
			linkNode=new Text(emailText);
			linkNode.setOnMouseClicked(event -> {
                Desktop desktop;
                if (Desktop.isDesktopSupported() && (desktop = Desktop.getDesktop()).isSupported(Desktop.Action.MAIL)) {
                	try {
                		// The URI is "mailto:", then the address, then a fixed subject query. An
                		// address that makes an invalid URI is caught by the generic catch and
                		// logged.
                		URI mailto = new URI(new StringBuilder().append("mailto:").append(email).append("?subject=Acme%20TEE%20PDF").toString());
                		desktop.mail(mailto);
                	} catch (Exception e) {
	    				fxmlHelper.logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
                	}
                }else {
                	fxmlHelper.log(Level.WARN,"Class HomeController - createMessageText() - desktop doesn't support Action.MAIL");
                }});
			linkNode.getStyleClass().addAll("pane-texts","message-texts","message-link");			
			break;
		case "message.file.updateMadatory":	
		case "message.file.update":
		// The default branch also handles the two update keys and any other key. Here a successful
		// browse also hides the message pane, passing object through.
		default:
			linkNode=new Text(urlText);
			// opening the link also closes the message
			linkNode.setOnMouseClicked(event -> {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    try {
                        Desktop.getDesktop().browse(new URI(url));
                		fxmlHelper.getMessageController().setStackPaneVisibility(null, false,object);
                    } catch (IOException | URISyntaxException e) {
	       				fxmlHelper.logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
                    }
                } else {
                	fxmlHelper.log(Level.WARN,"Class HomeController - createMessageText() - desktop doesn't support Action.BROWSE");
                }});			
			linkNode.getStyleClass().addAll("pane-texts","message-texts","message-link");			
			break;
		}
		// Every message built here uses fxmlHelper as its caller and the CLOSE type, while the
		// close flag from the caller decides whether closing it ends the program.
		fxmlHelper.showMessage(true, new MessageCallerType(close,fxmlHelper,MessageCallerType.MessageTypeEnum.CLOSE,i18nMessage,minusWidth,minusHeight,textBeforeNode,linkNode,textAfterNode,object));
	}	
	
    private void printDocument(boolean pdf) {
    	// The progress grid stays visible until the background task ends; it is hidden only after
    	// createFile returns.
    	homeProgressGridPane(true);
    	fxmlHelper.execute(()->{
    		String search;
			// The checkbox chooses the highlight source: when it is selected the filter text is
			// used, otherwise the separate highlight field.
			if(highlightSearchFieldCheckBox.isSelected())
    			search=filterTextField.getText();
    		else    		
    			search=highlightTextField.getText();

    		if(highlightTextCheckBox.isSelected()&&!search.isEmpty()) {
    			// Terms are separated by the literal "[]": "cat[]dog" gives the words cat and dog
    			// and the title "cat - dog".
    			String[]words=search.split("\\[\\]");
    			search=search.replace("[]"," - ");
    			homeFxmlHelper.getDocumentMaker().createFile(search,highlightTextCheckBox.isSelected(),pdf,words);
    		}else
    			homeFxmlHelper.getDocumentMaker().createFile("results",false,pdf,search);
        	homeProgressGridPane(false);
        });
    }	

}
