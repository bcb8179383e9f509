/*
 * Tests the Find Article search, which first shows a captcha in a WebView, then lists the found
 * articles in a combo box and copies the chosen one into the input area. The tests run in a fixed
 * order: a wrong answer, a right answer, a keyword with no articles, and a page load that fails.
 */
package article.buddy;

import javafx.scene.control.ComboBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The article site asks a browser for its captcha once; these run in order, as one user would. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FindArticleTest {

    private Stage stage;

    @BeforeEach
    void open() throws Exception {
        Ui.start();
        stage = Ui.mainWindow();
    }

    @AfterEach
    void close() throws Exception {
        Ui.closeAll();
    }

    private void find(String keyword) throws Exception {
        Ui.setText(stage, "tfFindArticle", keyword);
        Ui.click(stage, "Find Article");
    }

    private boolean captchaShown() {
        return stage.getScene().lookup("#tpArticleBrwoser").isVisible();
    }

    /**
     * Reads the word in the captcha image element and types either that word or it with a wrong
     * prefix into the response field by script, then presses OK; the shown word is returned so the
     * caller can compare it with the next captcha.
     */
    private String answerCaptcha(boolean right) throws Exception {
        Ui.waitFor("the captcha", this::captchaShown);
        String word = Ui.fx(() -> {
            WebView webView = (WebView) stage.getScene().lookup("#webView");
            String shown = webView.getEngine().getDocument().getElementById("recaptcha_image").getTextContent();
            webView.getEngine().executeScript("document.getElementById('recaptcha_response_field').value='"
                    + (right ? shown : "wrong" + shown) + "'");
            return shown;
        });
        Ui.click(stage, "OK");
        return word;
    }

    private ComboBox<String> articles() throws Exception {
        return Ui.node(stage, "cbArticleList");
    }

    private String input() throws Exception {
        return Ui.text(stage, "taInput");
    }

    @Test
    @Order(1)
    void aWrongCaptchaWordShowsTheCaptchaAgain() throws Exception {
        find("kites");
        String word = answerCaptcha(false);
        Ui.waitFor("the captcha again", () -> captchaShown() && word.equals(((WebView) stage.getScene().lookup("#webView"))
                .getEngine().getDocument().getElementById("recaptcha_image").getTextContent()));
        // Only one entry is in the list, since no articles were found.
        assertEquals(1, Ui.fx(() -> articles().getItems().size()));
    }

    @Test
    @Order(2)
    void theFoundArticlesAreListedAndChosenIntoTheInput() throws Exception {
        find("kites");
        answerCaptcha(true);
        // Three entries are the placeholder plus two articles, and the hidden progress bar shows
        // that the search has ended.
        Ui.waitFor("the articles", () -> articles().getItems().size() == 3
                && !stage.getScene().lookup("#pbFindArticle").isVisible());
        assertEquals("[Select.., Flying Kites on the Beach, Building Kites with Children]", Ui.fx(() -> articles().getItems().toString()));
        // The first article is loaded without being chosen: title, blank line, body, and its
        // source address at the end.
        Ui.waitFor("the first article", () -> input().startsWith("Flying Kites on the Beach\n\nThe steady sea breeze"));
        assertTrue(input().endsWith("http://ezinearticles.com/?id=1"), input());

        Ui.fx(() -> {
            // Index 2 is the second article, because index 0 holds the placeholder.
            articles().getSelectionModel().select(2);
            return null;
        });
        Ui.waitFor("the chosen article", () -> input().startsWith("Building Kites with Children\n\nMaking kites at home"));
    }

    @Test
    @Order(3)
    void aKeywordWithoutArticlesSaysSo() throws Exception {
        // No captcha is answered here; the test relies on the right answer given in the previous
        // test.
        find("zeppelin");
        Ui.waitFor("the answer", () -> articles().getItems().contains("NO Results for :zeppelin"));
    }

    @Test
    @Order(4)
    void aSearchPageThatFailsToLoadFreesTheFindButton() throws Exception {
        // the network is down: the page is asked of a proxy port where nothing listens
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            find("kites");
            // The Find button must come back enabled and the progress bar hidden even though the
            // page never loaded.
            Ui.waitFor("the failed search", () -> !stage.getScene().lookup("#bFindArticle").isDisabled()
                    && !stage.getScene().lookup("#pbFindArticle").isVisible());
        } finally {
            // The proxy settings are cleared even if the wait fails, so later HTTP requests in
            // this JVM are not sent to the dead port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
