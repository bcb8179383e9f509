package article.buddy;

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

    private String waitForInput() throws Exception {
        Ui.waitFor("the captions", () -> !Ui.text(stage, "taInput").isEmpty());
        return Ui.text(stage, "taInput");
    }

    @Test
    void aKeywordFindsTheFirstCaptionedVideosCaptions() throws Exception {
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

    @Test
    void anAddressThatIsNoVideoIsRefused() throws Exception {
        subtitle("http://www.youtube.com/channel/kites");
        assertEquals("Please insert valid  'YouTube'  URL: Invalid URL", Ui.dialog());
        assertEquals("NO Result.", waitForInput());
    }
}
