/*
 * Tests the Subtitle button, which takes a keyword or a video address and puts the captions into
 * the input area. It also tests the WebView transcript flows of YouTube and YouTubeSearch, which
 * end with a fixed text when a page has no video or no transcript. Failures show either as a
 * dialog or as a no-result text in the input area.
 */
package article.buddy;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SubtitlesTest {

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

    private void subtitle(String keywordOrAddress) throws Exception {
        Ui.setText(stage, "tfSubtitle", keywordOrAddress);
        Ui.click(stage, "Subtitle");
    }

    /**
     * Waits for any text, since captions and no-result texts land in the same area.
     */
    private String waitForInput() throws Exception {
        Ui.waitFor("the captions", () -> !Ui.text(stage, "taInput").isEmpty());
        return Ui.text(stage, "taInput");
    }

    @Test
    void aKeywordFindsTheFirstCaptionedVideosCaptions() throws Exception {
        // Captions found by keyword end with a trailing space; those fetched for a single address
        // do not.
        subtitle("kites");
        assertEquals("Welcome to this video about red kites. Today we show how the red kite is building step by step. "
                + "Thanks for watching and fly safely. ", waitForInput());
    }

    @Test
    void captionsOnlyTheCaptionServiceHasAreFetchedThere() throws Exception {
        subtitle("http://www.youtube.com/watch?v=kite03");
        assertEquals("Welcome to this video about giant kites. Today we show how the giant kite is launching step by step. "
                + "Thanks for watching and fly safely.", waitForInput());
    }

    @Test
    void aVideoWithoutCaptionsGivesNoResult() throws Exception {
        subtitle("http://www.youtube.com/watch?v=silent01");
        assertEquals("NO Result.", waitForInput());
    }

    @Test
    void aKeywordWithoutCaptionedVideosGivesNoResult() throws Exception {
        subtitle("silent");
        assertEquals("silent: No Result", Ui.dialog());
    }

    /** A page in the scratch folder, as a file: address. */
    private static String page(String name, String body) throws Exception {
        File file = new File(Ui.SCRATCH, name);
        Files.writeString(file.toPath(), "<html><body>" + body + "</body></html>");
        return file.toURI().toString();
    }

    // The WebView flows that a null answer of ServerCaption would start: a page without a video
    // and a video without a transcript both end with "No results"; the pause script runs.
    @Test
    void theWebViewTranscriptFlowsEndWithNoResults() throws Exception {
        GUIController controller = Ui.controller();
        Ui.fx(() -> {
            // The pause script runs once on a fresh YTController before the flows start.
            new YTController(controller.webView.getEngine()).pause();
            return null;
        });
        YouTube youTube = Ui.fx(() -> new YouTube(controller));
        YouTubeSearch youTubeSearch = Ui.fx(() -> new YouTubeSearch(controller));
        // Two pages times two flows give four runs, each expected to end with the same text.
        for (String page : List.of(page("no-video.html", "<p>No video</p>"), page("no-transcript.html", "<video class=\"video-stream\"></video>"))) {
            for (Consumer<String> flow : List.<Consumer<String>>of(youTube::getSubTitle, youTubeSearch::getSubTitle)) {
                Ui.fx(() -> {
                    // The area is emptied first, so text from an earlier run cannot satisfy the
                    // check.
                    controller.taInput.setText("");
                    flow.accept(page);
                    return null;
                });
                // The Subtitle button being enabled again marks the end of a flow.
                Ui.waitFor("the end of the flow", () -> !controller.bSubtitle.isDisabled());
                assertEquals("No results", Ui.fx(() -> controller.taInput.getText()));
            }
        }
    }

    @Test
    void anAddressThatIsNoVideoIsRefused() throws Exception {
        subtitle("http://www.youtube.com/channel/kites");
        assertEquals("Please insert valid  'YouTube'  URL: Invalid URL", Ui.dialog());
        // After the dialog, the input area also gets the no-result text.
        assertEquals("NO Result.", waitForInput());
    }
}
