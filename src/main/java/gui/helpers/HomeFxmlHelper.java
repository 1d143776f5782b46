/*
 * Drives the home screen: a filtered, sortable table of QuestionResponse items, a side list of
 * items the user gathers, and the search, date, number and check-box controls that filter the
 * table. All items live in qrObservable, which a FilteredList wraps, and a SortedList then orders
 * that by the table's comparator; the filter is the AND of nine predicate properties, and the
 * listeners replace these one at a time. createListeners must run before addListeners, which
 * stores the table and list view, creates documentMaker and builds disableButtonBinding;
 * bindProperties relies on all of that, and removeListeners and unbindProperties undo the two
 * steps. Context-menu actions record their MenuItem in menuItem, so that confirmMessage can later
 * tell which confirmation the user accepted.
 */
package gui.helpers;

import gui.HomeController;
import gui.StartProgram;

import interfaces.CallerMessageConfirm;
import interfaces.ProgramConstants;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.util.Callback;

import main.MessageCallerType;
import main.QuestionResponse;
import main.VersionnedHashMap;

import org.apache.logging.log4j.Level;

import services.DocumentMaker;
import services.ProgramSounds;
import services.RememberList;
import services.UserSettings;

/**
 * Implements CallerMessageConfirm so that confirmation dialogs opened from the table's row menu
 * call back into confirmMessage on acceptance and into closeMessage otherwise.
 */
public class HomeFxmlHelper extends FxmlHelpersAbstractClass implements ProgramConstants, CallerMessageConfirm {

	/**
	 * Filled by setController; the progress-visibility listener, the list's load action and
	 * populateQR all call it, so setController must run before any of them fires.
	 */
	private HomeController homeController;
	/**
	 * Supplies the minimum number of search letters, the result limit that disables the select-all
	 * button, and the tooltip width and paragraph mode.
	 */
	private final UserSettings userSettings;
	/**
	 * Created in addListeners from the table and textAreaStringProperty; it stays null before
	 * that, and the tooltips and most menu actions dereference it.
	 */
	private DocumentMaker documentMaker;
	/**
	 * The context-menu item whose action ran last, shared by all rows and list cells.
	 * confirmMessage compares its text with localized labels to pick reset, reset-from-backup or
	 * delete, so only the most recent click counts.
	 */
	private MenuItem menuItem;

	// Table stuff
	private TableView<QuestionResponse> qrTableView;
	/**
	 * Row factory built in createListeners; each row it makes carries its own context menu and
	 * click handler.
	 */
	private Callback<TableView<QuestionResponse>, TableRow<QuestionResponse>> qrTableHandler;
	/**
	 * Master list of all items; populateQR, addQR, removeQR, replaceQR and loadBackUpFile change
	 * it, and the filtered and sorted views follow it.
	 */
	private final ObservableList<QuestionResponse> qrObservable = FXCollections.observableArrayList();
	/**
	 * Starts by accepting every item; bindProperties later binds its predicate to
	 * observablePredicate.
	 */
	private final FilteredList<QuestionResponse> qrFilteredData = new FilteredList<>(qrObservable, p -> true);
	/**
	 * The table shows this view. bindProperties binds its comparator to the table's comparator, so
	 * clicking a header re-sorts without reordering qrObservable.
	 */
	private final SortedList<QuestionResponse> qrSortedData = new SortedList<>(qrFilteredData);
	/**
	 * Side list of items the user gathered; addListeners assigns it from nodes[33].
	 */
	private ListView<QuestionResponse> qrSelectedListView;
	/**
	 * Backing list of the side list. Additions from the menus check contains first, so they skip
	 * items already present; loading a saved list adds each entry as it is read.
	 */
	private final ObservableList<QuestionResponse> qrSelectedListObservable = FXCollections.observableArrayList();
	/**
	 * The side list displays this view; addListeners gives it a comparator that puts higher
	 * numbers first.
	 */
	private final SortedList<QuestionResponse> qrSortedSelectedList = new SortedList<>(qrSelectedListObservable);
	private Callback<ListView<QuestionResponse>, ListCell<QuestionResponse>> qrSelectedListViewCellFactory;
	/**
	 * These value factories each pull one property of QuestionResponse by name; the matching cell
	 * factories below decide how each value is drawn.
	 */
	private Callback<TableColumn.CellDataFeatures<QuestionResponse, Integer>, ObservableValue<Integer>> qrNumberValueFactory;
	private Callback<TableColumn.CellDataFeatures<QuestionResponse, String>, ObservableValue<String>> qrQuestionValueFactory;
	private Callback<TableColumn.CellDataFeatures<QuestionResponse, String>, ObservableValue<String>> qrResponseValueFactory;
	private Callback<TableColumn.CellDataFeatures<QuestionResponse, String>, ObservableValue<String>> qrFilenameValueFactory;
	private Callback<TableColumn.CellDataFeatures<QuestionResponse, LocalDate>, ObservableValue<LocalDate>> qrDateValueFactory;
	/**
	 * Cell factories assigned to the five table columns in addListeners and cleared in
	 * removeListeners.
	 */
	private Callback<TableColumn<QuestionResponse, Integer>, TableCell<QuestionResponse, Integer>> qrNumberCellFactory;
	private Callback<TableColumn<QuestionResponse, String>, TableCell<QuestionResponse, String>> qrQuestionCellFactory;
	private Callback<TableColumn<QuestionResponse, String>, TableCell<QuestionResponse, String>> qrResponseCellFactory;
	private Callback<TableColumn<QuestionResponse, String>, TableCell<QuestionResponse, String>> qrFilenameCellFactory;
	private Callback<TableColumn<QuestionResponse, LocalDate>, TableCell<QuestionResponse, LocalDate>> qrDateCellFactory;

	// Listeners
	private ChangeListener<String> numberTextListener;
	/**
	 * Plays the key-stroke sound; attached to nodes[14] and to both date-picker editors.
	 */
	private EventHandler<KeyEvent> keySoundEventHandler;
	private EventHandler<MouseEvent> buttonSoundMouseEventHandler;
	/**
	 * Plays the tick sound for the actions of check boxes 18, 20, 21 and 26.
	 */
	private EventHandler<ActionEvent> tickSoundEventHandler;

	// Number field Stuff
	private final SimpleIntegerProperty numberIntegerProperty = new SimpleIntegerProperty(this, "numberIntegerProperty",
			0);
	/**
	 * Drives the disable state of button nodes[30]. It starts true and, after each change to the
	 * filtered list, holds true when nothing matches or when the matches exceed
	 * getSearchResultsAll.
	 */
	private final SimpleBooleanProperty selectAllBooleanProperty = new SimpleBooleanProperty(this, "selectAllBooleanProperty", true);
	/**
	 * Source of the bound text area nodes[14] and shared with DocumentMaker, which writes into it;
	 * while it is empty, buttons 13 and 17 stay disabled.
	 */
	private final SimpleStringProperty textAreaStringProperty = new SimpleStringProperty(this, "textAreaStringProperty", "");
	/**
	 * Bound to check box nodes[18] in bindProperties, and false until then; the search listeners
	 * read it to decide whether to filter while the user types.
	 */
	private final SimpleBooleanProperty liveSearchBooleanProperty = new SimpleBooleanProperty(this,
			"liveSearchProperty", false);
	/**
	 * Bound to check box nodes[20]. The text predicate reads it each time it tests an item, not
	 * once when it is built.
	 */
	private final SimpleBooleanProperty questionsBooleanProperty = new SimpleBooleanProperty(this, "questionBooleanProperty", true);

