/*
 * Drives a JavaFX WebEngine through a keyword search on ezinearticles.com and gathers article
 * titles and texts for the article combo box. findArticleAction resets the shared lists and
 * counters, then loadArticle loads the search page. Every finished load reaches the state listener
 * registered in the constructor, which uses isFirstPage and isSecondPage to tell a result list
 * from an article page. From the result list it collects links, then loads them one at a time, so
 * each SUCCEEDED event reads one article and starts the next load. When a recaptcha div appears
 * instead of results, the browser pane is shown and webViewOKAction submits it. Titles and texts
 * live in two static lists whose indexes match during a search, so the selected combo index picks
 * the text.
 */
package article.buddy;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Class control all Features on Find Articles Windows.
 *
 */
public class ArticleBrowser {

    private final boolean fxLoaded;
    private boolean isFirstPage;
    private boolean isSecondPage;
    private ArrayList<String> resultLink;
    /**
     * Static, so constructing another ArticleBrowser replaces the engine (and the title and
     * content lists) that every instance uses.
     */
    static WebEngine engine;
    private static String thiskeyword = "apple";
    private int isLoaded;
    private static ArrayList<String> resultTitles, contents;
    private boolean isRunning, stopRequested;
    private String keyword;
    private final String userDir;
    private final GUIController controller;
    private int linkCounter;
    javafx.collections.ObservableList<String> options;

