/*
 * Tests the main window's text tools: paste, execute, copy and clear; the stopwords-only rewrite
 * that swaps letters for glyphs; its HTML and spin forms; map2spin on its own; stopwords kept
 * across windows; and reading Word documents with NewDocument. Each test starts with no
 * stopwords.txt in the scratch folder, so the stopwords area opens empty unless a test saves one.
 */
package article.buddy;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javafx.scene.control.CheckBox;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.Stage;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainWindowTest {

    private Stage stage;

    @BeforeEach
    void open() throws Exception {
        Ui.start();
        new File(Ui.SCRATCH, "stopwords.txt").delete();
        stage = Ui.mainWindow();
    }

    @AfterEach
    void close() throws Exception {
        Ui.closeAll();
    }

    private void tick(String id) throws Exception {
        Ui.fx(() -> {
            ((CheckBox) stage.getScene().lookup("#" + id)).setSelected(true);
            return null;
        });
    }

    private String execute() throws Exception {
        // The output is cleared first, so the wait below only passes on text from this Execute.
        Ui.setText(stage, "taOutput", null);
        Ui.click(stage, "Execute");
        Ui.waitFor("the output", () -> Ui.text(stage, "taOutput") != null && !Ui.text(stage, "taOutput").isEmpty());
        return Ui.text(stage, "taOutput");
    }

    // the glyphs of map and map2spin back to the latin letters they stand for
    static String latin(String text) {
        // Each glyph is replaced by the letter at the same index of letters, so both hold nine
        // entries in the same order.
        String[] glyphs = {"\u0430", "\u0435", "\u0456", "\u0441", "\u051B", "\u043E", "\u0443", "\u0440", "\u0455"};
        String letters = "aeicqoyps";
        for (int i = 0; i < glyphs.length; i++) {
            text = text.replace(glyphs[i], letters.substring(i, i + 1));
        }
        return text;
    }

    @Test
    void pasteExecuteCopyAndClear() throws Exception {
        Ui.fx(() -> {
            ClipboardContent content = new ClipboardContent();
            content.putString("Spring brings pleasant weather\nfor flying a kite");
            return Clipboard.getSystemClipboard().setContent(content);
        });
        Ui.click(stage, "Paste");
        Ui.waitFor("the pasted text", () -> "Spring brings pleasant weather\nfor flying a kite".equals(Ui.text(stage, "taInput")));

        String output = execute();
        // Eight words: Spring brings pleasant weather for flying a kite. After latin maps the
        // glyphs back, each output line ends with a space before its newline.
        assertEquals("8", Ui.text(stage, "tfwords"));
        assertEquals("Spring brings pleasant weather \nfor flying a kite \n", latin(output));

        Ui.click(stage, "Copy");
        Ui.waitFor("the clipboard", () -> output.equals(Clipboard.getSystemClipboard().getString()));

        Ui.click(stage, "Clear");
        // Clear leaves both text areas null rather than empty, and the word count empty.
        Ui.waitFor("the cleared text", () -> Ui.text(stage, "taInput") == null && Ui.text(stage, "taOutput") == null && Ui.text(stage, "tfwords").isEmpty());
    }

    @Test
    void executeWithoutInputSaysEmpty() throws Exception {
        Ui.click(stage, "Execute");
        assertEquals("Empty: No data found", Ui.dialog());
    }

    @Test
    void onlyTheStopwordsChange() throws Exception {
        tick("cbOnlyStopwords");
        Ui.setText(stage, "taStopWords", "apple, pear");
        Ui.setText(stage, "taInput", "an apple pie, and pear tart, pea soup");
        // Only apple and pear change; pie and pea stay as typed although they share letters, and
        // the l of apple is kept because it is not among the nine letters of the table.
        assertEquals("an \u0430\u0440\u0440l\u0435 pie, and \u0440\u0435\u0430r tart, pea soup \n", execute());
        assertEquals("8", Ui.text(stage, "tfwords"));
    }

    @Test
    void htmlAndSpinWriteEntitiesInSpinSyntax() throws Exception {
        tick("cbOnlyStopwords");
        tick("cbHtml");
        Ui.setText(stage, "taStopWords", "apple");
        Ui.setText(stage, "taInput", "apple");
        String html = execute();
        // With HTML on, each glyph is written as a decimal character reference, and plain letters
        // stay as they are.
        assertEquals("&#1072;&#1088;&#1088;l&#1077; \n", html);

        tick("cbSpin");
        String spun = execute();
        // Spin output is one braced group of choices split by |, with a leading space and one or
        // more spaces before the newline.
        assertTrue(spun.matches(" \\{[^{}]+} +\n"), spun);
        String[] choices = spun.trim().replaceAll("[{}]", "").split("\\|");
        assertEquals(4, choices.length, spun);
        for (String choice : choices) {
            // Each of the four choices wraps exactly one letter in &#65279; references, and
            // removing those references gives back apple.
            assertTrue(choice.matches("[a-z]*&#65279;[a-z]&#65279;[a-z]*"), choice);
            assertEquals("apple", choice.replace("&#65279;", ""));
        }
    }

    @Test
    void spinOffersTheWordWithSomeLettersSwapped() {
        // The first choice is the word itself; the other four differ from it but turn back into
        // spices through latin.
        String spun = new map2spin(false, "spices").getText();
        assertTrue(spun.startsWith("{spices|") && spun.endsWith("} "), spun);
        String[] choices = spun.substring(1, spun.length() - 2).split("\\|");
        assertEquals(5, choices.length, spun);
        for (int i = 1; i < choices.length; i++) {
            assertNotEquals("spices", choices[i]);
            assertEquals("spices", latin(choices[i]));
        }
        assertTrue(new map2spin(true, "spices").getText().contains("&#"));
        // a word with all nine letters that have glyphs
        String all = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new map2spin(false, "pyroclastique").getText());
        assertEquals("{pyroclastique|", latin(all).substring(0, 15), all);
    }

    @Test
    void stopwordsAreShownAgainInTheNextWindow() throws Exception {
        Ui.setText(stage, "taStopWords", "the\nand\nof");
        Ui.click(stage, "Save Stopwords");
        // Saving writes stopwords.txt into the scratch folder, and the next window reads it back
        // into the area.
        Ui.waitFor("the saved list", () -> new File(Ui.SCRATCH, "stopwords.txt").exists());
        Ui.closeAll();
        stage = Ui.mainWindow();
        assertEquals("the\nand\nof", Ui.text(stage, "taStopWords"));
    }

    @Test
    void aWordDocumentOpensAsText() throws Exception {
        File docx = new File(Ui.SCRATCH, "article.docx");
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            document.createParagraph().createRun().setText("Kites need wind.");
            document.write(out);
        }
        // The docx is built here with POI and read back, and trim makes the check ignore
        // whitespace around the text.
        assertEquals("Kites need wind.", new NewDocument(null).getWordContent(docx).trim());
        // The older .doc format comes from a test resource next to this class.
        File doc = new File(getClass().getResource("article.doc").toURI());
        assertEquals("Dragon kites fly high above the hills.", new NewDocument(null).getWordContent(doc).trim());
    }
}