	/**
	 * Bound to check box nodes[21] and read in the same way as the questions flag.
	 */
	private final SimpleBooleanProperty responsesBooleanProperty = new SimpleBooleanProperty(this, "responseBooleanProperty", true);
	/**
	 * Mirrors search field nodes[25], so checkBoxListener can re-run the current search when a box
	 * toggles.
	 */
	private final SimpleStringProperty textSearchStringProperty = new SimpleStringProperty(this, "textSearchStringProperty", "");
	private ListChangeListener<? super QuestionResponse> qrFilteredDataListener;
	private ChangeListener<? super String> highlightTextListener;
	private ChangeListener<? super String> filterSearchTextListener;
	private ChangeListener<? super LocalDate> fromDateListener;
	private ChangeListener<? super LocalDate> toDateListener;
	private ChangeListener<? super Boolean> checkBoxListener;
	// Predicates
	private final ObjectProperty<Predicate<QuestionResponse>> questionsPredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "questionsPredicateProperty", t -> true);

	/**
	 * Every predicate starts as t -> true, so a filter that was never set lets every item pass.
	 * Setting any of them invalidates observablePredicate and re-filters the table.
	 */
	private final ObjectProperty<Predicate<QuestionResponse>> responsesPredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "responsesPredicateProperty", t -> true);
	private final ObjectProperty<Predicate<QuestionResponse>> liveSearchPredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "liveSearchPredicateProperty", t -> true);
	private final ObjectProperty<Predicate<QuestionResponse>> fromNumberPredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "fromNumberPredicateProperty", t -> true);
	private final ObjectProperty<Predicate<QuestionResponse>> toNumberPredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "toNumberPredicateProperty", t -> true);
	private final ObjectProperty<Predicate<QuestionResponse>> filterTextPredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "filterTextPredicateProperty", t -> true);
	private final ObjectProperty<Predicate<QuestionResponse>> fromDatePredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "fromDatePredicateProperty", t -> true);
	private final ObjectProperty<Predicate<QuestionResponse>> toDatePredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "toDatePredicateProperty", t -> true);
	private final ObjectProperty<Predicate<QuestionResponse>> numbersTextPredicateProperty = new SimpleObjectProperty<Predicate<QuestionResponse>>(
			this, "numbersTextPredicateProperty", t -> true);
	/**
	 * Forwards the new visibility of progress nodes 4 and 5 to the controller.
	 */
	private ChangeListener<Boolean> homeProgressVisibilityListener;
	/**
	 * Built in addListeners and bound to grid pane nodes[34] in bindProperties.
	 */
	private BooleanBinding disableButtonBinding;

	// Combines all the filter predicates into one for the filtered list.
	private ObservableValue<? extends Predicate<? super QuestionResponse>> observablePredicate = new ObservableValue<Predicate<? super QuestionResponse>>() {
		// Builds a new combined predicate from the nine current values on each call. Predicate.and
		// stops at the first false: if the text filter rejects an item, the date and number
		// predicates are never evaluated for it.
		@Override
		public Predicate<? super QuestionResponse> getValue() {
			return filterTextPredicateProperty.get()
					.and(fromDatePredicateProperty.get())
					.and(toDatePredicateProperty.get())
					.and(fromNumberPredicateProperty.get())
					.and(toNumberPredicateProperty.get())
					.and(questionsPredicateProperty.get())
					.and(responsesPredicateProperty.get())
					.and(liveSearchPredicateProperty.get())
					.and(numbersTextPredicateProperty.get());
		}

		// Registers the same listener on all nine properties. The FilteredList binds its
		// predicateProperty to this object, so a change to any one of them invalidates the
		// binding, and the next getValue rebuilds the combined filter.
		@Override
		public void addListener(final InvalidationListener listener) {
			fromNumberPredicateProperty.addListener(listener);
			toNumberPredicateProperty.addListener(listener);
			filterTextPredicateProperty.addListener(listener);
			fromDatePredicateProperty.addListener(listener);
			toDatePredicateProperty.addListener(listener);
			questionsPredicateProperty.addListener(listener);
			responsesPredicateProperty.addListener(listener);
			liveSearchPredicateProperty.addListener(listener);
			numbersTextPredicateProperty.addListener(listener);
		}

		// Must mirror addListener exactly, or an unbound FilteredList would still be notified by
		// whichever property kept the listener.
		@Override
		public void removeListener(final InvalidationListener listener) {
			fromNumberPredicateProperty.removeListener(listener);
			toNumberPredicateProperty.removeListener(listener);
			filterTextPredicateProperty.removeListener(listener);
			fromDatePredicateProperty.removeListener(listener);
			toDatePredicateProperty.removeListener(listener);
			questionsPredicateProperty.removeListener(listener);
			responsesPredicateProperty.removeListener(listener);
			liveSearchPredicateProperty.removeListener(listener);
			numbersTextPredicateProperty.removeListener(listener);
		}

		// A change listener added here is notified by each property on its own, so it receives
		// that property's old and new predicate, not the combined one.
		@Override
		public void addListener(final ChangeListener<? super Predicate<? super QuestionResponse>> listener) {
			fromNumberPredicateProperty.addListener(listener);
			toNumberPredicateProperty.addListener(listener);
			filterTextPredicateProperty.addListener(listener);
			fromDatePredicateProperty.addListener(listener);
			toDatePredicateProperty.addListener(listener);
			questionsPredicateProperty.addListener(listener);
			responsesPredicateProperty.addListener(listener);
			liveSearchPredicateProperty.addListener(listener);
			numbersTextPredicateProperty.addListener(listener);
		}

		// Mirrors the change-listener registration above, property for property.
		@Override
		public void removeListener(final ChangeListener<? super Predicate<? super QuestionResponse>> listener) {
			fromNumberPredicateProperty.removeListener(listener);
			toNumberPredicateProperty.removeListener(listener);
			filterTextPredicateProperty.removeListener(listener);
			fromDatePredicateProperty.removeListener(listener);
			toDatePredicateProperty.removeListener(listener);
			questionsPredicateProperty.removeListener(listener);
			responsesPredicateProperty.removeListener(listener);
			liveSearchPredicateProperty.removeListener(listener);
			numbersTextPredicateProperty.removeListener(listener);
		}
	};

	/**
	 * Only stores the helper and the settings; no node is known and no listener exists until
	 * createListeners and addListeners run.
	 */
	public HomeFxmlHelper(final FxmlHelper fxmlHelper, UserSettings userSettings) {
		super(fxmlHelper);
		this.userSettings = userSettings;
	}

	/**
	 * Set the controller.
	 *
	 */
	@Override
	protected void setController() {
		// Fetched from the FxmlHelper rather than passed in, so the controller must already be
		// registered there when this runs.
		homeController = getFxmlHelper().getHomeController();
	}

	/**
	 * not used
	 */
	@Override
	protected void resetFxmlHelper() {
	}

	/**
	 * Create any Listeners.
	 *
	 */
	@Override
	protected void createListeners() {

		keySoundEventHandler = event -> {
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.KEY_STROKE);
		};

		buttonSoundMouseEventHandler = event -> {
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.BUTTON);
		};

		tickSoundEventHandler = event -> {
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.TICK);
		};

		// Passes the new visibility of either watched node straight to the controller.
		homeProgressVisibilityListener = (observable, oldValue, newValue) -> homeController
				.homeProgressVisibility(newValue);

		// Rejects any edit that leaves non-digits or more than 15 characters by writing the old
		// value back into the TextField, which it finds as the bean of the text property. Example:
		// typing "a" after "12" restores "12". The restore fires this listener again with a valid
		// value, and an empty field matches \d*, so it is allowed.
		numberTextListener = (observable, oldValue, newValue) -> {
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.KEY_STROKE);
			if (!newValue.matches("\\d*") || newValue.length() > 15) {
				((TextField) ((StringProperty) observable).getBean()).setText(oldValue);
			}
		};

		// Each list cell shows only the item's number, gets its own context menu, and gets a mouse
		// filter that takes over selection from the ListView.
		qrSelectedListViewCellFactory = new Callback<ListView<QuestionResponse>, ListCell<QuestionResponse>>() {
			@Override
			public ListCell<QuestionResponse> call(final ListView<QuestionResponse> param) {
				final ListCell<QuestionResponse> cell = new ListCell<QuestionResponse>() {
					@Override
					protected void updateItem(final QuestionResponse item, final boolean empty) {
						// super.updateItem runs first so the cell's empty and item state is
						// current before the text is set.
						super.updateItem(item, empty);
						// Cells are reused, so a cell that loses its item must drop its text and
						// graphic, or it would keep showing a stale number.
						if (item != null) {
							setText(String.valueOf(item.getNumber()));
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
				// One menu per cell. Its handlers capture this cell and read cell.getItem() when
				// clicked, so actions apply to whatever item the cell shows at that moment.
				final ContextMenu cellMenu = new ContextMenu();

				final MenuItem selectAll = new MenuItem(
						getFxmlHelper().getString("home.listview.contextMenu.selectAll"));
				selectAll.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						// Every menu action stores its item first; only the row actions that open
						// a confirmation rely on it later, in confirmMessage.
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						getFxmlHelper().execute(() -> {
							// The table selection is cleared so the text area is built only from
							// the side list's selection.
							qrTableView.getSelectionModel().clearSelection();
							qrSelectedListView.getSelectionModel().selectAll();
							// DocumentMaker builds the text-area content from every item now
							// selected in the side list.
							documentMaker.setTextAreaText(qrSelectedListView.getSelectionModel().getSelectedItems());
							getFxmlHelper().showProgressIndicator(false);
						});
					}
				});

				final MenuItem addRelatedItem = new MenuItem(
						getFxmlHelper().getString("home.listview.contextMenu.addRelatedItem"));
				addRelatedItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						// The work goes to execute but is posted back with Platform.runLater, so
						// the observable list changes on the FX thread.
						getFxmlHelper().execute(() -> Platform.runLater(() -> {
							// Each related number is resolved through getQR. Items already in the
							// list are skipped, so using the action again adds nothing new.
							final Iterator<Integer> iterator = cell.getItem().getRelatedQA();
							Integer relatedQR;
							QuestionResponse rQR;
							while (iterator.hasNext()) {
								relatedQR = iterator.next();
								rQR = getFxmlHelper().getQR(relatedQR);
								if (!qrSelectedListObservable.contains(rQR)) {
									qrSelectedListObservable.add(rQR);
								}
							}
							getFxmlHelper().showProgressIndicator(false);
						}));
					}
				});

				// Disabled while the side list has no selected item.
				addRelatedItem.disableProperty()
						.bind(qrSelectedListView.getSelectionModel().selectedItemProperty().isNull());

				final MenuItem removeItem = new MenuItem(
						getFxmlHelper().getString("home.listview.contextMenu.removeItem"));
				removeItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						getFxmlHelper().execute(() -> Platform.runLater(() -> {
							// Removes the item under the clicked cell, which can differ from the
							// selected one, then clears the selection and the text area.
							qrSelectedListObservable.remove(cell.getItem());
							qrSelectedListView.getSelectionModel().clearSelection();
							documentMaker.setTextAreaText(null);
							getFxmlHelper().showProgressIndicator(false);
						}));
					}
				});

				// Disable remove and Add Related Items menu if there is no selection.
				removeItem.disableProperty()
						.bind(qrSelectedListView.getSelectionModel().selectedItemProperty().isNull());

				final MenuItem removeAll = new MenuItem(
						getFxmlHelper().getString("home.listview.contextMenu.removeAll"));
				removeAll.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						getFxmlHelper().execute(() -> Platform.runLater(() -> {
							// Empties the side list and the text area in one step on the FX
							// thread.
							qrSelectedListObservable.clear();
							qrSelectedListView.getSelectionModel().clearSelection();
							documentMaker.setTextAreaText(null);
							getFxmlHelper().showProgressIndicator(false);
						}));
					}
				});

				final MenuItem saveList = new MenuItem(
						getFxmlHelper().getString("home.listview.contextMenu.saveList"));
				saveList.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						// The dialog opens on the FX thread inside the handler; only the save runs
						// through execute.
						getFxmlHelper().showProgressIndicator(true);
						// Create a FileChooser
						final FileChooser fileChooser = new FileChooser();
						// Give the FileChooser a Title
						fileChooser.setTitle(getFxmlHelper().getString("home.filechooser.save"));
						// Set the Initial fileChooser name
						fileChooser.setInitialFileName("backupListFile");
						// Start the file chooser in the given directory
						fileChooser.setInitialDirectory(new File(SAVE_FILES_FOLDER));
						// Define the Extensions when opening the FileChooser
						fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("A&M List Files", "*" + QR_OBJECT_LIST_SAVE_FILE_TYPE));
						// Open the FileChooser
						final File selectedFile = fileChooser.showSaveDialog(StartProgram.getSecondaryStage());
						// If the dialog was cancelled, selectedFile is null and nothing is saved,
						// but the progress indicator is still hidden.
						getFxmlHelper().execute(() -> {
							if (selectedFile != null) {
								// The RememberList is built from the list view's items, which is
								// the sorted view, so higher numbers come first.
								getFxmlHelper().saveObject(new RememberList(qrSelectedListView.getItems()),
										selectedFile);
							}
							getFxmlHelper().showProgressIndicator(false);
						});
					}
				});

				final MenuItem loadList = new MenuItem(
						getFxmlHelper().getString("home.listview.contextMenu.loadList"));
				loadList.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						// The load action is handed to the controller with the original event.
						homeController.loadListContextMenuClick(event);
					}
				});

				// Fixes the order in which the actions appear in each cell's menu.
				cellMenu.getItems().addAll(addRelatedItem, removeItem, removeAll, selectAll, saveList, loadList);
				cell.setContextMenu(cellMenu);

				// Every press plays the radio sound. A press on a filled cell clears the table
				// selection, then sets the list selection by button and Ctrl state, rebuilds the
				// text area from it and consumes the event.
				cell.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
					ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.RADIO);
					if (!cell.isEmpty()) {
						qrTableView.getSelectionModel().clearSelection();
						final QuestionResponse qr = cell.getItem();
						// Primary button: Ctrl toggles this one item in or out of the selection.
						// Without Ctrl, pressing the only selected item deselects it; otherwise it
						// becomes the sole selection.
						if (event.getButton() == MouseButton.PRIMARY) {
							if (event.isControlDown()) {
								if (qrSelectedListView.getSelectionModel().getSelectedItems().contains(qr)) {
									// Deselects only this cell's index, leaving the rest of a
									// multi-selection intact.
									qrSelectedListView.getSelectionModel().clearSelection(cell.getIndex());
								} else {
									qrSelectedListView.getSelectionModel().select(qr);
								}
							} else {
								// Example: with [12] selected, pressing 12 clears the selection;
								// with [12, 7] selected, pressing 12 leaves only 12.
								if (qrSelectedListView.getSelectionModel().getSelectedItems().size() == 1
										&& qrSelectedListView.getSelectionModel().getSelectedItems().contains(qr)) {
									qrSelectedListView.getSelectionModel().clearSelection();
								} else {
									qrSelectedListView.getSelectionModel().clearSelection();
									qrSelectedListView.getSelectionModel().select(qr);
								}
							}
						} else if (event.getButton() == MouseButton.SECONDARY) {
							// Secondary button with Ctrl: if the item is already selected, the
							// whole selection collapses to it; otherwise it is added, so the menu
							// opens with this item selected.
							if (event.isControlDown()) {
								if (qrSelectedListView.getSelectionModel().getSelectedItems().contains(qr)) {
									qrSelectedListView.getSelectionModel().clearSelection();
								}
								qrSelectedListView.getSelectionModel().select(qr);
							} else {
								// Secondary button without Ctrl works like the plain primary
								// press: pressing the sole selected item clears the selection, and
								// anything else becomes the only selection.
								if (qrSelectedListView.getSelectionModel().getSelectedItems().size() == 1
										&& qrSelectedListView.getSelectionModel().getSelectedItems().contains(qr)) {
									qrSelectedListView.getSelectionModel().clearSelection();
								} else {
									qrSelectedListView.getSelectionModel().clearSelection();
									qrSelectedListView.getSelectionModel().select(qr);
								}
							}
						}
					} else {
						// A press on an empty cell clears the whole selection.
						qrSelectedListView.getSelectionModel().clearSelection();
					}
					// Runs after every branch, so the text area always matches the final list
					// selection, and is cleared when nothing is selected.
					documentMaker.setTextAreaText(qrSelectedListView.getSelectionModel().getSelectedItems());
					// Consuming the event stops the ListView from applying its default selection
					// on top of the one set above.
					event.consume();
				});
				return cell;
			}
		};

		// Shared by check boxes 18 (live search), 20 (questions) and 21 (responses). Empty search
		// text lifts the text filter. With live search on, text shorter than getSearchLetters
		// lifts it and longer text is applied. With live search off, turning the live-search box
		// off drops both text and number filters, while toggling another box re-applies the search
		// only if some filter is hiding items.
		checkBoxListener = (observable, oldValue, newValue) -> {
			// if there is no text, don't filter just show all the list items.
			final String text = textSearchStringProperty.get();
			if (text.isEmpty()) {
				filterTextPredicateProperty.set(s -> true);
			}
			// if there is text and live search is selected. Filter the list.
			else if (liveSearchBooleanProperty.get()) {
				// Length is measured after trim. With a minimum of 3, "ab " counts as 2 letters
				// and leaves the table unfiltered.
				if (text.trim().length() < userSettings.getSearchLetters()) {
					filterTextPredicateProperty.set(s -> true);
				}
				else {
					setPredicate(text);
				}
			} else {
				// if there is text and live search is unselected then Show all items and remove
				// the filtering.
				if (((CheckBox) ((BooleanProperty) observable).getBean()).getText()
						.equals(getFxmlHelper().getString("home.checkBox.liveSearch"))) {
					// The live-search box is recognised by its localized label, so it turning off
					// removes the text and number filters at once.
					filterTextPredicateProperty.set(s -> true);
					numbersTextPredicateProperty.set(s -> true);
				}
				// If there is text in filtered list and live search is unselected then filter
				// the list.
				else if (qrFilteredData.size() != qrObservable.size()) {
					// Different sizes mean some predicate is hiding items, whether text, date or
					// number. Re-applying the text then picks up the new question and response
					// flags.
					setPredicate(text);
				}
			}
		};
		/*
		 * Filters the table whenever the search text changes while live search is
		 * selected. Text starting with "=" searches by numbers, which can be separated
		 * by "-". Other text is split on "[]" and searched in questions and responses.
		 */
		filterSearchTextListener = (observable, oldValue, newValue) -> {
			// Play sound for user.
			ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.KEY_STROKE);

			// If live search is checked and the text is at least searchLetters long make the search.
			if (liveSearchBooleanProperty.get() && newValue != null && newValue.trim().length() >= userSettings.getSearchLetters()){
				// The untrimmed value is passed on, so a leading "=" still selects number search.
				setPredicate(newValue);
			}
			// Then remove the predicates.
			else {
				// Only the text and number predicates are reset here; date and number-range
				// filters stay in place.
				filterTextPredicateProperty.set(s -> true);
				numbersTextPredicateProperty.set(s -> true);
			}
		};
		// Play a key sound when the highlight text changes.
		highlightTextListener = (observable, oldValue, newValue) -> ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.KEY_STROKE);
		// Adding a day makes the lower bound inclusive: an item dated on the chosen day D passes
		// because D is before D+1, while one dated D-1 fails because D is not before D.
		fromDateListener = (observable, oldValue, newValue) -> {
			// Remove any filter if newvalue is null.
			if (newValue == null) {
				fromDatePredicateProperty.set(s -> true);
			} else {
				// The lambda captures this newValue, so each date change installs a new predicate
				// and re-filters the table.
				fromDatePredicateProperty.set(s -> newValue.isBefore(s.getDate().plusDays(1)));
			}
		};
		toDateListener = (observable, oldValue, newValue) -> {
			// Remove any filter if newvalue is null.
			if (newValue == null) {
				toDatePredicateProperty.set(s -> true);
			} else {
				// Inclusive upper bound: an item dated on the chosen day passes because its date
				// is before that day plus one.
				toDatePredicateProperty.set(s -> s.getDate().isBefore(newValue.plusDays(1)));
			}
		};
		// Fires on any change to the filtered list, from a new predicate or from a change to the
		// source. It clears the table selection and the text area, sets the select-all disable
		// flag, and updates the count label later on the FX thread.
		qrFilteredDataListener = observable -> {
			// Clear the table selection.
			qrTableView.getSelectionModel().clearSelection();
			// Clear the text area in Home.
			textAreaStringProperty.setValue("");
			// Example with getSearchResultsAll of 200: 0 matches gives true, 150 gives false and
			// 250 gives true; true disables the bound button.
			selectAllBooleanProperty.set(qrFilteredData.isEmpty() || (qrFilteredData.size() > userSettings.getSearchResultsAll()));
			// Update numberstring to the number of items in the table so the user can see
			// there filter.
			Platform.runLater(() -> numberIntegerProperty.set(observable.getList().size()));
		};

		// Inside the anonymous handlers below, this refers to the handler, so this reference
		// passes the helper as the dialog caller and confirmMessage here receives the answer.
		final HomeFxmlHelper homeFxmlhelper = this;
		// Each row gets its own menu. Its handlers read row.getItem() when clicked, so a reused
		// row acts on the item it shows at that moment.
		qrTableHandler = new Callback<TableView<QuestionResponse>, TableRow<QuestionResponse>>() {
			@Override
			public TableRow<QuestionResponse> call(final TableView<QuestionResponse> tableView) {
				final TableRow<QuestionResponse> row = new TableRow<>();
				final ContextMenu rowMenu = new ContextMenu();

				final MenuItem printPdfItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.printPdf"));
				printPdfItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						getFxmlHelper().execute(() -> {
							// The boolean flag is the only difference between this action and the
							// Word one.
							documentMaker.createFile(row.getItem(), true);
							getFxmlHelper().showProgressIndicator(false);
						});
					}
				});

				final MenuItem printWordItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.printWord"));
				printWordItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						getFxmlHelper().execute(() -> {
							documentMaker.createFile(row.getItem(), false);
							getFxmlHelper().showProgressIndicator(false);
						});
					}
				});

				final MenuItem editItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.editItem"));
				editItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						// Opens the edit pane for the row item; the progress indicator shown above
						// is not hidden in this handler.
						getFxmlHelper().getEditController().setStackPaneVisibility(homeController, true,
								row.getItem());
					}
				});

				final MenuItem resetItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.resetItem"));
				resetItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						// Opens a confirmation that carries the row item. confirmMessage reads the
						// item back and uses menuItem's text to choose the action.
						getFxmlHelper().showMessage(true, new MessageCallerType(false, homeFxmlhelper,
								MessageCallerType.MessageTypeEnum.CONFIRM, "message.home.menuitem.reset", 0.74, 0.808, row.getItem()));
					}
				});

				final MenuItem resetFromBackupItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.resetFromBackupItem"));
				resetFromBackupItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						// confirmMessage tells this action apart from plain reset only by
						// menuItem's text, so the menu labels must stay distinct.
						getFxmlHelper().showMessage(true, new MessageCallerType(false, homeFxmlhelper,
								MessageCallerType.MessageTypeEnum.CONFIRM, "message.home.menuitem.reset", 0.74, 0.808, row.getItem()));
					}
				});

				final MenuItem deleteItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.deleteItem"));
				deleteItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						getFxmlHelper().showProgressIndicator(true);
						// Deletion happens only after the user confirms, in confirmMessage.
						getFxmlHelper().showMessage(true, new MessageCallerType(false, homeFxmlhelper,
								MessageCallerType.MessageTypeEnum.CONFIRM, "message.home.menuitem.delete", 0.74, 0.808, row.getItem()));
					}
				});

				final MenuItem addListItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.addlist"));
				addListItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						// Adds every selected table row, not only the clicked one, and skips items
						// already in the side list; it runs on the calling thread with no progress
						// indicator.
						for (final QuestionResponse qr : qrTableView.getSelectionModel().getSelectedItems()) {
							if (!qrSelectedListObservable.contains(qr)) {
								qrSelectedListObservable.add(qr);
							}
						}
					}
				});

				final MenuItem addListAndRelevantItem = new MenuItem(
						getFxmlHelper().getString("home.table.contextMenu.addRelatedQAlist"));
				addListAndRelevantItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent event) {
						menuItem = (MenuItem) event.getSource();
						Iterator<Integer> iterator;
						Integer relatedQR;
						QuestionResponse rQR;
						// Adds each selected item and then its related items, resolved through
						// getQR, with the same duplicate check applied to both.
						for (final QuestionResponse qr : qrTableView.getSelectionModel().getSelectedItems()) {
							if (!qrSelectedListObservable.contains(qr)) {
								qrSelectedListObservable.add(qr);
							}

							iterator = qr.getRelatedQA();
							while (iterator.hasNext()) {
								relatedQR = iterator.next();
								rQR = getFxmlHelper().getQR(relatedQR);
								if (!qrSelectedListObservable.contains(rQR)) {
									qrSelectedListObservable.add(rQR);
								}
							}
						}
					}
				});

				// Add the items to the row menu.
				rowMenu.getItems().addAll(printPdfItem, printWordItem, editItem, resetItem, resetFromBackupItem,
						deleteItem, addListItem, addListAndRelevantItem);

				// Set context menu on row, but use a binding to make it only show for non-empty
				// rows:
				row.contextMenuProperty()
						.bind(Bindings.when(Bindings.isNotNull(row.itemProperty())).then(rowMenu).otherwise((ContextMenu) null));

				// Any click on a row clears the side-list selection and rebuilds the text area
				// from the table selection. A single click on a filled row plays a sound; a click
				// on an empty row while something is selected clears the table selection and the
				// text area.
				row.setOnMouseClicked(event -> {
					getFxmlHelper().showProgressIndicator(true);
					qrSelectedListView.getSelectionModel().clearSelection();
					documentMaker.setTextAreaText(null);
					getFxmlHelper().showProgressIndicator(false);
					documentMaker.setTextAreaText(tableView.getSelectionModel().getSelectedItems());
					if ((event.getButton() == MouseButton.SECONDARY) && !row.isEmpty()) {
						// Nothing more to do for a right click on a filled row.
					} else if (event.getClickCount() == 2 && !row.isEmpty()) {
						// Nothing more to do for a double click on a filled row.
					} else if (event.getClickCount() == 1 && !row.isEmpty()) {
						ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.PRESSED);
					} else if (row.isEmpty() && tableView.getSelectionModel().getSelectedItem() != null) {
						tableView.getSelectionModel().clearSelection();
						textAreaStringProperty.setValue("");
					}
				});
				return row;
			}
		};

		// PropertyValueFactory finds the value by name on QuestionResponse through a
		// numberProperty() method or a getNumber() getter; if the name matches neither, the column
		// shows nothing and no compile error appears.
		qrNumberValueFactory = new PropertyValueFactory<>("number");
		qrQuestionValueFactory = new PropertyValueFactory<>("question");
		qrResponseValueFactory = new PropertyValueFactory<>("response");
		qrFilenameValueFactory = new PropertyValueFactory<>("fileName");
		qrDateValueFactory = new PropertyValueFactory<>("date");

		// Empty cells also reset their style, so a reused cell never carries styling from a
		// previous row.
		qrNumberCellFactory = new Callback<TableColumn<QuestionResponse, Integer>, TableCell<QuestionResponse, Integer>>() {
			@Override
			public TableCell<QuestionResponse, Integer> call(final TableColumn<QuestionResponse, Integer> column) {
				final TableCell<QuestionResponse, Integer> cell = new TableCell<QuestionResponse, Integer>() {
					@Override
					protected void updateItem(final Integer item, final boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							setText(String.valueOf(item));
						} else {
							setText("");
							setGraphic(null);
							setStyle("");
						}
					}
				};
				return cell;
			}
		};

		qrQuestionCellFactory = new Callback<TableColumn<QuestionResponse, String>, TableCell<QuestionResponse, String>>() {
			@Override
			public TableCell<QuestionResponse, String> call(final TableColumn<QuestionResponse, String> column) {
				final TableCell<QuestionResponse, String> cell = new TableCell<QuestionResponse, String>() {
					@Override
					protected void updateItem(final String item, final boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							setText(item);
							// The tooltip item is looked up by the cell's index in the table's
							// items, which is the sorted, filtered view, so it matches the row
							// shown. A new Tooltip is built on each update.
							setTooltip(getCustomTooltip(getTableView().getItems().get(getIndex())));
							setStyle("-fx-alignment: center-left;");
						} else {
							setText("");
							setGraphic(null);
							setStyle("");
							setTooltip(null);
						}
					}
				};
				return cell;
			}
		};

		qrResponseCellFactory = new Callback<TableColumn<QuestionResponse, String>, TableCell<QuestionResponse, String>>() {
			@Override
			public TableCell<QuestionResponse, String> call(final TableColumn<QuestionResponse, String> column) {
				final TableCell<QuestionResponse, String> cell = new TableCell<QuestionResponse, String>() {
					@Override
					protected void updateItem(final String item, final boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							setText(item);
							setTooltip(getCustomTooltip(getTableView().getItems().get(getIndex())));
							setStyle("-fx-alignment: center-left;");
						} else {
							setText("");
							setGraphic(null);
							setStyle("");
							setTooltip(null);
						}
					}
				};
				return cell;
			}
		};
		qrFilenameCellFactory = new Callback<TableColumn<QuestionResponse, String>, TableCell<QuestionResponse, String>>() {
			@Override
			public TableCell<QuestionResponse, String> call(final TableColumn<QuestionResponse, String> column) {
				final TableCell<QuestionResponse, String> cell = new TableCell<QuestionResponse, String>() {
					@Override
					protected void updateItem(final String item, final boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							// Shows only the part after the last backslash: "dir\sub\file.doc"
							// becomes "file.doc". With no backslash, lastIndexOf gives -1, the
							// start becomes 0, and the whole string is shown.
							setText(item.substring(item.lastIndexOf("\\") + 1));
							setStyle("-fx-text-fill: #62daff; -fx-underline: true;");
						} else {
							setText("");
							setGraphic(null);
							setStyle("");
						}
					}
				};
				// Update the style class of the cell while the mouse is over it.
				cell.addEventFilter(MouseEvent.MOUSE_ENTERED, event -> {
					// Adds the hover style class only over filled cells.
					if (cell.getItem() != null) {
						cell.getStyleClass().add("pane-table-mouseover-cell");
					}
				});
				cell.addEventFilter(MouseEvent.MOUSE_EXITED, event -> {
					if (cell.getItem() != null) {
						// remove takes out one occurrence, which balances the single add on enter.
						cell.getStyleClass().remove("pane-table-mouseover-cell");
					}
				});
				// add a filter to open pdf or word document.
				cell.addEventFilter(MouseEvent.MOUSE_CLICKED, event -> {
					// The sound plays on every click, including clicks on empty cells and
					// secondary clicks.
					ProgramSounds.playSoundClip(ProgramSounds.SOUNDTYPE.PRESSED);
					// Any click other than a secondary one on a filled cell opens the file with
					// the desktop's associated application, on the worker as the exports do: on
					// this thread the desktop call never returns. An IOException from that is
					// logged at WARN.
					if (!cell.isEmpty() && (event.getButton() != MouseButton.SECONDARY)) {
						// The File uses the full path stored in the cell, not the shortened name
						// shown.
						final File file = new File(cell.getItem());
						getFxmlHelper().execute(() -> {
							try {
								Desktop.getDesktop().open(file);
							} catch (final IOException e) {
								e.printStackTrace();
								getFxmlHelper().logError(Level.WARN,
										e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
							}
						});
					}
				});
				return cell;
			}
		};

		qrDateCellFactory = new Callback<TableColumn<QuestionResponse, LocalDate>, TableCell<QuestionResponse, LocalDate>>() {
			@Override
			public TableCell<QuestionResponse, LocalDate> call(
					final TableColumn<QuestionResponse, LocalDate> column) {
				final TableCell<QuestionResponse, LocalDate> cell = new TableCell<QuestionResponse, LocalDate>() {
					@Override
					protected void updateItem(final LocalDate item, final boolean empty) {
						super.updateItem(item, empty);
						// Only emptiness is tested; the date is formatted with the helper's
						// formatter number 1.
						if (!empty) {
							setText(getFxmlHelper().getDateFormatter(1).format(item));
						} else {
							setText("");
							setGraphic(null);
							setStyle("");
						}
					}
				};
				return cell;
			}
		};

	}

	/**
	 * The nodes array is indexed by position: 1 table; 2, 3, 8, 6, 7 the number, question,
	 * response, file-name and date columns; 4 and 5 progress nodes; 14 text input; 18, 20, 21, 26
	 * check boxes; 23, 24 number fields; 25 search field; 27, 28 date pickers; 33 side list; 35
	 * highlight input. createListeners must have run first.
	 */
	@Override
	public void addListeners(final Object... nodes) {
		((Node) nodes[4]).visibleProperty().addListener(homeProgressVisibilityListener);
		((Node) nodes[5]).visibleProperty().addListener(homeProgressVisibilityListener);

		((TextInputControl) nodes[14]).setOnKeyTyped(keySoundEventHandler);

		// Stored before the factories are installed, because the row and cell handlers refer to
		// qrTableView.
		qrTableView = (TableView<QuestionResponse>) nodes[1];
		// DocumentMaker shares textAreaStringProperty, so whatever it writes appears in the bound
		// text area.
		documentMaker = new DocumentMaker(getFxmlHelper(), qrTableView, textAreaStringProperty);
		qrTableView.setRowFactory(qrTableHandler);

		((TableColumn<QuestionResponse, Integer>) nodes[2]).setCellValueFactory(qrNumberValueFactory);
		((TableColumn<QuestionResponse, String>) nodes[3])
				.setCellValueFactory(qrQuestionValueFactory);
		((TableColumn<QuestionResponse, String>) nodes[8])
				.setCellValueFactory(qrResponseValueFactory);
		((TableColumn<QuestionResponse, String>) nodes[6])
				.setCellValueFactory(qrFilenameValueFactory);
		((TableColumn<QuestionResponse, LocalDate>) nodes[7]).setCellValueFactory(qrDateValueFactory);

		((TableColumn<QuestionResponse, Integer>) nodes[2]).setCellFactory(qrNumberCellFactory);
		((TableColumn<QuestionResponse, String>) nodes[3])
				.setCellFactory(qrQuestionCellFactory);
		((TableColumn<QuestionResponse, String>) nodes[8])
				.setCellFactory(qrResponseCellFactory);
		((TableColumn<QuestionResponse, String>) nodes[6])
				.setCellFactory(qrFilenameCellFactory);
		((TableColumn<QuestionResponse, LocalDate>) nodes[7])
				.setCellFactory(qrDateCellFactory);

		((TextInputControl) nodes[23]).textProperty().addListener(numberTextListener);
		((TextInputControl) nodes[24]).textProperty().addListener(numberTextListener);

		((TextInputControl) nodes[25]).textProperty().addListener(filterSearchTextListener);

		((DatePicker) nodes[27]).valueProperty().addListener(fromDateListener);
		((DatePicker) nodes[28]).valueProperty().addListener(toDateListener);

		((DatePicker) nodes[27]).getEditor().setOnKeyTyped(keySoundEventHandler);
		((DatePicker) nodes[28]).getEditor().setOnKeyTyped(keySoundEventHandler);

		((DatePicker) nodes[27]).setOnMouseClicked(buttonSoundMouseEventHandler);
		((DatePicker) nodes[28]).setOnMouseClicked(buttonSoundMouseEventHandler);

		((CheckBox) nodes[18]).selectedProperty().addListener(checkBoxListener);
		((CheckBox) nodes[20]).selectedProperty().addListener(checkBoxListener);
		((CheckBox) nodes[21]).selectedProperty().addListener(checkBoxListener);

		// Set check box on actions.
		((CheckBox) nodes[18]).setOnAction(tickSoundEventHandler);
		((CheckBox) nodes[20]).setOnAction(tickSoundEventHandler);
		((CheckBox) nodes[21]).setOnAction(tickSoundEventHandler);
		((CheckBox) nodes[26]).setOnAction(tickSoundEventHandler);

		// Add listener to the filteredList.
		qrFilteredData.addListener(qrFilteredDataListener);

		// Get listview from GUI.
		qrSelectedListView = (ListView<QuestionResponse>) nodes[33];
		// Installs the cell factory that carries the per-cell menus and the custom press handling.
		qrSelectedListView.setCellFactory(qrSelectedListViewCellFactory);
		// The list shows the sorted view, so anything added to qrSelectedListObservable appears at
		// once in number order.
		qrSelectedListView.setItems(qrSortedSelectedList);

		// Sort the selected listview.
		qrSortedSelectedList.setComparator(new Comparator<QuestionResponse>() {
			// Sorts by number, highest first: comparing 5 with 12 gives 12 - 5 = 7, which is
			// positive, so 5 goes after 12. If either item is null, the result is -1.
			@Override
			public int compare(final QuestionResponse qr1, final QuestionResponse qr2) {
						if (qr1 != null && qr2 != null) {
							return qr2.getNumber() - qr1.getNumber();
						}
						return -1;
					}
		});
		// True while items are selected in the listview.
		disableButtonBinding = new BooleanBinding() {
			{
				// Binding to the selected-items list makes it recompute whenever the list
				// selection changes.
				super.bind(qrSelectedListView.getSelectionModel().getSelectedItems());
			}

			@Override
			protected boolean computeValue() {
				if (qrSelectedListView.getSelectionModel().getSelectedItems().size() == 0) {
					return false;
				}
				return true;
			}
		};

		((TextInputControl) nodes[35]).textProperty().addListener(highlightTextListener);
	}

	/**
	 * Mirrors addListeners index for index; qrTableView, qrSelectedListView and documentMaker keep
	 * their last values.
	 */
	@Override
	public void removeListeners(final Object... nodes) {
		((Node) nodes[4]).visibleProperty().removeListener(homeProgressVisibilityListener);
		((Node) nodes[5]).visibleProperty().removeListener(homeProgressVisibilityListener);

		((TextInputControl) nodes[14]).setOnKeyTyped(null);

		((TableView<QuestionResponse>) nodes[1]).setRowFactory(null);

		((TableColumn<QuestionResponse, Integer>) nodes[2]).setCellValueFactory(null);
		((TableColumn<QuestionResponse, String>) nodes[3]).setCellValueFactory(null);
		((TableColumn<QuestionResponse, String>) nodes[8]).setCellValueFactory(null);
		((TableColumn<QuestionResponse, String>) nodes[6]).setCellValueFactory(null);
		((TableColumn<QuestionResponse, LocalDate>) nodes[7]).setCellValueFactory(null);

		((TableColumn<QuestionResponse, Integer>) nodes[2]).setCellFactory(null);
		((TableColumn<QuestionResponse, String>) nodes[3]).setCellFactory(null);
		((TableColumn<QuestionResponse, String>) nodes[8]).setCellFactory(null);
		((TableColumn<QuestionResponse, String>) nodes[6]).setCellFactory(null);
		((TableColumn<QuestionResponse, LocalDate>) nodes[7]).setCellFactory(null);

		((TextInputControl) nodes[23]).textProperty().removeListener(numberTextListener);
		((TextInputControl) nodes[24]).textProperty().removeListener(numberTextListener);

		((TextInputControl) nodes[25]).textProperty().removeListener(filterSearchTextListener);

		((DatePicker) nodes[27]).valueProperty().removeListener(fromDateListener);
		((DatePicker) nodes[28]).valueProperty().removeListener(toDateListener);

		((DatePicker) nodes[27]).getEditor().setOnKeyTyped(null);
		((DatePicker) nodes[28]).getEditor().setOnKeyTyped(null);

		((DatePicker) nodes[27]).setOnMouseClicked(null);
		((DatePicker) nodes[28]).setOnMouseClicked(null);

		((CheckBox) nodes[18]).selectedProperty().removeListener(checkBoxListener);
		((CheckBox) nodes[20]).selectedProperty().removeListener(checkBoxListener);
		((CheckBox) nodes[21]).selectedProperty().removeListener(checkBoxListener);

		((CheckBox) nodes[18]).setOnAction(null);
		((CheckBox) nodes[20]).setOnAction(null);
		((CheckBox) nodes[21]).setOnAction(null);
		((CheckBox) nodes[26]).setOnAction(null);

		// Only the listener is removed; the master and filtered lists keep their contents.
		qrFilteredData.removeListener(qrFilteredDataListener);

		((ListView<QuestionResponse>) nodes[33]).setCellFactory(null);
		((ListView<QuestionResponse>) nodes[33]).setItems(null);

		// Remove the sorting of the selected listview.
		qrSortedSelectedList.setComparator(null);

		((TextInputControl) nodes[35]).textProperty().removeListener(highlightTextListener);

	}

	/**
	 * Uses the same index map as addListeners. Columns start at 7, 28, 28, 20 and 15 percent of
	 * the table width; each header StackPane follows its column's width minus 15, and its Label
	 * follows the pane. disableButtonBinding must already exist, so addListeners has to run first.
	 */
	@Override
	public void bindProperties(final Object... properties) {
		// Set the width of the columns on TableView.
		final TableView<QuestionResponse> qrTable = ((TableView<QuestionResponse>) properties[1]);
		((TableColumn<QuestionResponse, Integer>) properties[2])
				.prefWidthProperty().bind(qrTable.widthProperty().multiply(0.07));
		((TableColumn<QuestionResponse, String>) properties[3]).prefWidthProperty()
				.bind(qrTable.widthProperty().multiply(0.28));
		((TableColumn<QuestionResponse, String>) properties[8]).prefWidthProperty()
				.bind(qrTable.widthProperty().multiply(0.28));
		((TableColumn<QuestionResponse, String>) properties[6]).prefWidthProperty()
				.bind(qrTable.widthProperty().multiply(0.2));
		((TableColumn<QuestionResponse, LocalDate>) properties[7]).prefWidthProperty()
				.bind(qrTable.widthProperty().multiply(0.15));

		((StackPane) properties[11]).prefWidthProperty().bind(
				((TableColumn<QuestionResponse, Integer>) properties[2]).widthProperty()
						.subtract(15));
		((Label) ((StackPane) properties[11]).getChildren().get(0)).prefWidthProperty()
				.bind(((StackPane) properties[11]).prefWidthProperty());
		((StackPane) properties[12]).prefWidthProperty().bind(
				((TableColumn<QuestionResponse, String>) properties[3]).widthProperty()
						.subtract(15));
		((Label) ((StackPane) properties[12]).getChildren().get(0)).prefWidthProperty()
				.bind(((StackPane) properties[12]).prefWidthProperty());

		((StackPane) properties[9]).prefWidthProperty().bind(
				((TableColumn<QuestionResponse, String>) properties[8]).widthProperty()
						.subtract(15));
		((Label) ((StackPane) properties[9]).getChildren().get(0)).prefWidthProperty()
				.bind(((StackPane) properties[9]).prefWidthProperty());

		((StackPane) properties[15]).prefWidthProperty().bind(
				((TableColumn<QuestionResponse, String>) properties[6]).widthProperty()
						.subtract(15));
		((Label) ((StackPane) properties[15]).getChildren().get(0)).prefWidthProperty()
				.bind(((StackPane) properties[15]).prefWidthProperty());

		((StackPane) properties[16]).prefWidthProperty().bind(
				((TableColumn<QuestionResponse, LocalDate>) properties[7]).widthProperty()
						.subtract(15));
		((Label) ((StackPane) properties[16]).getChildren().get(0)).prefWidthProperty()
				.bind(((StackPane) properties[16]).prefWidthProperty());

		// The date column takes the remaining width of the table.
		((TableColumn<QuestionResponse, LocalDate>) properties[7]).prefWidthProperty()
				.bind(qrTable.widthProperty().subtract(((TableColumn<QuestionResponse, Integer>) properties[2]).widthProperty())
						.subtract(((TableColumn<QuestionResponse, String>) properties[3]).widthProperty())
						.subtract(((TableColumn<QuestionResponse, String>) properties[8]).widthProperty())
						.subtract(((TableColumn<QuestionResponse, String>) properties[6]).widthProperty())
						.subtract(21));

		// Sort the Table columns.
		qrSortedData.comparatorProperty().bind(qrTable.comparatorProperty());
		// Set the table items.
		qrTable.setItems(qrSortedData);
		// Filtering.
		qrFilteredData.predicateProperty().bind(observablePredicate);
		// Sort by the number column.
		((TableColumn<QuestionResponse, Integer>) properties[2])
				.setComparator(new Comparator<Integer>() {

					// Orders numbers ascending with Integer.compare; if either value is null, the
					// result is -1.
					@Override
					public int compare(final Integer code1, final Integer code2) {
						if (code1 != null && code2 != null) {
							return Integer.compare(code1, code2);
						}
						return -1;
					}
				});
		// Putting the number column in the sort order makes the table open sorted by number; the
		// table's comparator then reaches qrSortedData through the binding.
		qrTable.getSortOrder().addAll((TableColumn<QuestionResponse, Integer>) properties[2]);

		// Disable the buttons while the text area is empty.
		((Button) properties[17]).disableProperty()
				.bind(((TextArea) properties[14]).textProperty().isEmpty());
		((Button) properties[13]).disableProperty()
				.bind(((TextArea) properties[14]).textProperty().isEmpty());

		((Button) properties[30]).disableProperty().bind(selectAllBooleanProperty);

		((Label) properties[10]).textProperty().bind(numberIntegerProperty.asString());

		((Button) properties[29]).disableProperty()
				.bind(((TextField) properties[25]).textProperty().isEmpty()
						.or(((CheckBox) properties[18]).selectedProperty()));

		((TextArea) properties[14]).textProperty().bind(textAreaStringProperty);

		((ProgressBar) (properties[31])).progressProperty().bind(getFxmlHelper().progressProperty());
		((Text) (properties[32])).textProperty().bind(getFxmlHelper().progressTextProperty());

		// The check-box flags the listeners read are bound here. Until bindProperties runs they
		// keep their defaults: live search off, questions and responses on.
		liveSearchBooleanProperty.bind(((CheckBox) properties[18]).selectedProperty());
		// Bind questionsCheckBox selection to QuestionBooleanProperty and response to
		// ResponseBooleanPropery
		questionsBooleanProperty.bind(((CheckBox) properties[20]).selectedProperty());
		responsesBooleanProperty.bind(((CheckBox) properties[21]).selectedProperty());
		// After this, the highlight input nodes[35] is enabled only while box 26 is selected and
		// box 36 is not, and box 36 is enabled only while box 26 is selected.
		textSearchStringProperty.bind(((TextField) properties[25]).textProperty());

		((TextInputControl) properties[35]).disableProperty().bind(((CheckBox) properties[26]).selectedProperty()
				.not().or(((CheckBox) properties[36]).selectedProperty()));
		((CheckBox) properties[36]).disableProperty()
				.bind(((CheckBox) properties[26]).selectedProperty().not());

		((GridPane) properties[34]).disableProperty().bind(disableButtonBinding);
	}

	/**
	 * Undoes bindProperties with the same indices. The table loses its items and sort order;
	 * unbound properties, including the filter predicate, keep their last values.
	 */
	@Override
	public void unbindProperties(final Object... properties) {
		// Set the TableView.
		final TableView<QuestionResponse> qrTable = ((TableView<QuestionResponse>) properties[1]);
		// Remove TableView Column Width.
		((TableColumn<QuestionResponse, Integer>) properties[2])
				.prefWidthProperty().unbind();
		((TableColumn<QuestionResponse, String>) properties[3]).prefWidthProperty()
				.unbind();
		((TableColumn<QuestionResponse, String>) properties[8]).prefWidthProperty()
				.unbind();
		((TableColumn<QuestionResponse, String>) properties[6]).prefWidthProperty()
				.unbind();
		((TableColumn<QuestionResponse, LocalDate>) properties[7]).prefWidthProperty().unbind();

		((StackPane) properties[11]).prefWidthProperty().unbind();
		((Label) ((StackPane) properties[11]).getChildren().get(0)).prefWidthProperty()
				.unbind();
		((StackPane) properties[12]).prefWidthProperty().unbind();
		((Label) ((StackPane) properties[12]).getChildren().get(0)).prefWidthProperty()
				.unbind();

		((StackPane) properties[9]).prefWidthProperty().unbind();
		((Label) ((StackPane) properties[9]).getChildren().get(0)).prefWidthProperty()
				.unbind();

		((StackPane) properties[15]).prefWidthProperty().unbind();
		((Label) ((StackPane) properties[15]).getChildren().get(0)).prefWidthProperty()
				.unbind();

		((StackPane) properties[16]).prefWidthProperty().unbind();
		((Label) ((StackPane) properties[16]).getChildren().get(0)).prefWidthProperty()
				.unbind();

		((TableColumn<QuestionResponse, LocalDate>) properties[7]).prefWidthProperty().unbind();

		// Sort the Table columns
		qrSortedData.comparatorProperty().unbind();
		// Remove the table items.
		qrTable.setItems(null);
		// Filtering
		qrFilteredData.predicateProperty().unbind();

		((TableColumn<QuestionResponse, Integer>) properties[2]).setComparator(null);
		// Clearing the sort order matters because bindProperties adds the number column again each
		// time it runs.
		qrTable.getSortOrder().clear();
		// Unbind Buttons disable.
		((Button) properties[29]).disableProperty().unbind();
		((Button) properties[17]).disableProperty().unbind();
		((Button) properties[13]).disableProperty().unbind();
		((Button) properties[30]).disableProperty().unbind();
		// Unbind TextArea.
		((TextArea) properties[14]).textProperty().unbind();

		// Number of Items in Table label.
		((Label) properties[10]).textProperty().unbind();

		((ProgressBar) (properties[31])).progressProperty().unbind();
		((Text) (properties[32])).textProperty().unbind();

		// Once unbound, the live-search, questions, responses and search-text mirrors keep their
		// last values, which later listener calls would still read.
		liveSearchBooleanProperty.unbind();
		// Unbind questionsCheckBox selection to QuestionBooleanProperty and response to
		// ResponseBooleanPropery
		questionsBooleanProperty.unbind();
		responsesBooleanProperty.unbind();
		textSearchStringProperty.unbind();

		((TextInputControl) properties[35]).disableProperty().unbind();
		((CheckBox) properties[36]).disableProperty().unbind();

		((GridPane) properties[34]).disableProperty().unbind();
	}

	/**
	 * Called when a dialog closes without confirmation; it only hides the progress indicator that
	 * the row action showed, and closeApp is not used.
	 */
	@Override
	public void closeMessage(final boolean closeApp) {
		getFxmlHelper().showProgressIndicator(false);
	}

	/**
	 * Null until addListeners has run.
	 */
	public DocumentMaker getDocumentMaker() {
		return documentMaker;
	}

	/**
	 * Creates a tool tip for TableView.
	 * 
	 * @return a ToolTip
	 * 
	 */

	private Tooltip getCustomTooltip(final QuestionResponse questionResponse) {
		// The tooltip text comes from DocumentMaker using the paragraph setting, and its width
		// from the tooltip size setting.
		final Tooltip tt = new Tooltip(documentMaker.getQRText(questionResponse, userSettings.isToolTipParagraphe()));
		tt.setPrefWidth(userSettings.getToolTipSize());
		return tt;
	}

	/**
	 * Sets the observable predicate.
	 * 
	 * @param searchText
	 */
	public void setPredicate(final String searchText) {
		// Text starting with "=" is parsed as numbers: "=12-15-20" yields [12, 15, 20] and "=7"
		// yields [7]; whether an item matches is up to containsNumber. Any exception is logged at
		// WARN, and the whole string is then searched as text. For example, an empty string fails
		// at substring and "=abc" fails at parsing.
		try {
			// Number search when the text starts with "=".
			if (searchText.substring(0, 1).equals("=")) {
				filterTextPredicateProperty.set(s -> true);
				// Split drops trailing empty pieces, so "=12-" yields [12], but "=-5" yields an
				// empty first piece, which fails to parse and falls back to text search.
				if (searchText.contains("-")) {
					final String[] texts = searchText.substring(1).split("-");
					final int[] numbers = new int[texts.length];
					for (int i = 0; i < numbers.length; i++) {
						// Trimming each piece lets input such as "= 12 - 15" parse.
						numbers[i] = Integer.valueOf(texts[i].trim());
					}
					numbersTextSearch(numbers);
				} else {
					final int number = Integer.valueOf(searchText.substring(1).trim());
					numbersTextSearch(number);
				}

			} else {
				setTextPredicate(searchText);
			}

		} catch (final Exception e) {
			getFxmlHelper().logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
			setTextPredicate(searchText);
		}
	}

	/**
	 * Splits the text on the literal "[]" into terms, so "cat[]dog" becomes ["cat", "dog"]. The
	 * check-box flags are read inside the predicate, but the FilteredList re-tests items only when
	 * the predicate changes; toggling a box therefore relies on checkBoxListener to install it
	 * again.
	 */
	private void setTextPredicate(final String searchText) {
		// A text search drops any earlier number search.
		numbersTextPredicateProperty.set(s -> true);

		final String[] array = searchText.split("\\[\\]");
		// Both boxes set: the question and the response must each match. Only questions: the
		// question must match. Only responses: the response must match. Neither: s.contains
		// decides.
		filterTextPredicateProperty.set(s -> questionsBooleanProperty.get()
				? (responsesBooleanProperty.get()
						// If the question and response checkbox are both true, check if both question
						// and reponse are true.
						? (s.containsQuestion(array) && s.containsResponse(array))
						// Just check questions is question checkbox is true.
						: s.containsQuestion(array))
				// If only the response checkbox is true.
				: responsesBooleanProperty.get() ? s.containsResponse(array) : s.contains(array));
	}

	/**
	 * Question Response table population method. Replaces the table items and
	 * hides the progress grid pane and indicator.
	 * 
	 * @param collection -
	 *            a collection of Question Responses
	 */
	public void populateQR(final Collection<QuestionResponse> collection) {
		// Runs on the FX thread, so worker threads can call it. clear followed by addAll replaces
		// everything, triggers the filtered-list listener, and then hides the progress panes.
		Platform.runLater(() -> {
			qrObservable.clear();
			qrObservable.addAll(collection);
			homeController.homeProgressGridPane(false);
			homeController.homeProgressIndicator(false);
		});
	}

	public void addQR(final QuestionResponse... questionsResponses) {
		// Runs on the calling thread and does not check for duplicates.
		qrObservable.addAll(questionsResponses);
	}

	public void removeQR(final QuestionResponse... questionsResponses) {
		// removeAll removes every element equal to any of the arguments.
		qrObservable.removeAll(questionsResponses);
	}

	/**
	 * clear the from and to number fields in GUI.
	 * 
	 */
	public void clearNumberFields() {
		// Only the two number predicates are reset; the text fields themselves are not touched
		// here.
		fromNumberPredicateProperty.set(s -> true);
		toNumberPredicateProperty.set(s -> true);
	}

	/**
	 * Add a filter to the QR Table for the from and to number fields. A null field
	 * removes its limit.
	 * 
	 * @param from
	 * @param to
	 */
	public void searchNumberClick(final Long from, final Long to) {
		// Both bounds are inclusive, and a null argument removes that limit. Example: from 10 and
		// to 5 keeps only items numbered 10 or more, because a to below from is ignored; from null
		// and to 5 keeps items up to 5.
		if (from != null) {
			fromNumberPredicateProperty.set(s -> s.getNumber() >= from);
		} else {
			fromNumberPredicateProperty.set(s -> true);
		}
		if (to != null && (from == null || to >= from)) {
			toNumberPredicateProperty.set(s -> s.getNumber() <= to);
		} else {
			toNumberPredicateProperty.set(s -> true);
		}
	}

	private void numbersTextSearch(final int... numbers) {
		// The varargs array is captured by the predicate, which containsNumber tests against each
		// item.
		numbersTextPredicateProperty.set(s -> s.containsNumber(numbers));
	}

	/**
	 * Removes the old QR and add the new QR.
	 * 
	 * @param oldQR
	 * @param newQR
	 */
	public void replaceQR(final QuestionResponse oldQR, final QuestionResponse newQR) {
		// The new item goes to the end of qrObservable; the table still orders it through the
		// sorted view.
		qrObservable.remove(oldQR);
		qrObservable.add(newQR);
	}

	/**
	 * Replaces the table items with the values of the backup map.
	 * 
	 * @param qr
	 */
	public void loadBackUpFile(final VersionnedHashMap<Integer, QuestionResponse> qr) {
		// Replaces the master list with the map's values on the calling thread; the filtered
		// listener then resets the selection and the count.
		qrObservable.clear();
		qrObservable.addAll(qr.values());
	}

	/**
	 * Start on clicks on confirm button from a Alert message. For a better
	 * explanation see the interface for this class.
	 * 
	 * The MessageCallerType must contain the object that is called eariler.
	 * 
	 */
	@Override
	public void confirmMessage(final MessageCallerType messageCallerType) {
		// Handles two kinds of payload. A QuestionResponse is reset, reloaded from a backup file
		// or deleted, chosen by menuItem's text, which only the row actions set. A File reloads
		// the side list from a saved RememberList.
		if (messageCallerType.getObject() instanceof QuestionResponse) {
			final QuestionResponse qr = (QuestionResponse) messageCallerType.getObject();
			if (qr != null && menuItem != null) {

				if (menuItem.getText().equals(getFxmlHelper().getString("home.table.contextMenu.resetItem"))) {
					getFxmlHelper().resetQR(qr);
					getFxmlHelper().showProgressIndicator(false);
				}

				else if (menuItem.getText()
						.equals(getFxmlHelper().getString("home.table.contextMenu.resetFromBackupItem"))) {
					// The file chooser opens on the FX thread; the backup load runs through
					// execute. On failure the error is logged and a close-type message is shown.
					Platform.runLater(() -> {
						// Create a FileChooser
						final FileChooser fileChooser = new FileChooser();
						// Give the FileChooser a Title
						fileChooser.setTitle(getFxmlHelper().getString("home.filechooser.open"));
						// Set the Initial fileChooser name
						fileChooser.setInitialFileName("backupfile");
						// Start the file chooser in the given directory
						fileChooser.setInitialDirectory(new File(SAVE_FILES_FOLDER));
						// Define the Extensions when opening the FileChooser
						fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("A&M Files", "*" + QR_OBJECT_SAVE_FILE_TYPE));
						final File selectedFile = fileChooser.showOpenDialog(StartProgram.getSecondaryStage());
						getFxmlHelper().execute(() -> {
							if (selectedFile != null) {
								try {
									getFxmlHelper().loadBackUpFile(selectedFile, qr);
									getFxmlHelper().showProgressIndicator(false);
								} catch (final Exception e) {
									getFxmlHelper().logError(Level.WARN,
											e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
									getFxmlHelper()
											.showMessage(true,
													new MessageCallerType(false, getFxmlHelper(),
															MessageCallerType.MessageTypeEnum.CLOSE, "message.file.loadItemError",
															0.74, 0.808));
								}
							}
						});
					});
				} else if (menuItem.getText().equals(getFxmlHelper().getString("home.table.contextMenu.deleteItem"))) {
					// Deletion goes through the helper, which is expected to update this table
					// through removeQR or a similar call.
					getFxmlHelper().deleteQR(qr);
					getFxmlHelper().showProgressIndicator(false);
				}
			}
		} else if (messageCallerType.getObject() instanceof File) {
			final File selectedFile = (File) messageCallerType.getObject();
			// The side list is rebuilt on the FX thread. It is cleared first, so a failed read
			// leaves it empty; each saved number is resolved through getQR in saved order, and the
			// sorted view then reorders the list.
			getFxmlHelper().execute(() -> Platform.runLater(() -> {
				try {
					qrSelectedListObservable.clear();
					final RememberList rl = (RememberList) getFxmlHelper().readObject(selectedFile);
					final int[] list = rl.getList();
					for (int i = 0; i < list.length; i++) {
						qrSelectedListObservable.add(getFxmlHelper().getQR(list[i]));
					}
					getFxmlHelper().showProgressIndicator(false);
				} catch (final Exception e) {
					getFxmlHelper().logError(Level.WARN, e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + ": ", e);
					getFxmlHelper().showMessage(true, new MessageCallerType(false, getFxmlHelper(),
							MessageCallerType.MessageTypeEnum.CLOSE, "message.file.loaderror", 0.74, 0.808));
				}
			}));
		}
	}
}
