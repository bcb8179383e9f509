/*
 * Publishes posts to one blog through a headless HtmlUnit browser, and is also the JavaFX check
 * box, labelled with the blog URL, that the user ticks to select it. Posts go into a synchronized
 * queue through addToQueue. startPublishing launches at most one worker thread per blog, which
 * publishes the head post, removes it, and loops until hasQueued finds the queue empty and clears
 * the running flags under the same lock. login, publish and doPost share the session in wc and the
 * form in newPostPage, so doPost only works once login or getnewPostPage has filled that page.
 */
package PelveVia;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlPasswordInput;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextArea;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.CheckBox;

import org.apache.commons.io.FileUtils;

public class Blog extends CheckBox {

    private final String blog_url;
    private final String userName;
    private final String password;
    /**
     * One browser per blog, so the session from login carries over to every later page load and
     * form submit for this blog.
     */
    private final WebClient wc;
    /**
     * Synchronized because posts are added from the caller's thread while the worker reads and
     * removes the head.
     */
    private final List<WPPost> queueList;
    /**
     * Read and written only inside methods that hold this object's lock, so starting and stopping
     * a worker are atomic decisions.
     */
    private boolean publishing;
    /**
     * Result of the last login, which lets publish reuse the session instead of signing in before
     * every post.
     */
    private boolean logged;

    private HtmlPage newPostPage;
    private boolean finished = true; // false while a publisher runs

    /**
     * JavaScript and CSS are off, so pages load as static forms whose fields are set directly and
     * sent with a click.
     */
    public Blog(String blog_url, String userName, String password) {
        setText(blog_url);
        this.blog_url = blog_url;
        this.userName = userName;
        this.password = password;
        this.wc = new WebClient(BrowserVersion.FIREFOX_24);
        WebClientOptions options = wc.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);
        this.queueList = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * The new-post page shows the sign-in form when no session exists. The page returned by
     * submitting that form becomes newPostPage, and only a page with the publish button counts as
     * signed in.
     */
    private boolean login() throws IOException {
        //posting>post-new, then check loggedin id is 'publish'.
        HtmlPage loginPage = wc.getPage(blog_url + "/wp-admin/post-new.php");
        HtmlTextInput user_login = (HtmlTextInput) loginPage.getElementById("user_login");
        user_login.setText(userName);

        HtmlPasswordInput user_pass = (HtmlPasswordInput) loginPage.getElementById("user_pass");
        user_pass.setText(password);

        HtmlSubmitInput submit = (HtmlSubmitInput) loginPage.getElementById("wp-submit");
        newPostPage = submit.click();

        //check publish id here.
        DomElement e = newPostPage.getElementById("publish");
        return e != null;
    }

    /**
     * Only queues the post; nothing is sent until startPublishing runs, which WPPostMaster calls
     * right after each add.
     */
    void addToQueue(WPPost post) {
        queueList.add(post);
    }

    /**
     * A fresh editor page is fetched for every post, because the previous one was already
     * submitted. A page without the publish button is read as an expired session and login is
     * tried once. If login fails, the post is skipped and the worker still removes it from the
     * queue.
     */
    void publish(WPPost post) throws IOException {
        if (logged) {
            newPostPage = getnewPostPage();
            if (newPostPage == null) {
                logged = login(); //login again if newpostpage is expired.
            }
            if (logged) {
                doPost(post);
            } else {
                System.out.println("Aborting post due to a login faliure.");
            }
        } else {
            logged = login();
            if (logged) {
                doPost(post);
            } else {
                System.out.println("Aborting post due to a login faliure.");
            }
        }

    }

    HtmlPage getnewPostPage() throws IOException {
        //posting>post-new, then check loggedin id is 'publish'.
        HtmlPage post_new = wc.getPage(blog_url + "/wp-admin/post-new.php");
        DomElement e = post_new.getElementById("publish");
        if (e != null) {
            return post_new;
        } else {
            return null;
        }
    }

