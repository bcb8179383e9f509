/*
 * Loads a video page in the controller's WebView, waits for it through a load-state listener, then
 * polls with two-second PauseTransitions: first for the video-stream element, which it mutes and
 * removes before clicking a Transcript trigger, then for caption-line-text divs, whose text is
 * joined into taInput. getSubTitle sets the URL and starts the chain, isFirstPage lets the
 * listener react to one SUCCEEDED event, and tryCount is shared by both polls, reset at the start
 * of each. At the end the progress bar is hidden, the subtitle button re-enabled and the engine
 * sent to another page.
 */
package article.buddy;

import javafx.animation.PauseTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.web.WebEngine;
import javafx.util.Duration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs the same WebView transcript flow, but updates the controls directly (pbSubtitle through
 * the progress property it is bound to), relying on every callback running on the FX application
 * thread.
 */
public class YouTubeSearch {

    private final boolean fxLoaded;
    private boolean isFirstPage;
    private boolean isSecondPage;
    private String resultLink;
    /**
     * Static and shared: each constructor call repoints it at the given controller's WebView
     * engine.
     */
    static WebEngine engine;
    private static final String thiskeyword = "apple";
    private int isLoaded;
    private static String result;
    private boolean isRunning;
    private boolean stopRequested;
    private String keyword;
    private final String userDir;
    private final GUIController controller;
    private String url;

    /**
     * Takes the controller's WebView engine and registers the load listener once; the controller's
     * fields must be set before this runs.
     */
    public YouTubeSearch(GUIController controller) {
        this.controller = controller;
        engine = controller.webView.getEngine();
        userDir = System.getProperty("user.dir");
        fxLoaded = true;
        addLoadListener();
        System.out.println("FX Loaded");

    }

    /**
     * Marks stage 1 and reloads the current page, then records url before loadYTLandPage, which
     * loads it.
     */
    void getSubTitle(String url) {
        isLoaded = 1;
        System.out.println("YT Searching srart");
        engine.reload();

        this.url = url;

        loadYTLandPage();

    }

    /**
     * Disables the subtitle button and shows the progress bar for the whole run; isFirstPage is
     * armed before load so this load's SUCCEEDED event reaches readLandingPage.
     */
    void loadYTLandPage() {
        controller.bSubtitle.setDisable(true);
        controller.pbSubtitle.setVisible(true);
        System.out.println("loading page");
        isFirstPage = true;
        engine.load(url);
    }

    private void addLoadListener() {
        System.out.println("Subtitle Loading Executed @ addLoadListener() @ YouTube");

        engine.getLoadWorker().stateProperty().addListener(new javafx.beans.value.ChangeListener<Worker.State>() {

            @Override
            public void changed(ObservableValue ov,
                    Worker.State oldState,
                    Worker.State newState) {
                System.out.println("in engine.loadWorker..");
                if (newState == Worker.State.SUCCEEDED) {

                    // Cleared once the landing-page step is scheduled, so the closing navigation
                    // in collectTranscript and any other load start nothing until the next run
                    // arms it.
                    if (isFirstPage) {
                        System.out.println("getResultFromFirstPage");
                        // 0.7 marks the landing page loaded; later steps set 0.9 and 1.0.
                        controller.pSubtitleProperty.set(0.7);
                        resultLink = readLandingPage();
                        isFirstPage = false;
                    }

                } else if (newState == Worker.State.FAILED) {
                    System.out.println("Page Loading.. " + newState.name());
                } else if (newState == Worker.State.RUNNING) {
                    System.out.println("*******************Page Loading.. " + newState.name());
                }
            }
        });
    }

