package gui;

import static org.junit.jupiter.api.Assertions.fail;

import gui.helpers.FxmlHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;

import main.QuestionResponse;

import updateserver.UpdateServer;

/**
 * Starts the program once per test JVM, as StartProgram.main does, from the copy of its files in
 * the working directory (target/run), against the update-server stand-in.
 */
final class Program {

	static FxmlHelper fxmlHelper;

	static synchronized void start() throws Exception {
		if (fxmlHelper != null) {
			return;
		}
		for (String name : new String[] { "resources/EA/object/data.dat", "resources/EA/object/data.backup",
				"resources/settings/usersettings.sets" }) {
			new File(name).delete();
		}
		int port = UpdateServer.start("port=0").getAddress().getPort();
		System.setProperty("andm.update.url", "http://127.0.0.1:" + port + "/version");
		Thread main = new Thread(() -> StartProgram.main(new String[0]));
		main.setDaemon(true);
		main.start();
		Field field = StartProgram.class.getDeclaredField("fxmlHelper");
		field.setAccessible(true);
		long end = System.currentTimeMillis() + 30000;
		while (field.get(null) == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		fxmlHelper = (FxmlHelper) field.get(null);
		waitFor(() -> rows().size() == 8, "the sample items in the table");
	}

	static <T> T fx(Callable<T> callable) {
		FutureTask<T> task = new FutureTask<>(callable);
		if (Platform.isFxApplicationThread()) {
			task.run();
		} else {
			Platform.runLater(task);
		}
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void fx(Runnable runnable) {
		fx(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits until the condition, read on the JavaFX thread, holds. */
	static void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (fx(() -> condition.getAsBoolean())) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	static HomeController home() {
		return fxmlHelper.getHomeController();
	}

	@SuppressWarnings("unchecked")
	static <T extends Node> T node(String id) {
		return (T) fx(() -> home().lookup("#" + id));
	}

	static TableView<QuestionResponse> table() {
		return node("qrTable");
	}

	static List<QuestionResponse> rows() {
		return fx(() -> new ArrayList<>(home() == null ? List.of() : table().getItems()));
	}

	static List<Integer> numbers() {
		List<Integer> numbers = new ArrayList<>();
		rows().forEach(qr -> numbers.add(qr.getNumber()));
		return numbers;
	}

	/** The text of the message window while it shows, else null. */
	static String message() {
		return fx(() -> StartProgram.getMessageStage().isShowing()
				? ((Text) fxmlHelper.getMessageController().lookup("#messageText")).getText() : null);
	}

	static String waitForMessage() {
		waitFor(() -> StartProgram.getMessageStage().isShowing(), "a message");
		return message();
	}

	/** Clicks a button of the message window and waits for it to close. */
	static void answerMessage(boolean confirm) {
		waitForMessage();
		fx(() -> ((Button) fxmlHelper.getMessageController().lookup(confirm ? "#confirmButton" : "#closeButton")).fire());
		waitFor(() -> !StartProgram.getMessageStage().isShowing(), "the message to close");
	}

	/** The table row that shows the item with this number (scrolled into view). */
	static TableRow<QuestionResponse> row(int number) {
		fx(() -> table().getItems().stream().filter(qr -> qr.getNumber() == number).findFirst()
				.ifPresent(qr -> table().scrollTo(qr)));
		return cell(table(), ".table-row-cell", number);
	}

	/** The table row or list cell under parent that shows the item with this number, once laid out. */
	@SuppressWarnings("unchecked")
	static <T extends IndexedCell<QuestionResponse>> T cell(Parent parent, String styleClass, int number) {
		Callable<T> find = () -> (T) parent.lookupAll(styleClass).stream()
				.filter(c -> ((T) c).getItem() != null && ((T) c).getItem().getNumber() == number)
				.findFirst().orElse(null);
		waitFor(() -> {
			parent.layout();
			return fx(find) != null;
		}, styleClass + " of " + number);
		return fx(find);
	}

	/** A primary-button mouse event at these screen coordinates, as a user's hand makes it. */
	static MouseEvent mouse(EventType<MouseEvent> type, double screenX, double screenY) {
		return new MouseEvent(type, 0, 0, screenX, screenY, MouseButton.PRIMARY, 1, false, false, false, false, true,
				false, false, true, false, false, null);
	}

	/** Clicks the row menu item with this label key on the row of the item. */
	static void rowMenu(int number, String key) {
		TableRow<QuestionResponse> row = row(number);
		fx(() -> row.getContextMenu().getItems().stream()
				.filter(item -> item.getText().equals(fxmlHelper.getString(key))).findFirst().get().fire());
	}

	static QuestionResponse item(int number) {
		return rows().stream().filter(qr -> qr.getNumber() == number).findFirst().orElse(null);
	}

	private Program() {
	}
}
