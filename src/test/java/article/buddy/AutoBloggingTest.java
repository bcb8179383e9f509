/*
 * Drives the main window's blog pane end to end. It adds and ticks blogs, fills in the keyword,
 * posting limit and start date and time, and presses Start. It then reads each blog's front page
 * over HTTP to see what was posted. Posts already on a blog before a run are counted and skipped,
 * so only the run's own posts are compared. The last test checks the order in which Start asks for
 * a missing keyword, limit, blog or date.
 */
package article.buddy;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AutoBloggingTest {

    private Stage stage;

    @BeforeEach
    void open() throws Exception {
        Ui.start();
        Ui.newHome();
        stage = Ui.mainWindow();
        Ui.click(stage, "Blogs");
    }

    @AfterEach
    void close() throws Exception {
        Ui.closeAll();
    }

    /**
     * Month index 11 picks the twelfth entry of the month box; with the day, year, hour 09 and
     * minute 30 this sets the first posting slot, and a blank day makes the date invalid.
     */
    private void set(String keyword, boolean limit, String day) throws Exception {
        Ui.fx(() -> {
            ((TextField) stage.getScene().lookup("#tfytSearchforBlog")).setText(keyword);
            ((CheckBox) stage.getScene().lookup("#cb10")).setSelected(limit);
            ((ComboBox<?>) stage.getScene().lookup("#cmbMonth")).getSelectionModel().select(11);
            ((TextField) stage.getScene().lookup("#tfDate")).setText(day);
            ((TextField) stage.getScene().lookup("#tfYear")).setText("2026");
            ((TextField) stage.getScene().lookup("#tfHour")).setText("09");
            ((TextField) stage.getScene().lookup("#tfMin")).setText("30");
            return null;
        });
    }

    private void addAndTick(String url, String user, String password) throws Exception {
        // The new blog is expected at the old list size, so the count is taken first and the tick
        // waits until the list has grown by one; the tick marks the blog for the run.
        int before = Ui.fx(() -> BlogListTest.blogs(stage).getItems().size());
        BlogListTest.addBlog(stage, url, user, password);
        Ui.waitFor("the blog", () -> BlogListTest.blogs(stage).getItems().size() == before + 1);
        Ui.fx(() -> {
            BlogListTest.blogs(stage).getItems().get(before).setSelected(true);
            return null;
        });
    }

    /** The posts on a blog's front page: "date time title", oldest first. */
    private static List<String> posts(String blog) throws Exception {
        String page;
        try (InputStream in = new URL("http://blog.example/" + blog + "/").openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> posts = new ArrayList<>();
        Matcher post = Pattern.compile("<h2>(.*?)</h2><p class=\"date\">(.*?)</p><div class=\"content\">(.*?)</div>", Pattern.DOTALL).matcher(page);
        while (post.find()) {
            // Every post must carry the video address and the lesson text, and a failing post's
            // content is shown as the assertion message.
            assertTrue(post.group(3).startsWith("http://youtube.com/watch?v=garden"), post.group(3));
            assertTrue(post.group(3).contains("In this gardening lesson we look after the"), post.group(3));
            // The fixed title prefix is dropped, so a post reads as its date paragraph followed by
            // the short name, such as tomato.
            posts.add(post.group(2) + " " + post.group(1).replace("Gardening tips for the ", ""));
        }
        return posts;
    }

    private void run(String keyword) throws Exception {
        set(keyword, true, "30");
        Ui.click(stage, "Start");
        // Waiting first for the loading image to appear keeps the second wait from passing before
        // the run has begun.
        Ui.waitFor("the loading image", () -> stage.getScene().lookup("#loading").isVisible());
        Ui.waitFor("the end of the run", () -> !stage.getScene().lookup("#loading").isVisible());
    }

    @Test
    void captionedVideosArePostedOnTheBlogsInTurnDayByDay() throws Exception {
        addAndTick("http://blog.example/one", "admin", "onepass");
        addAndTick("http://blog.example/two", "editor", "twopass");
        // The blogs keep posts from earlier runs, so the counts are taken first and only the
        // entries after them are compared.
        int postedBefore = posts("one").size();
        int postedBeforeOnTwo = posts("two").size();
        // Expected: the two ticked blogs take turns, two posts each per day at 09:30 starting on
        // day 30, over five days that run into the next year, so each blog gets ten posts.
        run("gardening");

        // every post is published before the run ends
        assertEquals(List.of("2026-12-30 09:30 tomato", "2026-12-30 09:30 herb", "2026-12-31 09:30 hedge", "2026-12-31 09:30 bean",
                "2027-01-01 09:30 apple tree", "2027-01-01 09:30 pond", "2027-01-02 09:30 shrub", "2027-01-02 09:30 orchard",
                "2027-01-03 09:30 ivy", "2027-01-03 09:30 maple"), posts("one").subList(postedBefore, posts("one").size()));
        // videos 13 (bulb) and 17 (greenhouse) have no captions: skipped
        assertEquals(List.of("2026-12-30 09:30 rose", "2026-12-30 09:30 lawn", "2026-12-31 09:30 potato", "2026-12-31 09:30 onion",
                "2027-01-01 09:30 berry", "2027-01-01 09:30 compost", "2027-01-02 09:30 seedling", "2027-01-02 09:30 fern",
                "2027-01-03 09:30 lily", "2027-01-03 09:30 tulip"), posts("two").subList(postedBeforeOnTwo, posts("two").size()));
    }

    @Test
    void aSearchWithFewerVideosThanTheLimitPostsWhatItFoundAndEnds() throws Exception {
        addAndTick("http://blog.example/one", "admin", "onepass");
        addAndTick("http://blog.example/two", "editor", "twopass");
        int postedBefore = posts("one").size();
        int postedBeforeOnTwo = posts("two").size();
        // This search finds a single video, which goes to the first ticked blog; the second blog's
        // post count must not change.
        run("tomato");
        assertEquals(List.of("2026-12-30 09:30 tomato"), posts("one").subList(postedBefore, posts("one").size()));
        assertEquals(postedBeforeOnTwo, posts("two").size());
    }

    @Test
    void aMissingKeywordLimitBlogOrDateIsAskedFor() throws Exception {
        set("", true, "30");
        // Each step fixes the previous fault, so the messages show the order of the checks:
        // keyword, limit, blog, then date.
        Ui.click(stage, "Start");
        assertEquals("Search field empty!: Please enter a keyword.", Ui.dialog());
        set("gardening", false, "30");
        Ui.click(stage, "Start");
        assertEquals("No Limit!: Please select a posting limit.", Ui.dialog());
        set("gardening", true, "30");
        Ui.click(stage, "Start");
        assertEquals("No blogs to post!: Please select a blog.", Ui.dialog());
        // A blog must be ticked before the blank day can be reported, because the blog check comes
        // first.
        addAndTick("http://blog.example/one", "admin", "onepass");
        set("gardening", true, "");
        Ui.click(stage, "Start");
        assertEquals("Invalid Date!: Please correct the date.", Ui.dialog());
    }
}
