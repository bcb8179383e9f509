package article.buddy;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;

import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.fail;

/** Drives ArticleBuddy's windows as a user would, with the stand-ins running. */
class Ui {

    /** The scratch folder the tests run in: working folder and home. */
    static final File SCRATCH = new File(System.getProperty("user.dir"));
    /**
     * Platform.startup may run only once in a JVM, and a second call throws IllegalStateException.
     * This flag keeps later tests from calling it again.
     */
    private static boolean started;

    /**
     * This may be called before every test. The server start guards itself, and the toolkit starts
     * only on the first call.
     */
    static synchronized void start() throws Exception {
        StandInServer.start();
        if (!started) {
            started = true;
            // Implicit exit is turned off so that closeAll, by hiding the last window, does not
            // end the JavaFX platform for the tests that follow.
            Platform.startup(() -> Platform.setImplicitExit(false));
        }
    }

    /** A new empty home folder, so that the blog database starts empty. */
    static void newHome() {
        // The nanoTime name makes each call give a different folder. The folder itself is not
        // created here.
        System.setProperty("user.home", new File(SCRATCH, "home-" + System.nanoTime()).getPath());
    }

    /** Runs the task on the JavaFX thread and waits for its result. */
    static <T> T fx(Callable<T> task) throws Exception {
        // On the JavaFX thread the task runs at once. Queuing it and waiting would block the very
        // thread that has to run it.
        if (Platform.isFxApplicationThread()) {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // A task that throws comes back wrapped in ExecutionException. One not done within 60
        // seconds raises TimeoutException.
        return future.get(60, TimeUnit.SECONDS);
    }

    /**
     * Checks the condition on the JavaFX thread every 100 ms and fails the test once about 60
     * seconds have passed.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!fx(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /** The sign-in window, opened as LoginController shows it; after it, the main window behind the licence check. */
    static Stage mainWindow() throws Exception {
        return fx(() -> {
            FXMLLoader loader = new FXMLLoader(LoginController.class.getResource("Login.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.<Parent>load()));
            stage.show();
            ((LoginController) loader.getController()).loadApp();
            return stage;
        });
    }

    /** The main window loaded on its own, for its controller. */
    static GUIController controller() throws Exception {
        return fx(() -> {
            FXMLLoader loader = new FXMLLoader(GUIController.class.getResource("GUI.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.<Parent>load()));
            stage.show();
            return loader.getController();
        });
    }

    /**
     * The caller's type is not checked here, so a wrong one fails with ClassCastException where
     * the result is used. An unknown id gives null.
     */
    @SuppressWarnings("unchecked")
    static <T extends Node> T node(Stage stage, String id) throws Exception {
        return (T) fx(() -> stage.getScene().lookup("#" + id));
    }

    /**
     * Throws ClassCastException if the id names a node that is not a text input.
     */
    static void setText(Stage stage, String id, String text) throws Exception {
        fx(() -> {
            ((TextInputControl) stage.getScene().lookup("#" + id)).setText(text);
            return null;
        });
    }

    static String text(Stage stage, String id) throws Exception {
        return fx(() -> ((TextInputControl) stage.getScene().lookup("#" + id)).getText());
    }

    /** Presses the button with that text; does not wait, as the button may open a dialog that waits. */
    static void click(Stage stage, String text) throws Exception {
        Button button = fx(() -> find(stage.getScene().getRoot(), text));
        // If no button has that text, find gives null, and this method reference throws
        // NullPointerException before anything is queued.
        Platform.runLater(button::fire);
    }

    /**
     * Searches depth first in child order. The first match wins, and null means no match.
     */
    private static Button find(Parent parent, String text) {
        for (Node child : parent.getChildrenUnmodifiable()) {
            if (child instanceof Button && text.equals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof Parent) {
                Button found = find((Parent) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog, answers it with the button and returns "title: masthead". */
    static String answerDialog(ButtonType answer) throws Exception {
        // These are one-element arrays because the lambda below can only capture effectively final
        // locals.
        DialogPane[] pane = new DialogPane[1];
        Window[] shown = new Window[1];
        String[] text = new String[1];
        waitFor("a dialog", () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
                    pane[0] = (DialogPane) window.getScene().getRoot();
                    shown[0] = window;
                    text[0] = ((Stage) window).getTitle() + ": " + pane[0].getHeaderText();
                    return true;
                }
            }
            return false;
        });
        // This is queued rather than run through fx, for the same reason as in click. A pane
        // without that button type gives null here, and fire then throws on the JavaFX thread.
        Platform.runLater(() -> ((Button) pane[0].lookupButton(answer)).fire());
        // Returns only after that window has closed, so the next call cannot find the same dialog
        // again.
        waitFor("the dialog to close", () -> !shown[0].isShowing());
        return text[0];
    }

    static String dialog() throws Exception {
        return answerDialog(ButtonType.OK);
    }

    static void closeAll() throws Exception {
        fx(() -> {
            // The list is copied first, because each hide removes a window from the live list
            // being walked.
            for (Window window : new ArrayList<>(Window.getWindows())) {
                window.hide();
            }
            return null;
        });
    }
}
