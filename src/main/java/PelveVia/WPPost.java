/*
 * Holds one post: a fixed title, HTML content built up piece by piece, and an optional schedule
 * that Blog.doPost types into the editor. main only runs test_login and builds a sample post in
 * memory.
 */
package PelveVia;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlPasswordInput;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import java.io.IOException;

public class WPPost {

    private final String title;
    String content;
    /**
     * Null leaves the editor's date fields alone; otherwise it holds five strings: month index,
     * day, year, hour, minute.
     */
    private String[] publishTime = null;

    WPPost(String videoTitle) {
        content = "";
        title = videoTitle;
    }

    void insertContent(String content) {
        // Each piece is followed by a newline and a "</br>" tag, so insertContent("A") then
        // insertContent("B") gives "A\n</br>B\n</br>".
        this.content = this.content + content + "\n" + "</br>";
    }

    public void publish(WebClient wc) throws IOException {
    }

    public static void main(String[] args) throws IOException {
        test_login();

        System.out.println("POSTING");
        WPPost wpPost = new WPPost("PDFDynamicTemplateFiller Sample4 - Barcode Filling");

        String embdedvideo = "<iframe src=\"https://www.youtube.com/embed/ai9BCnIHH4U?feature=oembed\" allowfullscreen=\"\" frameborder=\"0\" height=\"480\" width=\"640\"></iframe>";
        wpPost.insertContent("Line 1");
        wpPost.insertContent(embdedvideo);
        wpPost.insertContent("Line 3");
    }

    /**
     * Repeats the steps of Blog.login with fixed values and prints the result page's title and
     * whether the publish button was found; main ignores the returned client.
     */
    private static WebClient test_login() throws IOException {
        String userName = "demo_user";
        String pass = "PASSWORD_PLACEHOLDER";
        String blog = "http://blog.example";
        WebClient wc = new WebClient(BrowserVersion.FIREFOX_24);
        WebClientOptions options = wc.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);

        HtmlPage loginPage = wc.getPage(blog+"/wp-admin/post-new.php");

        //Filling form
        HtmlTextInput user_login = (HtmlTextInput) loginPage.getElementById("user_login");
        user_login.setText(userName);

        HtmlPasswordInput user_pass = (HtmlPasswordInput) loginPage.getElementById("user_pass");
        user_pass.setText(pass);

        HtmlSubmitInput submit = (HtmlSubmitInput) loginPage.getElementById("wp-submit");
        HtmlPage post_new = submit.click();
        
        DomElement e = post_new.getElementById("publish");

        boolean logged = e!=null;
        System.out.println(post_new.getTitleText() + ", "+logged);
        return wc;
    }

    String getTitle() {
        return title;
    }

    String getContent() {
        return content;
    }

    void setPublishTime(String[] publishTime) {
        // Keeps the caller's array. WPPostMaster shares one array among many posts but swaps in a
        // new one when the day changes, so earlier posts keep their time.
        this.publishTime = publishTime;
    }

    String[] getPublishTime() {
        return publishTime;
    }
}