    /**
     * Returns null at once, since result is never reassigned. The timer callback polls every 2
     * seconds until a video-stream element exists and its volume reads other than 1; with no
     * video-stream element after six more polls it ends with "No results".
     */
    String readLandingPage() {
        isLoaded = 2;
        tryCount = 0;
        final String result = null;

        System.out.println("Waiting..");
        // The same transition is rewound with playFrom("0") for each retry, so every poll waits 2
        // seconds and reuses this handler.
        PauseTransition pause = new PauseTransition(Duration.seconds(2));
        pause.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                System.out.println("playin again");
                Object executeScript = engine.executeScript("document.getElementsByClassName(\"video-stream\")[0];");
                String state = executeScript.toString();
                System.out.println("State " + state);
                if (!state.equals("undefined")) {
                    Object executeScript1 = engine.executeScript("document.getElementsByClassName(\"video-stream\")[0].volume");
                    String vol = executeScript1.toString();
                    System.out.println("vol " + vol);
                    engine.executeScript("document.getElementsByClassName(\"video-stream\")[0].volume=0.0");

                    // A fresh player reads "1"; the line above sets it to 0.0, so the retry reads
                    // "0" and passes this test.
                    if (!vol.equals("1")) {
                        engine.executeScript("var elm=document.getElementsByClassName('video-stream')[0];"
                                + "elm.parentNode.removeChild(elm);");

                        // Clicks the first action-panel-trigger whose title contains "Transcript"
                        // and then calls collectTranscript whether or not one matched; a script
                        // error or a count that isn't an integer is logged and stops the flow.
                        try {
                            Object ob = engine.executeScript("document.getElementsByClassName('action-panel-trigger').length");
                            System.out.println("Item Found " + ob.toString());
                            int intValue = Integer.parseInt(ob.toString());
                            for (int counter = 0; counter < intValue; counter++) {
                                Object title = engine.executeScript("document.getElementsByClassName('action-panel-trigger')[" + counter + "].title");
                                System.out.println("Title " + title.toString());
                                if (-1 < title.toString().indexOf("Transcript")) {
                                    System.out.println("yes");
                                    engine.executeScript("document.getElementsByClassName('action-panel-trigger')[" + counter + "].click()");
                                    break;
                                }
                            }
                            collectTranscript();
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    } else {
                        // Still at volume 1: poll again without touching tryCount.
                        pause.playFrom("0");
                    }
                } else if (tryCount > 5) {
                    // Ends the run here when no video element showed up: message shown, bar
                    // hidden, button enabled.
                    controller.taInput.setText("No results");
                    controller.pbSubtitle.setVisible(false);
                    controller.bSubtitle.setDisable(false);
                } else {
                    tryCount++;
                    pause.playFrom("0");
                }

            }

        });
        pause.play();
        return result;
    }

    void pauseAgain() {
    }

    /**
     * Resets tryCount, moves progress to 0.9 and polls filterXML every 2 seconds until it returns
     * text; the final text, captions or "No results", replaces taInput's content.
     */
    void collectTranscript() {

        tryCount = 0;
        System.out.println("waitin for collect the transcript data ");
        controller.pSubtitleProperty.set(0.9);
        PauseTransition pause = new PauseTransition(Duration.seconds(2));
        pause.setOnFinished((ActionEvent event) -> {
            org.w3c.dom.Element elementById = engine.getDocument().getElementById("watch-transcript-container");
            if (elementById != null) {
                elementById.getTextContent();
            }
            String result = filterXML(pause);
            if (result == null) {
                pause.playFrom("0");
            } else {
                controller.taInput.setText(result);
                controller.pbSubtitle.setVisible(false);
                controller.bSubtitle.setDisable(false);
                tryCount = 0;
                // Navigates away after the controls are reset; isFirstPage is already false, so
                // the listener ignores this load.
                engine.load("http://www.google.com");
            }
        });
        pause.play();
    }
    /**
     * Shared by both polls; each stage zeroes it before its first poll.
     */
    private int tryCount;

    /**
     * Returns joined caption text, null to ask for another poll, or "No results" once tryCount is
     * above 5. Worked count: empty scans on calls 1 to 6 raise tryCount to 6, and call 7 returns
     * "No results".
     */
    String filterXML(PauseTransition pause) {
        System.out.println("filtering..");
        String s = "";
        if (tryCount > 5) {
            return "No results";
        } else {
            NodeList divList = engine.getDocument().getElementsByTagName("div");
            for (int i = 0; i < divList.getLength(); i++) {
                Node n = divList.item(i);

                NamedNodeMap attrib = n.getAttributes();
                Node namedItem = attrib.getNamedItem("class");
                if (namedItem != null) {
                    // Exact match on the class attribute; each matching div's text is appended
                    // with a trailing newline.
                    if (namedItem.getNodeValue().equals("caption-line-text")) {
                        s += n.getTextContent() + "\n";
                    }
                }
            }
            // Found only above 2 characters: one caption "x" yields "x\n", length 2, and is
            // retried.
            if (s.length() > 2) {
                controller.pSubtitleProperty.set(1.0);
                return s;
            } else {
                tryCount++;
                System.out.println("tryCount is " + tryCount);
                return null;
            }
        }
    }

    /**
     * First element of the tag that has an attribute value containing index as a substring, or
     * null.
     */
    Node getElementbyIndexOf(String index, String tag) {
        Document document = engine.getDocument();
        NodeList list = document.getElementsByTagName(tag);
        for (int counter = 0; counter < list.getLength(); counter++) {
            Node item = list.item(counter);

            NamedNodeMap attributes = item.getAttributes();
            System.out.println("Attrib Length " + attributes.getLength());
            if (hasValueContaining(attributes, index)) {

                return item;
            }
        }

        return null;
    }

    /**
     * Tests every attribute value regardless of name, returning true at the first one containing
     * index.
     */
    boolean hasValueContaining(NamedNodeMap map, String index) {
        for (int counter = 0; counter < map.getLength(); counter++) {
            Node item = map.item(counter);
            String nodeValue = item.getNodeValue();
            System.out.println("button atrib: " + nodeValue);
            if (-1 < nodeValue.indexOf(index)) {

                return true;
            }
        }

        return false;
    }

    /**
     * The listener checks only isFirstPage, so this load's completion is just logged.
     */
    private void loadSecondPage() {
        System.out.println("at loadSecondPage()");
        isFirstPage = false;
        isSecondPage = true;
        engine.load(resultLink);
    }

    /**
     * Searches direct children only; null local names, as on text nodes, are skipped.
     */
    Node selectChildNodeByLocalName(Node item, String name) {
        NodeList childNodes = item.getChildNodes();
        for (int counter = 0; counter < childNodes.getLength(); counter++) {
            Node child = childNodes.item(counter);
            System.out.println("checking " + child.getLocalName());
            String localName = child.getLocalName();
            if (localName != null) {
                if (localName.equals(name)) {
                    System.out.println(name + "detected!");
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * 0 until getSubTitle sets 1; readLandingPage sets 2.
     */
    int isLoaded() {
        return isLoaded;
    }

    public static void main(String[] args) {
    }

    boolean fxLoaded() {
        if (fxLoaded) {
            return true;
        }

        return false;
    }

    /**
     * Requires a form in the current document; it submits the first one by script and then hides
     * tpArticleBrwoser and disables bFindArticle.
     */
    void webViewOKAction() {

        Document document = engine.getDocument();
        NodeList elementsByTagName = document.getElementsByTagName("form");
        String textContent = elementsByTagName.item(0).getTextContent();
        System.out.println("" + textContent);
        engine.executeScript("document.getElementsByTagName(\"form\")[0].submit();");
        System.out.println("submited");
        controller.tpArticleBrwoser.setVisible(false);
        controller.bFindArticle.setDisable(true);
    }

    /**
     * Requires the recaptcha_widget_div element and at least three ul, seven p and one h1; those
     * listed elements get display none.
     */
    void hideElement() {
        System.out.println("hide Element called!");
        Document document = engine.getDocument();

        org.w3c.dom.Element widget = document.getElementById("recaptcha_widget_div");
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
        engine.executeScript(" document.getElementsByTagName('p')[6].style.display = 'none';");
        engine.executeScript(" document.getElementsByTagName('h1')[0].style.display = 'none';");

    }

}