    /**
     * Registers the load listener once, before any search, so every later engine.load in this
     * class is processed by it.
     */
    ArticleBrowser(GUIController controller) {
        this.controller = controller;
        engine = controller.webView.getEngine();
        this.userDir = System.getProperty("user.dir");
        fxLoaded = true;
        addLoadListener();
        System.out.println("FX Loaded");

        // The title list starts with a "Select.." placeholder at index 0, which setArticle turns
        // into help text.
        resultTitles = new ArrayList();
        contents = new ArrayList();

        resultTitles.add("Select..");
        options = javafx.collections.FXCollections.observableArrayList(resultTitles);
        controller.cbArticleList.setItems(options);
        controller.cbArticleList.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String t1) {
                // indexOf returns the first match, so two articles with the same title both show
                // the first one's text; a value not in the list gives -1, which setArticle
                // ignores.
                int index = resultTitles.indexOf(t1);
                System.out.println(index + ", " + t1);
                setArticle(index);
            }
        });
    }

    /**
     * Set new keyword to search, clear all old data.
     *
     * @param keyword
     */
    void findArticleAction(String keyword) {
        // Clears all state from any earlier search so links, titles and progress start from zero.
        progressCounter = 0;
        linkCounter = 0;
        resultLink = new ArrayList();
        // removeAll with the list itself empties it.
        resultTitles.removeAll(resultTitles);
        contents.removeAll(contents);

        isLoaded = 1;
        // Both lists get the placeholder at index 0, so article k is at index k in each list.
        resultTitles.add("Select..");
        contents.add("Select..");
        System.out.println("finding");
        engine.reload();
        // The keyword is stored before loadArticle, which reads it from the static field.
        thiskeyword = keyword;
        loadArticle();
    }
    private float progressCounter = 0;

    /**
     * Actual Load Running.Use thiskeyword
     */
    void loadArticle() {
        controller.bFindArticle.setDisable(true);
        controller.pbFindArticle.setVisible(true);
        // Progress starts at 0.1, and each read article then adds 0.1 from the reset
        // progressCounter.
        controller.pbFindArticle.setProgress(0.1f);
        System.out.println("loading page");
        isFirstPage = true;
        // The keyword is URL-encoded as UTF-8, so "red apple" is sent as q=red+apple. The load is
        // asynchronous, and its result is handled by the state listener with isFirstPage true.
        engine.load("http://ezinearticles.com/search/?q=" + URLEncoder.encode(thiskeyword, StandardCharsets.UTF_8));
    }

    /**
     * Register a listener that processes each page after it is loaded.
     */
    private void addLoadListener() {
        System.out.println("loading Executed");

        // The listener runs on the FX thread for every state change of every load, the search page
        // and each article page alike. The two flags choose how a SUCCEEDED document is read.
        engine.getLoadWorker().stateProperty().addListener(
                new ChangeListener<Worker.State>() {
                    @Override
                    public void changed(ObservableValue ov, Worker.State oldState,
                            Worker.State newState) {
                        System.out.println("in loadchecker..");
                        if (newState == Worker.State.SUCCEEDED) {
                            if (isFirstPage) {
                                System.out.println("getResultFromFirstPage");
                                // Fills resultLink from the search result page. linkCounter is 0
                                // here, so the first link is loaded next.
                                getArticleLinks();
                                isFirstPage = false;
                                //load the first article if links were found
                                if (!resultLink.isEmpty()) {
                                    isFirstPage = false;
                                    isSecondPage = true;
                                    loadArticlePage(resultLink.get(linkCounter));
                                } else {// if no links saved it can be a captcha issue
                                    // No links were found, so the page is checked for a captcha
                                    // before it is reported as having no results.
                                    Document doc = engine.getDocument();
                                    Element e = doc.getElementById("recaptcha_image");
                                    //check that captcha image is loaded
                                    if (e != null) {
                                        // Only an element with id recaptcha_image that is a div
                                        // counts as a captcha. Any other element with that id is
                                        // reported as no results.
                                        if (e.getLocalName().equals("div")) {
                                            System.out.println("captcha required!");
                                            // Setting isFirstPage back to true makes the page that
                                            // loads after the user submits the captcha be parsed
                                            // as a result list again.
                                            isFirstPage = true;
                                            hideElement();
                                            controller.tpArticleBrwoser.setVisible(true);
                                            controller.pbFindArticle.setProgress(0);
                                            controller.bFindArticle.setDisable(false);
                                        } else {
                                            resultTitles.add("NO Results for :" + thiskeyword);
                                            controller.cbArticleList.setItems(javafx.collections.FXCollections.observableArrayList(resultTitles));
                                            isLoaded = 3;
                                            System.out.println("All Done!.  No results!");
                                            controller.pbFindArticle.setProgress(0);
                                            controller.bFindArticle.setDisable(false);
                                        }
                                    } else {
                                        resultTitles.add("NO Results for :" + thiskeyword);
                                        controller.cbArticleList.setItems(javafx.collections.FXCollections.observableArrayList(resultTitles));
                                        isLoaded = 3;
                                        System.out.println("X All Done!.  No results!");
                                        controller.pbFindArticle.setProgress(0);
                                        controller.pbFindArticle.setVisible(false);
                                        controller.bFindArticle.setDisable(false);
                                    }
                                }
                            } else if (isSecondPage) {
                                if (!resultLink.isEmpty()) {
                                    System.out.println("getResultFromSecondPage");
                                    // With the reset to 0 in findArticleAction, the first article
                                    // shows about 0.1 and the tenth about 1.0.
                                    progressCounter = progressCounter + 0.1f;
                                    controller.pbFindArticle.setProgress(progressCounter);
                                    readArticle();
                                    System.out.println("An article Done");
                                    System.out.println("Loading pages futher. page " + linkCounter);
                                    // readArticle has already advanced linkCounter, so it now
                                    // points at the next unread link.
                                    if (linkCounter < resultLink.size()) {
                                        System.out.println("Loading Article " + linkCounter);
                                        loadArticlePage(resultLink.get(linkCounter));
                                        // Example: after the 10th article is read, linkCounter is
                                        // 10. Link 10 is still loaded, but isSecondPage is
                                        // cleared, so that page matches neither branch and is
                                        // never read. At most ten articles are read.
                                        if (linkCounter > 9) {//stop after 10 articles
                                            isSecondPage = false;
                                            isLoaded = 3;
                                            controller.pbFindArticle.setProgress(0);
                                            controller.pbFindArticle.setVisible(false);
                                            controller.bFindArticle.setDisable(false);
                                        }
                                    } else {
                                        isSecondPage = false;
                                        isLoaded = 3;
                                        controller.pbFindArticle.setProgress(0);
                                        controller.pbFindArticle.setVisible(false);
                                        controller.bFindArticle.setDisable(false);
                                    }

                                } else {
                                    resultTitles.add("NO Results for :" + thiskeyword);
                                    isLoaded = 3;
                                    isSecondPage = false;
                                    System.out.println("All Done!.  No results FX!");
                                    controller.pbFindArticle.setProgress(0);
                                    controller.pbFindArticle.setVisible(false);
                                    controller.bFindArticle.setDisable(false);
                                }
                            }

                            //for FAILED State
                        } else {
                            // A failed load only restores the button and progress bar. The page
                            // flags keep their values.
                            if (newState == Worker.State.FAILED) {
                                System.out.println("Page Loading.. " + newState.name());
                                controller.pbFindArticle.setProgress(0);
                                controller.pbFindArticle.setVisible(false);
                                controller.bFindArticle.setDisable(false);
                            } else if (newState == Worker.State.RUNNING) {
                                System.out.println("*******************Page Loading.. " + newState.name());
                            }

                        }
                    }
                });
    }

    /**
     * Return all links to Articles. Inside found from first page.
     *
     * @return
     */
    ArrayList getArticleLinks() {
        isLoaded = 2;
        System.out.println("getting result1");
        Document doc = engine.getDocument();
        NodeList divList = doc.getElementsByTagName("div");
        for (int i = 0; i < divList.getLength(); i++) {
            Node divNode = divList.item(i);
            NamedNodeMap attr = divNode.getAttributes();
            Node classNode = attr.getNamedItem("class");
            //look for result-title
            if (classNode != null && classNode.getTextContent().equals("result-title")) {

                Node h3Node = selectChildNodeByLocalName(divNode, "h3");
                if (h3Node != null) {
                    Node aNode = selectChildNodeByLocalName(h3Node, "a");
                    if (aNode != null) {
                        Node href = aNode.getAttributes().getNamedItem("href");
                        String link = href.getTextContent();
                        link = "http://ezinearticles.com" + link;

                        System.out.println("href " + link);
                        resultLink.add(link);
                    }
                }
            }
        }
        return resultLink;
    }

    /**
     * Load a new page, link can be passed on as a article.
     *
     * @param link
     */
    private void loadArticlePage(String link) {
        // Returns at once. The page is read later by the load listener.
        System.out.println("at loadSecondPage()");
        engine.load(link);
    }

    /**
     * Select the first child node with the given local name
     *
     * @param node parent node
     * @param string tag name
     * @return Node of first found tag for the string. Null if no tag
     */
    Node selectChildNodeByLocalName(Node node, String string) {
        // Looks only at direct children, not deeper descendants, and skips nodes whose local name
        // is null.
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node n = nodeList.item(i);

            System.out.println("checking " + n.getLocalName());
            String name = n.getLocalName();
            if (name != null && name.equals(string)) {
                System.out.println(string + "detected!");
                return n;
            }
        }
        return null;
    }

    /**
     * Load Articles Title, Link, Content, from second page and update loaded
     * count.
     */
    private void readArticle() {
        // Collects the text of the direct p children of #article-content, each followed by a blank
        // line, and puts the first h1 as title above and the page URL below. Example: title T and
        // paragraphs A and B give "T\n\nA\n\nB\n\n\n\nURL". A page without #article-content adds
        // nothing.
        isLoaded = 3;
        String lines = "";
        Document doc = engine.getDocument();
        Element articleContent = doc.getElementById("article-content");
        if (articleContent != null) {
            NodeList children = articleContent.getChildNodes();

            for (int j = 0; j < children.getLength(); j++) {
                Node n = children.item(j);
                String name = n.getLocalName();
                if (name != null && name.equals("p")) {
                    lines += n.getTextContent() + "\n" + "\n";
                }
            }
            String title = doc.getElementsByTagName("h1").item(0).getTextContent();
            lines = title + "\n" + "\n" + lines + "\n" + "\n" + engine.getLocation();
            resultTitles.add(title);
            contents.add(lines);

            //set Articles List for selecting
            options = javafx.collections.FXCollections.observableArrayList(resultTitles);
            controller.cbArticleList.setItems(options);
            // Two items means the placeholder plus the first article, so the first article is
            // selected automatically and its text reaches the input area through the combo
            // listener.
            if (controller.cbArticleList.getItems().size() == 2) {
                controller.cbArticleList.getSelectionModel().select(1);
            }

            System.out.println("Lines " + lines);
            System.out.println("-------------End-------------------------");
        }
        // Advances even when #article-content was missing, so such a page is skipped but still
        // counts toward the ten-article limit.
        linkCounter++;
    }

    /**
     * Set article content to text area.
     *
     * @param selected
     */
    void setArticle(int selected) {

        // -1 (title not found) does nothing. 0 is the "Select.." placeholder and shows usage help.
        // Any other value indexes the contents list.
        if (selected != -1) {
            //when "Select" is selected
            if(selected==0){
                controller.taInput.setText("You can find Articles using find option. \nSimply type a keyword and hit find.");
                //for find an article result
            }else{
                Platform.runLater(new Runnable() {
                    public void run() {
                        controller.taInput.setText(contents.get(selected));
                    }
                });
            }
        }
    }

    /**
     * States. 1=search started, 2=first page parsed, 3=articles loading or
     * all done
     *
     * @return these states as ints
     */
    int isLoaded() {
        return isLoaded;
    }

    public static void main(String[] args) {
    }

    /**
     * FX loaded properly or not
     *
     * @return fx loaded or not
     */
    boolean fxLoaded() {
        // fxLoaded is final and set to true in the only constructor, so this returns true for any
        // constructed instance.
        if(fxLoaded){
            return true;
        }
        return false;
    }

    /**
     * Submit the first form of the page
     */
    void webViewOKAction() {
         // Called once the user has solved the captcha shown in the pane. Submitting the first
         // form triggers a load that the listener, with isFirstPage still true, parses as a result
         // page.
         Document doc = engine.getDocument();
         NodeList forms=doc.getElementsByTagName("form");
         String name=forms.item(0).getTextContent();
         System.out.println(""+name);
         engine.executeScript("document.getElementsByTagName(\"form\")[0].submit();");
         System.out.println("submited");
         
         // Hides the captcha pane and keeps Find disabled while the resubmitted search runs.
         controller.tpArticleBrwoser.setVisible(false);
         controller.bFindArticle.setDisable(true);
    }

    /** 
     * Remove Elements from Web View page
     */
    void hideElement() {
        System.out.println("hide Element called!");
        // Hides the first three ul, the first seven p and the first h1 elements by script, so the
        // captcha is what remains visible in the pane.
        Document doc = engine.getDocument();
        Element widget = doc.getElementById("recaptcha_widget_div");
        System.out.println(widget.getTextContent());
        engine.executeScript(" document.getElementsByTagName('ul')[0].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('ul')[1].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('ul')[2].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('p')[0].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('p')[1].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('p')[2].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('p')[3].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('p')[4].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('p')[5].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('p')[6].style.display = 'none';");engine.executeScript(" document.getElementsByTagName('h1')[0].style.display = 'none';");
    
    }
}
