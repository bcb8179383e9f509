/*
 * Tests the blog pane of the main window: opening it and going back, refusing a blog with an empty
 * field or a failed login, and keeping added blogs across windows until they are ticked and
 * removed. Its static addBlog and blogs helpers are also used by AutoBloggingTest.
 */
package article.buddy;

import PelveVia.Blog;

import javafx.scene.control.ListView;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BlogListTest {

    private Stage stage;

    @BeforeEach
    void open() throws Exception {
        Ui.start();
        Ui.newHome();
        stage = Ui.mainWindow();
        Ui.click(stage, "Blogs");
        Ui.waitFor("the blog pane", () -> stage.getScene().lookup("#blogPane").isVisible());
    }

    @AfterEach
    void close() throws Exception {
        Ui.closeAll();
    }

    /**
     * Fills the three fields and presses Add Blog without waiting; callers wait on the list size
     * or read the dialog themselves.
     */
    static void addBlog(Stage stage, String url, String user, String password) throws Exception {
        Ui.setText(stage, "tfblogURL", url);
        Ui.setText(stage, "tfblogUser", user);
        Ui.setText(stage, "tfblogPass", password);
        Ui.click(stage, "Add Blog");
    }

    static ListView<Blog> blogs(Stage stage) throws Exception {
        return Ui.node(stage, "lvBlogList");
    }

    @Test
    void theBlogPaneOpensAndGoesBack() throws Exception {
        Ui.click(stage, "Back");
        Ui.waitFor("the main pane", () -> !stage.getScene().lookup("#blogPane").isVisible());
    }

    @Test
    void aBlogIsAddedOnlyWithAllFieldsAndTheRightPassword() throws Exception {
        addBlog(stage, "http://blog.example/one", "admin", "");
        assertEquals("Field empty: You must fill all fields.", Ui.dialog());
        addBlog(stage, "http://blog.example/one", "admin", "wrong");
        assertEquals("http://blog.example/one: Login failed!.", Ui.dialog());
        // Neither refused attempt may leave an entry in the list.
        assertTrue(Ui.fx(() -> blogs(stage).getItems().isEmpty()));
    }

    @Test
    void savedBlogsAreListedAgainAndTickedOnesRemoved() throws Exception {
        addBlog(stage, "http://blog.example/one", "admin", "onepass");
        Ui.waitFor("the first blog", () -> blogs(stage).getItems().size() == 1);
        addBlog(stage, "http://blog.example/two", "editor", "twopass");
        Ui.waitFor("the second blog", () -> blogs(stage).getItems().size() == 2);
        // Closing all windows and opening a new one makes the list come back from what was saved,
        // not from the old window.
        Ui.closeAll();

        stage = Ui.mainWindow();
        assertEquals("[http://blog.example/one, http://blog.example/two]",
                Ui.fx(() -> blogs(stage).getItems().stream().map(Blog::getBlogURL).toList().toString()));
        Ui.fx(() -> {
            blogs(stage).getItems().get(0).setSelected(true);
            return null;
        });
        // Only the ticked first blog is removed, so the next window must list just the second.
        Ui.click(stage, "Remove");
        Ui.waitFor("the removal", () -> blogs(stage).getItems().size() == 1);
        Ui.closeAll();

        stage = Ui.mainWindow();
        assertEquals("http://blog.example/two", Ui.fx(() -> blogs(stage).getItems().get(0).getBlogURL()));
    }
}
