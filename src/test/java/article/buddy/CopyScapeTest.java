/*
 * Tests the plagiarism check behind the Check button. It covers creating an account and storing
 * its credentials, an article that matches and opens its results in the browser, a rewritten
 * article that finds nothing, the service's own message, a failed login, and refusals for short
 * text or no account. Credentials live in credits.ini and browser requests are read from
 * browser.log; both files are in the scratch folder and are deleted before every test.
 */
package article.buddy;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CopyScapeTest {

    /**
     * Nineteen words, above the fifteen-word minimum that Check enforces.
     */
    static final String ARTICLE = "The steady sea breeze makes the beach one of the best places to fly kites during the summer months.";

    private final File credits = new File(Ui.SCRATCH, "credits.ini");
    private final File browserLog = new File(Ui.SCRATCH, "browser.log");
    private Stage stage;

    @BeforeEach
    void start() throws Exception {
        Ui.start();
        credits.delete();
        browserLog.delete();
    }

    @AfterEach
    void close() throws Exception {
        Ui.closeAll();
    }

    /**
     * A null user writes no credits file, so the window opens without an account; otherwise the
     * file's two lines are the user, then the password.
     */
    private void open(String user, String password) throws Exception {
        if (user != null) {
            Files.write(credits.toPath(), List.of(user, password));
        }
        stage = Ui.mainWindow();
    }

    /** The page the browser stand-in was asked to open. */
    private String openedPage() throws Exception {
        Ui.waitFor("the browser", browserLog::exists);
        // The log can exist before its text is written, so a short pause comes before reading it.
        Thread.sleep(300);
        String address = Files.readString(browserLog.toPath()).trim();
        // A file: address is turned into a path through its URI; anything else is read as a plain
        // path.
        return Files.readString(address.startsWith("file:") ? Path.of(new URI(address)) : Path.of(address));
    }

    @Test
    void anAccountIsAddedAndShown() throws Exception {
        open(null, null);
        // A user name without a password is refused first, then a password without a user name;
        // only both together create the account.
        Ui.click(stage, "Add Account");
        Ui.setText(stage, "tfCopyScapeUserName", "writer");
        Ui.click(stage, "Create");
        assertEquals("Invalid password.: Please insert valid password.", Ui.dialog());
        Ui.setText(stage, "tfCopyScapeUserName", "");
        Ui.setText(stage, "tfCopyScapePassword", "writerpass");
        Ui.click(stage, "Create");
        assertEquals("Invalid user name.: Please insert valid user name.", Ui.dialog());

        Ui.setText(stage, "tfCopyScapeUserName", "writer");
        Ui.click(stage, "Create");
        assertEquals("Sucsess: Account Created!", Ui.dialog());
        assertEquals("writer", Ui.fx(() -> ((Label) stage.getScene().lookup("#lbCopyScapeAccount")).getText()));
        // The file holds the user on the first line and the password on the second.
        assertEquals(List.of("writer", "writerpass"), Files.readAllLines(credits.toPath()));
    }

    @Test
    void aCopiedArticleIsFoundAndItsResultsOpenInTheBrowser() throws Exception {
        open("writer", "writerpass");
        Ui.setText(stage, "taOutput", ARTICLE);
        Ui.click(stage, "Check");
        // Answering YES opens the results page, which is then read back through the browser log.
        assertEquals("matched found: Do you want to see the results?", Ui.answerDialog(ButtonType.YES));
        String page = openedPage();
        assertTrue(page.startsWith("<HTML><BODY><TABLE><TR> <td width=\"640\">"), page);
        assertTrue(page.contains("Flying Kites on the Beach"), page);
        assertTrue(page.contains("input type=\"hidden\""), page);
    }

    @Test
    void theRewrittenArticleIsNotFound() throws Exception {
        open("writer", "writerpass");
        Ui.fx(() -> {
            ((CheckBox) stage.getScene().lookup("#cbOnlyStopwords")).setSelected(true);
            return null;
        });
        // Every word of the article is in the stopwords list and only stopwords are changed, so
        // Execute rewrites the whole text and the check finds no match.
        Ui.setText(stage, "taStopWords", ARTICLE);
        Ui.setText(stage, "taInput", ARTICLE);
        Ui.click(stage, "Execute");
        Ui.waitFor("the output", () -> !Ui.text(stage, "taOutput").isEmpty());
        Ui.click(stage, "Check");
        assertEquals("No Results: No Matched Found.", Ui.dialog());
    }

    @Test
    void theServicesMessageOpensInTheBrowser() throws Exception {
        // For this account the service answers with a message instead of results, and that message
        // is opened in the browser.
        open("emptied", "emptiedpass");
        Ui.setText(stage, "taOutput", ARTICLE);
        Ui.click(stage, "Check");
        assertEquals("Massage Found!: See the CopyScape Massage.", Ui.dialog());
        assertTrue(openedPage().contains("no credits left"));
    }

    @Test
    void aWrongPasswordFailsToLogIn() throws Exception {
        open("writer", "wrong");
        Ui.setText(stage, "taOutput", ARTICLE);
        Ui.click(stage, "Check");
        assertEquals("Login Failed: Please check your CopyScape Logins!", Ui.dialog());
    }

    @Test
    void shortTextOrNoAccountIsNotChecked() throws Exception {
        open("writer", "writerpass");
        // Exactly fifteen words: the check wants more than fifteen, so this text is refused.
        Ui.setText(stage, "taOutput", "Only fifteen words here, one two three four five six seven eight nine ten eleven");
        Ui.click(stage, "Check");
        assertEquals("Aborted: CopyScape search need more than 15 words.! ", Ui.dialog());
        Ui.closeAll();

        // The credits file is deleted after the windows close, so the next window starts with no
        // account.
        credits.delete();
        open(null, null);
        Ui.setText(stage, "taOutput", ARTICLE);
        Ui.click(stage, "Check");
        assertEquals("Account Details Empty: Please add a CopyScape Account!", Ui.dialog());
    }
}
