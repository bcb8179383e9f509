/*
 * Tests the sign-in window that ArticleBuddy opens: local refusal of bad emails, a settings file
 * with a blank line or an empty email, a refusal from the licence server that saves nothing, and
 * the Buy button's browser request. cred.ini in the scratch folder is deleted before and after
 * each test, so every test starts without saved settings.
 */
package article.buddy;

import java.io.File;
import java.nio.file.Files;

import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SignInTest {

    private Stage stage;

    @BeforeEach
    void start() throws Exception {
        Ui.start();
        new File(Ui.SCRATCH, "cred.ini").delete();
        stage = open();
    }

    private static Stage open() throws Exception {
        // A new Stage is started through ArticleBuddy, which shows the form with the tfEmail
        // field.
        return Ui.fx(() -> {
            Stage window = new Stage();
            new ArticleBuddy().start(window);
            return window;
        });
    }

    @AfterEach
    void close() throws Exception {
        Ui.closeAll();
        new File(Ui.SCRATCH, "cred.ini").delete();
    }

    private void signIn(String email) throws Exception {
        Ui.setText(stage, "tfEmail", email);
        Ui.click(stage, "Sign In");
    }

    @Test
    void anInvalidEmailIsRefusedWithoutAskingTheServer() throws Exception {
        // The request count for the licence host is read first and must be unchanged after both an
        // empty email and one without @.
        int asked = StandInServer.requests("licence-server.example");
        Ui.click(stage, "Sign In");
        assertEquals("invalid email.: Please use a valid email.", Ui.dialog());
        signIn("nobody.example.com");
        assertEquals("invalid email.: Please use a valid email.", Ui.dialog());
        assertEquals(asked, StandInServer.requests("licence-server.example"));
    }

    @Test
    void aBlankLineOrAnEmptyEmailInTheSavedSettingsOpensAnEmptyField() throws Exception {
        Ui.closeAll();
        // A blank first line, then an email entry with nothing before the separator.
        Files.writeString(new File(Ui.SCRATCH, "cred.ini").toPath(), "\nemail:;-\n");
        stage = open();
        assertEquals("", Ui.text(stage, "tfEmail"));
        Ui.click(stage, "Sign In");
        assertEquals("invalid email.: Please use a valid email.", Ui.dialog());
    }

    @Test
    void theLicenceServerRefusesAndNothingIsSaved() throws Exception {
        signIn("reader@example.com");
        assertEquals("Log in failed.:  Please check your log in email.", Ui.dialog());
        // No settings file is written, and the sign-in field is still found in the window.
        assertFalse(new File(Ui.SCRATCH, "cred.ini").exists());
        assertTrue(Ui.fx(() -> stage.getScene().lookup("#tfEmail") != null), "the sign-in window stays");
    }

    @Test
    void buyOpensTheSalesPageInTheBrowser() throws Exception {
        File log = new File(Ui.SCRATCH, "browser.log");
        log.delete();
        Ui.click(stage, "Buy");
        Ui.waitFor("the browser", log::exists);
        // The pause lets the log's text be written after the file appears.
        Thread.sleep(500);
        assertEquals("http://vendor.example/salespage/", Files.readString(log.toPath()).trim());
    }
}