    /**
     * Fills the title and content, then the optional schedule, saves a copy of the form and clicks
     * publish; it prints the result page's message element when there is one.
     */
    void doPost(WPPost post) throws IOException {
        System.out.println("Publising " + post.getTitle());
        HtmlTextInput titleElement = (HtmlTextInput) newPostPage.getElementById("title");
        titleElement.setText(post.getTitle());

        HtmlTextArea contentElement = (HtmlTextArea) newPostPage.getElementById("content");
        contentElement.setText(post.getContent());

        String[] publishTime = post.getPublishTime();
        if (publishTime != null) {
            // The month is an index into the month box, so "2" selects the third option; day,
            // year, hour and minute are typed in as given.
            int month = Integer.parseInt(publishTime[0]);
            String day = publishTime[1];
            String year = publishTime[2];
            String hour = publishTime[3];
            String min = publishTime[4];

            HtmlSelect mm = (HtmlSelect) newPostPage.getElementById("mm");
            HtmlOption selectedMonth = mm.getOption(month);
            selectedMonth.setSelected(true);

            HtmlTextInput jj = (HtmlTextInput) newPostPage.getElementById("jj");
            jj.setText(day);
            HtmlTextInput aa = (HtmlTextInput) newPostPage.getElementById("aa");
            aa.setText(year);
            HtmlTextInput hh = (HtmlTextInput) newPostPage.getElementById("hh");
            hh.setText(hour);
            HtmlTextInput mn = (HtmlTextInput) newPostPage.getElementById("mn");
            mn.setText(min);

            System.out.println("Publish Time  " + month + " " + day + " " + year + " " + hour + ":" + min);
        }

        // Every post overwrites the same Desktop/filled.html under the user's home directory.
        String asXml = newPostPage.asXml();
        FileUtils.write(new File(System.getProperty("user.home"), "Desktop/filled.html"), asXml);

        HtmlSubmitInput publish = (HtmlSubmitInput) newPostPage.getElementById("publish");
        HtmlPage postresult = publish.click();
        DomElement message = postresult.getElementById("message");
        if (message != null) {
            System.out.println(blog_url + "> " + post.getTitle() + ", " + message.asText());
        }

    }

    /**
     * A call while a worker is running does nothing; that worker picks up the new post at its next
     * queue check.
     */
    synchronized void startPublishing() {
        if (!publishing) {
            publishing = true;
            finished = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    System.out.println("Publishing started for blog: " + blog_url);
                    while (hasQueued()) {
                        // The post stays at the head until publish returns or throws, and is
                        // removed in both cases, so a failed post is never retried.
                        WPPost post = queueList.get(0); //poll post from queue

                        try {
                            publish(post); //publish post
                        } catch (IOException ex) {
                            Logger.getLogger(Blog.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        System.out.println("removing post: " + post.getTitle());
                        queueList.remove(0);
                    }
                    System.out.println("All publising complete for blog: " + blog_url);
                }
            }).start();
        }
    }

    // The publisher stops here, under the lock that startPublishing takes, once no post waits;
    // a post added after this check starts a new publisher.
    private synchronized boolean hasQueued() {
        boolean queued = !queueList.isEmpty();
        if (!queued) {
            publishing = false;
            finished = true;
        }
        return queued;
    }

    public String getBlogURL() {
        return blog_url;
    }

    /**
     * Signs in without publishing; an IOException is logged and reported as false.
     */
    public boolean checkLogin() {
        try {
            return login();
        } catch (IOException ex) {
            Logger.getLogger(Blog.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Only sleeps five seconds and marks the blog finished; the queue is left untouched.
     */
    void testPublish() {
        System.out.println(blog_url + "> sleeping");
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ex) {
            Logger.getLogger(Blog.class.getName()).log(Level.SEVERE, null, ex);
        }
        finished = true;
        System.out.println("All publising complete for blog: " + blog_url);
    }
}
