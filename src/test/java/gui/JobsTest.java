/*
 * Drives one running copy of the program through its window. Each test reads and changes controls
 * on the JavaFX thread through Program's helpers and waits on conditions rather than on fixed
 * delays. All tests share that one program and its data files, so the @Order numbers matter. Item
 * 4 edited at order 11 is reset at order 12. Item 8 deleted at order 14 comes back at order 17.
 * The working list loaded at order 16 is still expected at order 21. clearTheSearch resets the
 * pane and the table selection before each test.
 */
package gui;

import static gui.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import enumerators.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

import main.MessageCallerType;
import main.QuestionResponse;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import services.RememberList;
import services.UserSettings;

/**
 * The jobs of the program, done through its window as a user would, in one running program.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobsTest {

	/**
	 * Program.start deletes the data, backup and settings files first, so the program starts as on
	 * a first run. It returns at once if the program is already running.
	 */
	@BeforeAll
	static void startProgram() throws Exception {
		Program.start();
	}

	@BeforeEach
	void clearTheSearch() {
		// Any message left open by an earlier test is closed, except the first-start message,
		// which the order 2 test must find and answer itself.
		if (message() != null && !message().startsWith(fxmlHelper.getString("message.home.firstBefore"))) {
			answerMessage(false);
		}
		fx(() -> home().clearPane());
		fx(() -> table().getSelectionModel().clearSelection());
	}

	private static void menu(String key) {
		// Searches the items of every menu in the menu bar for the localized text of key. get
		// throws when nothing matches, which fails the test.
		fx(() -> ((MenuBar) home().lookup(".menu-bar")).getMenus().stream().flatMap(menu -> menu.getItems().stream())
				.filter(item -> item.getText().equals(fxmlHelper.getString(key))).findFirst().get().fire());
	}

	private static void type(String id, String text) {
		// Setting the text fires the field's listeners, so with live search on this alone
		// refilters the table, as the text-search test relies on.
		fx(() -> ((TextField) node(id)).setText(text));
	}

	private static void click(String id) {
		fx(() -> ((Button) node(id)).fire());
	}

	private static String textArea() {
		return fx(() -> ((TextArea) node("qrTextArea")).getText());
	}

	private static void waitForRows(List<Integer> numbers) {
		try {
			// Polls for the table to show exactly these numbers in this order. On timeout it adds
			// the numbers actually shown to the failure, e.g. "timed out waiting for rows [3, 4],
			// not [1, 2, 3, 4, 5, 6, 7, 8]".
			waitFor(() -> numbers().equals(numbers), "rows " + numbers);
		} catch (AssertionError e) {
			fail(e.getMessage() + ", not " + numbers());
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, QuestionResponse> saved(String file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Map<Integer, QuestionResponse>) in.readObject();
		}
	}

	@Test
	@Order(1)
	void startOpensTheWindowAndLogs() throws Exception {
		// A window that is not a Stage gives null, which fails the comparison with the expected
		// title.
		assertEquals("A&M.2.1.0 Beta Version", fx(() -> home().getScene().getWindow() instanceof javafx.stage.Stage
				? ((javafx.stage.Stage) home().getScene().getWindow()).getTitle() : null));
		assertTrue(Files.readString(Paths.get("resources/logs/andm.log")).contains("Session Start"));
	}

	@Test
	@Order(2)
	void firstStartReadsThePdfsAndWelcomes() throws Exception {
		// The data files were deleted before start, so the program reads the sample PDFs and
		// greets with the first-start message.
		assertTrue(waitForMessage().startsWith(fxmlHelper.getString("message.home.firstBefore")));
		answerMessage(false);
		// Both the data file and its backup must hold the 8 sample items once the message is
		// answered.
		assertEquals(8, saved("resources/EA/object/data.dat").size());
		assertEquals(8, saved("resources/EA/object/data.backup").size());
		QuestionResponse third = item(3);
		assertEquals("What documents must be attached to the form?", third.getQuestion());
		assertEquals(LocalDate.of(2021, 7, 3), third.getDate());
		assertEquals(LocalDate.of(2022, 11, 15), item(5).getDate());
	}

	@Test
	@Order(3)
	void browseSortsByNumberAndFillsTheTextAreaAndTooltips() {
		// Rows start in ascending number order.
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), numbers());
		QuestionResponse second = item(2);
		fx(() -> {
			table().getSelectionModel().select(second);
			// The row is selected first and then clicked. The click is what fills the text area
			// with the item's question and response.
			row(2).fireEvent(mouse(MouseEvent.MOUSE_CLICKED, 0, 0));
		});
		assertTrue(textArea().contains(second.getQuestion()) && textArea().contains(second.getResponse()));
		@SuppressWarnings("unchecked")
		TableCell<QuestionResponse, String> cell = fx(() -> (TableCell<QuestionResponse, String>) row(2)
				.lookupAll(".table-cell").stream().filter(c -> second.getQuestion().equals(((TableCell<?, ?>) c).getItem()))
				.findFirst().get());
		assertTrue(fx(() -> cell.getTooltip().getText()).contains(second.getResponse()));
		// Expects a preferred width of 1000 at this point, before the order 19 test sets the
		// tooltip size to 600.
		assertEquals(1000, fx(() -> cell.getTooltip().getPrefWidth()));
		assertEquals("8", fx(() -> ((Label) node("numberOfResultsLabel")).getText()));
	}

	@Test
	@Order(4)
	void textSearchFiltersLiveAndByButton() {
		// Matching ignores accents: the unaccented "δηλωση" keeps only item 1. The three-letter
		// "δήλ" that follows leaves all eight rows, unlike "for" at order 19 once the letters
		// setting is 3.
		type("filterTextField", "δηλωση");
		waitForRows(List.of(1));
		type("filterTextField", "δήλ");
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		// With responses unchecked only questions are searched, so "form[]attached" keeps item 3,
		// whose question holds both words.
		fx(() -> ((CheckBox) node("responsesCheckBox")).setSelected(false));
		type("filterTextField", "form[]attached");
		waitForRows(List.of(3));
		// A text starting with "=" picks items by the numbers it names. "=2-4" yields 2 and 4, not
		// 3, and later "=ab" yields none.
		type("filterTextField", "=2-4");
		waitForRows(List.of(2, 4));
		type("filterTextField", "form");
		waitForRows(List.of(3, 4));
		type("filterTextField", "=2-4");
		waitForRows(List.of(2, 4));
		// Turning live search off shows all rows again, and typing no longer filters. Only the
		// search button applies the text.
		fx(() -> ((CheckBox) node("liveSearchCheckBox")).setSelected(false));
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		type("filterTextField", "=5");
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		click("searchTextButton");
		waitForRows(List.of(5));
		assertEquals("1", fx(() -> ((Label) node("numberOfResultsLabel")).getText()));
		type("filterTextField", "form");
		click("searchTextButton");
		waitForRows(List.of(3, 4));
		fx(() -> ((CheckBox) node("responsesCheckBox")).setSelected(true));
		waitForRows(List.of(4));
		fx(() -> ((CheckBox) node("liveSearchCheckBox")).setSelected(true));
		waitForRows(List.of(4));
		fx(() -> ((CheckBox) node("liveSearchCheckBox")).setSelected(false));
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		type("filterTextField", "=ab");
		click("searchTextButton");
		waitForRows(List.of());
		// clearPane empties the filter and brings back all eight rows.
		fx(() -> home().clearPane());
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
	}

	@Test
	@Order(5)
	void numberRangeTakesDigitsOnly() {
		type("fromNumberTextField", "3");
		// A text with a non-digit is refused whole, so the field keeps its previous empty text
		// instead of "5".
		type("toNumberTextField", "5x");
		assertEquals("", fx(() -> ((TextField) node("toNumberTextField")).getText()));
		type("toNumberTextField", "5");
		click("searchNumberButton");
		waitForRows(List.of(3, 4, 5));
		// A "to" value below "from" acts as no upper bound: from 3 to 2 gives 3 through 8. With
		// "from" empty, to 2 gives 1 and 2.
		type("toNumberTextField", "2");
		click("searchNumberButton");
		waitForRows(List.of(3, 4, 5, 6, 7, 8));
		type("fromNumberTextField", "");
		click("searchNumberButton");
		waitForRows(List.of(1, 2));
		click("clearNumberButton");
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
	}

	@Test
	@Order(6)
	void dateRangeFilters() {
		// Both date bounds are inclusive. From item 5's date of 2022-11-15 keeps 5 onward. To item
		// 3's date of 2021-07-03 keeps items 1 through 4.
		fx(() -> ((DatePicker) node("fromDatePicker")).setValue(LocalDate.of(2022, 11, 15)));
		waitForRows(List.of(5, 6, 7, 8));
		fx(() -> ((DatePicker) node("fromDatePicker")).setValue(null));
		fx(() -> ((DatePicker) node("toDatePicker")).setValue(LocalDate.of(2021, 7, 3)));
		waitForRows(List.of(1, 2, 3, 4));
		fx(() -> ((DatePicker) node("toDatePicker")).setValue(null));
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
	}

	@Test
	@Order(7)
	void selectAllFillsTheTextAreaUnlessNoneOrTooMany() {
		click("selectAllButton");
		waitFor(() -> textArea().contains(item(8).getResponse()) && textArea().contains(item(1).getResponse()), "all items");
		// With no rows, select all is disabled.
		type("filterTextField", "zzzzzz");
		waitForRows(List.of());
		assertTrue(fx(() -> node("selectAllButton").isDisabled()));
		// The results limit is unbound from the settings sliders so it can be set directly. With a
		// limit of 5 and 8 rows, select all stays disabled.
		fx(() -> fxmlHelper.getUserSettings().searchResultsAllProperty().unbind());
		fxmlHelper.getUserSettings().setSearchResultsAll(5);
		type("filterTextField", "");
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		assertTrue(fx(() -> node("selectAllButton").isDisabled()));
		// Restores a high limit and rebinds it to the settings controls, so later tests select all
		// rows again.
		fxmlHelper.getUserSettings().setSearchResultsAll(100);
		fx(() -> fxmlHelper.getSettingsController().bindProperties());
	}

	@Test
	@Order(8)
	void exportToWordMarksTheSearchWordsInRed() throws Exception {
		QuestionResponse fourth = item(4);
		// Replaces item 4 with a copy whose response holds "year" on its first line and "without"
		// on the second. The red runs must then contain the search word but not the rest of the
		// text.
		fxmlHelper.replaceQR(new QuestionResponse(fourth, fourth.getQuestion(), "Sent within the year\nwithout a fee."), fourth);
		waitFor(() -> item(4).getResponse().startsWith("Sent"), "the edited item");
		// With questions unchecked only responses are searched, and "year" matches items 3 and 4.
		fx(() -> ((CheckBox) node("questionsCheckBox")).setSelected(false));
		type("filterTextField", "year");
		waitForRows(List.of(3, 4));
		click("selectAllButton");
		waitFor(() -> !textArea().isEmpty(), "the selection");
		click("printDocButton");
		// The export is named after the search text.
		File docx = new File("docs/year.docx");
		waitFor(docx::exists, "docs/year.docx");
		// Waits for the progress pane to hide, so the document is fully written before it is
		// opened.
		waitFor(() -> !node("homeProgressGridPane").isVisible(), "the export to end");
		try (XWPFDocument doc = new XWPFDocument(new FileInputStream(docx))) {
			String red = doc.getParagraphs().stream().flatMap(p -> p.getRuns().stream())
					.filter(r -> "FF0000".equals(r.getColor())).map(XWPFRun::text).reduce("", String::concat);
			assertTrue(red.contains("year") && !red.contains("without"), red);
			String all = doc.getParagraphs().stream().map(p -> p.getText()).reduce("", String::concat);
			assertTrue(all.contains(item(4).getQuestion()));
		}
		fx(() -> home().clearPane());
		// Puts the original item 4 back, so the later reset test starts from the imported text.
		fxmlHelper.replaceQR(fourth, item(4));
	}

	@Test
	@Order(9)
	void exportToPdfWritesTheItemsText() throws Exception {
		type("filterTextField", "πληρωμ");
		waitForRows(List.of(5));
		click("selectAllButton");
		waitFor(() -> !textArea().isEmpty(), "the selection");
		click("printPdfButton");
		// The PDF is also named after the search text.
		File pdf = new File("pdfs/πληρωμ.pdf");
		waitFor(() -> pdf.exists() && !node("homeProgressGridPane").isVisible(), "pdfs/πληρωμ.pdf");
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			assertTrue(new PDFTextStripper().getText(doc).contains("ισόποσες δόσεις"));
		}
		fx(() -> home().clearPane());
		// A message may follow the export. It is closed so the next test starts clean.
		if (message() != null) {
			answerMessage(false);
		}
	}

	@Test
	@Order(10)
	void rowMenuPrintsOneItem() throws Exception {
		// Exports from a row menu are named after the item's number. Each wait also needs the
		// progress indicator hidden before the file is read.
		rowMenu(7, "home.table.contextMenu.printWord");
		waitFor(() -> new File("docs/7.docx").exists() && !node("homeProgressIndicator").isVisible(), "docs/7.docx");
		rowMenu(7, "home.table.contextMenu.printPdf");
		waitFor(() -> new File("pdfs/7.pdf").exists() && !node("homeProgressIndicator").isVisible(), "pdfs/7.pdf");
		try (PDDocument doc = Loader.loadPDF(new File("pdfs/7.pdf"))) {
			assertTrue(new PDFTextStripper().getText(doc).contains("εφάπαξ"));
		}
		if (message() != null) {
			answerMessage(false);
		}
	}

	@Test
	@Order(11)
	void editSavesTheItem() throws Exception {
		rowMenu(4, "home.table.contextMenu.editItem");
		waitFor(() -> StartProgram.getSecondaryStage().isShowing(), "the edit window");
		EditController edit = fxmlHelper.getEditController();
		assertEquals(item(4).getResponse(), fx(() -> ((TextArea) edit.lookup("#responseTextArea")).getText()));
		// The surrounding spaces are deliberate: the saved response must come back trimmed.
		fx(() -> ((TextArea) edit.lookup("#responseTextArea")).setText("  An edited response.  "));
		fx(() -> ((Button) edit.lookup("#confirmButton")).fire());
		assertEquals(fxmlHelper.getString("message.edit.confirmation"), waitForMessage());
		answerMessage(true);
		waitFor(() -> "An edited response.".equals(item(4).getResponse()), "the edited item");
		waitFor(() -> !StartProgram.getSecondaryStage().isShowing(), "the edit window to close");
		// The edit reaches the data file at once, not only the table.
		assertEquals("An edited response.", saved("resources/EA/object/data.dat").get(4).getResponse());
	}

	@Test
	@Order(12)
	void resetPutsBackTheImportedText() throws Exception {
		// Item 4 was edited at order 11. Reset reads its text from the PDFs again, which starts
		// with "Yes, a corrected form", and writes that to the data file.
		rowMenu(4, "home.table.contextMenu.resetItem");
		answerMessage(true);
		waitFor(() -> item(4).getResponse().startsWith("Yes, a corrected form"), "the reset item");
		assertEquals(item(4).getResponse(), saved("resources/EA/object/data.dat").get(4).getResponse());
	}

	@Test
	@Order(13)
	void resetFromABackupFileTakesThatFilesItem() throws Exception {
		File backup = new File("backup/item.andm");
		// Writes all 8 items, item 4 already reset, to a backup file that the order 17 test loads
		// again.
		fxmlHelper.saveObject(backup);
		fxmlHelper.replaceQR(new QuestionResponse(item(6), "Changed?", "Changed."), item(6));
		waitFor(() -> "Changed.".equals(item(6).getResponse()), "the changed item");
		// Loading with item 6 as the target restores only that item from the file.
		fxmlHelper.loadBackUpFile(backup, item(6));
		waitFor(() -> item(6).getResponse().startsWith("A surcharge"), "the item from the file");
	}

	@Test
	@Order(14)
	void deleteRemovesTheItem() throws Exception {
		// Deleting item 8 removes it from both the table and the data file.
		rowMenu(8, "home.table.contextMenu.deleteItem");
		answerMessage(true);
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7));
		assertFalse(saved("resources/EA/object/data.dat").containsKey(8));
	}

	@Test
	@Order(15)
	@SuppressWarnings("unchecked")
	void workingListTakesRowsAndRelatedItems() {
		ListView<QuestionResponse> list = node("qrSelectedListView");
		// Both selected rows go into the list through one row's menu. The expected orders, 6, 1
		// and then 6, 5, 3, 2, 1, show the list sorted by number, highest first.
		selectRows(1, 6);
		rowMenu(1, "home.table.contextMenu.addlist");
		waitFor(() -> listNumbers(list).equals(List.of(6, 1)), "6, 1");
		selectRows(3);
		// Adds item 3 together with its related items 2 and 5.
		rowMenu(3, "home.table.contextMenu.addRelatedQAlist");
		waitFor(() -> listNumbers(list).equals(List.of(6, 5, 3, 2, 1)),
				"3 and its related 2 and 5");

		ListCell<QuestionResponse> cell = listCell(list, 5);
		// A press on a list cell shows that item in the text area.
		fx(() -> cell.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, 0, 0)));
		assertTrue(textArea().contains(item(5).getQuestion()));
		listMenu(cell, "home.listview.contextMenu.removeItem");
		waitFor(() -> listNumbers(list).equals(List.of(6, 3, 2, 1)), "5 removed");
		// Adding the related items of 3 brings back 5 without duplicating 2, which is already in
		// the list.
		listMenu(listCell(list, 3), "home.listview.contextMenu.addRelatedItem");
		waitFor(() -> listNumbers(list).equals(List.of(6, 5, 3, 2, 1)), "5 again");
		ListCell<QuestionResponse> first = listCell(list, 6);
		listMenu(first, "home.listview.contextMenu.selectAll");
		waitFor(() -> textArea().contains(item(6).getResponse()) && textArea().contains(item(1).getResponse()), "the list in the text area");
		listMenu(first, "home.listview.contextMenu.removeAll");
		waitFor(() -> list.getItems().isEmpty(), "an empty list");
	}

	private static ListCell<QuestionResponse> listCell(ListView<QuestionResponse> list, int number) {
		return cell(list, ".list-cell", number);
	}

	/** The numbers in the working list, in its order. */
	private static List<Integer> listNumbers(ListView<QuestionResponse> list) {
		return list.getItems().stream().map(QuestionResponse::getNumber).toList();
	}

	/** Selects the table rows of these items, as a user's clicks do. */
	private static void selectRows(int... numbers) {
		fx(() -> {
			// The selection is cleared first, so only the given rows end up selected.
			table().getSelectionModel().clearSelection();
			for (int number : numbers) {
				table().getSelectionModel().select(item(number));
			}
		});
	}

	private static void listMenu(ListCell<QuestionResponse> cell, String key) {
		// Fires the menu item of this list cell whose text equals the localized text of key.
		fx(() -> cell.getContextMenu().getItems().stream().filter(i -> i.getText().equals(fxmlHelper.getString(key)))
				.findFirst().get().fire());
	}

	@Test
	@Order(16)
	@SuppressWarnings("unchecked")
	void workingListSavesAndLoads() throws Exception {
		ListView<QuestionResponse> list = node("qrSelectedListView");
		// The list is empty after the order 15 test, so these two rows are all it holds.
		selectRows(2, 7);
		rowMenu(2, "home.table.contextMenu.addlist");
		waitFor(() -> list.getItems().size() == 2, "two items in the list");
		File file = new File("backup/list.aml");
		// The list's items are read on the JavaFX thread and saved as a RememberList file.
		fxmlHelper.saveObject(new RememberList(fx(() -> list.getItems())), file);
		listMenu(listCell(list, 7), "home.listview.contextMenu.removeAll");
		waitFor(() -> list.getItems().isEmpty(), "an empty list");
		// The load item is checked only for its label and for having a handler. The file is loaded
		// by calling confirmMessage with a caller object that carries it.
		MenuItem load = fx(() -> list.getContextMenu().getItems().get(0));
		assertEquals(fxmlHelper.getString("home.listview.contextMenu.loadList"), load.getText());
		assertNotNull(load.getOnAction());
		fxmlHelper.getHomeFxmlHelper().confirmMessage(new MessageCallerType(false, null, null, null, 0, 0, file));
		// The loaded list comes back as 7, 2 and stays in place for the language test at order 21.
		waitFor(() -> listNumbers(list).equals(List.of(7, 2)), "the loaded list");
	}

	@Test
	@Order(17)
	void backupsSaveLoadAndResetAll() throws Exception {
		// Resetting from the file menu brings back all 8 items, including item 8 deleted at order
		// 14.
		menu("home.menu.file.reset");
		answerMessage(true);
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		fxmlHelper.deleteQR(item(8));
		File file = new File("backup/all.andm");
		// With item 8 deleted, the new backup holds 7 items.
		fxmlHelper.saveObject(file);
		assertEquals(7, saved(file.getPath()).size());
		// The file saved at order 13 still has 8 items, so loading it shows 8 rows. Loading the
		// 7-item file then shows 7.
		home().confirmMessage(new MessageCallerType(false, null, null, null, 0, 0, new File("backup/item.andm")));
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		home().confirmMessage(new MessageCallerType(false, null, null, null, 0, 0, file));
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7));
	}

	@Test
	@Order(18)
	void resetTeeReadsThePdfsAgain() throws Exception {
		// Deletes item 1 so that reading the PDFs again has an item to restore.
		fxmlHelper.deleteQR(item(1));
		waitForRows(List.of(2, 3, 4, 5, 6, 7));
		menu("home.menu.file.resetTEE");
		assertEquals(fxmlHelper.getString("message.resetTEE.confirmation"), waitForMessage());
		answerMessage(true);
		waitForRows(List.of(1, 2, 3, 4, 5, 6, 7, 8));
		// After reading the PDFs again, the data file holds all 8 items.
		assertEquals(8, saved("resources/EA/object/data.dat").size());
	}

	@Test
	@Order(19)
	void settingsAreSavedWhenClosed() throws Exception {
		menu("home.menu.settings.show");
		waitFor(() -> StartProgram.getSecondaryStage().isShowing(), "the settings window");
		SettingsController settings = fxmlHelper.getSettingsController();
		fx(() -> {
			((Slider) settings.lookup("#searchLettersSlider")).setValue(3);
			((Slider) settings.lookup("#searchResultsSlider")).setValue(50);
			((Slider) settings.lookup("#tooltipSizeSlider")).setValue(600);
			((CheckBox) settings.lookup("#tooltipFormatCheckBox")).setSelected(false);
			((CheckBox) settings.lookup("#soundsOnCheckBox")).setSelected(true);
		});
		// The letters text field follows its slider.
		assertEquals("3", fx(() -> ((TextField) settings.lookup("#searchLettersField")).getText()));
		// The close button is found by its localized text among all buttons of the settings
		// window.
		fx(() -> ((Button) settings.lookupAll(".button").stream()
				.filter(b -> ((Button) b).getText().equals(fxmlHelper.getString("settings.button.close"))).findFirst().get()).fire());
		waitFor(() -> !StartProgram.getSecondaryStage().isShowing(), "the settings window to close");
		// Leaves time for the settings to be written after the window hides, before the file is
		// read.
		Thread.sleep(500);
		UserSettings read;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("resources/settings/usersettings.sets"))) {
			read = (UserSettings) in.readObject();
		}
		read.deserialization();
		// Booleans are compared as 0 and 1: tooltip format off gives 0 and sounds on gives 1.
		assertEquals(List.of(3, 50, 600, 0, 1), List.of(read.getSearchLetters(), read.getSearchResultsAll(),
				read.getToolTipSize(), read.isToolTipParagraphe() ? 1 : 0, read.isSoundOn() ? 1 : 0));
		// With the letters setting now 3, the three-letter "for" already filters, to items 3 and
		// 4.
		type("filterTextField", "for");
		waitForRows(List.of(3, 4));
		type("filterTextField", "");
	}

	@Test
	@Order(20)
	void helpAndAboutShowTheirMessages() {
		menu("home.menu.help.help");
		assertEquals(fxmlHelper.getString("home.menu.help.help.text"), waitForMessage());
		javafx.stage.Stage stage = StartProgram.getMessageStage();
		double x = fx(() -> stage.getX());
		fx(() -> {
			MessageController root = fxmlHelper.getMessageController();
			// Pressing at x + 10 and dragging to x + 60 moves the window by the 50-pixel
			// difference in screen x, so its X becomes x + 50.
			root.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, x + 10, 100));
			root.fireEvent(mouse(MouseEvent.MOUSE_DRAGGED, x + 60, 120));
		});
		assertEquals(x + 50, fx(() -> stage.getX()), "the message window is dragged");
		answerMessage(false);
		menu("home.menu.help.about");
		assertEquals(fxmlHelper.getString("home.menu.help.about.textBefore"), waitForMessage());
		// The about message must hold a Text node with the localized URL text.
		assertTrue(fx(() -> fxmlHelper.getMessageController().lookupAll("Text").stream()
				.anyMatch(t -> fxmlHelper.getString("home.menu.help.about.textUrl").equals(((javafx.scene.text.Text) t).getText()))));
		answerMessage(false);
	}

	@Test
	@Order(21)
	@SuppressWarnings("unchecked")
	void languageChangeReloadsTheWindowAndKeepsTheSearch() {
		// Keeps the current controller, because a change of language builds a new one.
		HomeController before = home();
		type("filterTextField", "=2-7");
		waitForRows(List.of(2, 7));
		// The language is changed through the settings window's combo box.
		fx(() -> ((ComboBox<Language>) fxmlHelper.getSettingsController().lookup("#languageComboBox")).setValue(Language.GR));
		waitFor(() -> home() != before && home().getScene() != null, "the window in Greek");
		// After the change to Greek, the first menu reads "Αρχείο".
		assertEquals("Αρχείο", fx(() -> ((MenuBar) home().lookup(".menu-bar")).getMenus().get(0).getText()));
		// The search text, its rows and the working list from order 16 all survive the reload.
		assertEquals("=2-7", fx(() -> ((TextField) node("filterTextField")).getText()));
		waitForRows(List.of(2, 7));
		assertEquals(List.of(7, 2), fx(() -> ((ListView<QuestionResponse>) node("qrSelectedListView")).getItems()
				.stream().map(QuestionResponse::getNumber).toList()));
		fx(() -> ((ComboBox<Language>) fxmlHelper.getSettingsController().lookup("#languageComboBox")).setValue(Language.FR));
		// Ends with the French window, the last state of this shared program.
		waitFor(() -> "Fichier".equals(((MenuBar) home().lookup(".menu-bar")).getMenus().get(0).getText()), "French");
	}

	@Test
	@Order(22)
	@Timeout(15)
	void fileCellClickLeavesTheProgramAnswering() {
		TableRow<QuestionResponse> row = row(1);
		TableCell<?, ?> cell = fx(() -> (TableCell<?, ?>) row.lookupAll(".table-cell").stream()
				.filter(c -> String.valueOf(((TableCell<?, ?>) c).getItem()).endsWith(".pdf")).findFirst().get());
		// The click is posted with runLater, not fx, so the test does not wait on its handler. The
		// fx round trip that follows finishes only once the JavaFX thread is free again.
		// @Timeout(15) fails the test if it stays blocked, before fx's own 20-second limit is
		// reached.
		Platform.runLater(() -> cell.fireEvent(mouse(MouseEvent.MOUSE_CLICKED, 0, 0)));
		assertEquals("answering", fx(() -> "answering"));
	}
}
