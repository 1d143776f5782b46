package gui;

import gui.helpers.FxmlHelper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Slider;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import updateserver.UpdateServer;

/**
 * Runs the program in a process of its own, for the jobs that end it: arguments "stub:k=v" go to
 * the update-server stand-in, "noserver" points the program at a closed port, "prog:x" goes to the
 * program, "letters:n" sets that setting before the window closes. It prints what the user sees (MESSAGE, ROWS, LETTERS, BOUNDS), closes a message that
 * shows, prints AFTER if the program still runs, then closes the main window.
 */
public class ChildLauncher {

	public static void main(String[] args) throws Exception {
		List<String> stub = new ArrayList<>();
		List<String> program = new ArrayList<>();
		String letters = null;
		boolean server = true;
		for (String arg : args) {
			if (arg.startsWith("stub:")) {
				stub.add(arg.substring(5));
			} else if (arg.startsWith("prog:")) {
				program.add(arg.substring(5));
			} else if (arg.startsWith("letters:")) {
				letters = arg.substring(8);
			} else if (arg.equals("noserver")) {
				server = false;
			}
		}
		int port;
		if (server) {
			stub.add("port=0");
			port = UpdateServer.start(stub.toArray(new String[0])).getAddress().getPort();
		} else {
			try (ServerSocket closed = new ServerSocket(0)) {
				port = closed.getLocalPort();
			}
		}
		System.setProperty("andm.update.url", "http://127.0.0.1:" + port + "/version");
		new Thread(() -> StartProgram.main(program.toArray(new String[0]))).start();

		Field field = StartProgram.class.getDeclaredField("fxmlHelper");
		field.setAccessible(true);
		while (field.get(null) == null) {
			Thread.sleep(100);
		}
		FxmlHelper fxmlHelper = (FxmlHelper) field.get(null);
		Program.fxmlHelper = fxmlHelper;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && !messageShows() && Program.rows().size() < 8) {
			Thread.sleep(100);
		}
		Thread.sleep(1500);
		System.out.println("ROWS " + Program.rows().size());
		System.out.println("LETTERS " + fxmlHelper.getUserSettings().getSearchLetters());
		if (messageShows()) {
			System.out.println("MESSAGE " + Program.message());
			Platform.runLater(() -> ((Button) fxmlHelper.getMessageController().lookup("#closeButton")).fire());
			Thread.sleep(3000);
		}
		System.out.println("AFTER");
		if (letters != null) {
			double value = Double.parseDouble(letters);
			Program.fx(() -> ((Slider) fxmlHelper.getSettingsController().lookup("#searchLettersSlider")).setValue(value));
			fxmlHelper.saveUserSettings();
		}
		Stage stage = Program.fx(() -> (Stage) Window.getWindows().stream()
				.filter(w -> w instanceof Stage && "A&M.2.1.0 Beta Version".equals(((Stage) w).getTitle())).findFirst().get());
		System.out.println("BOUNDS " + Program.fx(() -> stage.getX() + " " + stage.getY() + " " + stage.getWidth() + " " + stage.getHeight()));
		System.out.flush();
		Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		Thread.sleep(15000);
		System.exit(3);
	}

	private static boolean messageShows() throws Exception {
		return StartProgram.getMessageStage() != null && Program.fx(() -> StartProgram.getMessageStage().isShowing());
	}
}
