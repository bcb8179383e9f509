/*
 * Drives the controller's WebView through a video page to pull its caption text into the text
 * area. getSubTitle stores the URL and calls loadYTLandPage, which loads it; the load-state
 * listener added by the constructor then calls readLandingPage on that load's SUCCEEDED event.
 * readLandingPage polls every 2 seconds with scripts until the video-stream element can be muted
 * and removed, clicks a Transcript trigger and hands off to collectTranscript, which polls
 * filterXML until caption lines appear or its retry limit passes. tryCount is shared by both
 * polling stages, and every text and control update at the end goes through Platform.runLater.
 */
package article.buddy;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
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
 * engine is static, so each new instance points it at its own controller's WebView engine and adds
 * one more state listener to that engine.
 */
public class YouTube {

    /**
     * Set true in the constructor; fxLoaded() reports it.
     */
    private final boolean fxLoaded;
    private boolean isFirstPage;
    private boolean isSecondPage;
    /**
     * Takes readLandingPage's return value in the load listener; loadSecondPage loads whatever it
     * holds.
     */
    private String resultLink;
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
     * JavaScript that wraps the first video tag of a page in myVideoController and ends by pausing
     * it; each helper does nothing when the page has no video tag, and callVideoFunction passes
     * any extra arguments to the element function as one array.
     */
    String pauseJS = "var myVideoController = {};"
            + "myVideoController = (function() {"
            + "  \"use strict\";"
            + "      "
            + "  var muted = false;"
            + "  var module = {"
            + "    //Grabs video element by tag name and assumes there would only be one if it exists "
            + "    getVideoElement : function() {"
            + "      var videoElements = document.getElementsByTagName('video');"
            + "      var videoElement = null;"
            + "      if(videoElements[0]) {"
            + "        videoElement = videoElements[0];"
            + "      }"
            + "      return videoElement;"
            + "    },"
            + "    /**"
            + "      * Wrapper to make interacting with html5 video element functions easier."
            + "     * @param functionName - name of function to invoke on the video element"
            + "     * @params - any additional parameters will be fed as arguments to the functionName function"
            + "     */"
            + "    callVideoFunction : function(functionName) {"
            + "      var videoElement = module.getVideoElement();"
            + "      var functionArguments = [];"
            + "      if(videoElement !== null) {"
            + "        functionArguments = module.getSubArguments(arguments, 1);"
            + "        if(functionArguments.length > 0) {"
            + "          videoElement[functionName](functionArguments);"
            + "        } else {"
            + "          videoElement[functionName]();"
            + "        }"
            + "      }"
            + "    },"
            + "    setVideoProperty : function(propertyName, propertyValue) {"
            + "      var videoElement = module.getVideoElement();"
            + "      if(videoElement !== null) {"
            + "        videoElement[propertyName] = propertyValue;"
            + "      }"
            + "    },"
            + "    /* Helper method to grab array of function arguments for callVideoFunction"
            + "       since the arguments object in functions looks like an array but isn't"
            + "       so .shift() is not defined */"
            + "    getSubArguments : function (args, indexFrom) {"
            + "      var subArguments = [];"
            + "      for(var i = indexFrom; i < args.length; i++) {"
            + "        subArguments.push(args[i]);"
            + "      }"
            + "      return subArguments;"
            + "    },"
            + "    //Pause the video"
            + "    pauseVideo : function() {"
            + "      module.callVideoFunction('pause');"
            + "    },"
            + "    //Play the video"
            + "    playVideo : function() {"
            + "      module.callVideoFunction('play');"
            + "    },"
            + "    //Mute/Unmute video"
            + "    flipVideoMute : function() {"
            + "      muted = !muted;"
            + "      module.setVideoProperty('muted', muted);"
            + "    }"
            + "  };"
            + "  return module;"
            + "})();"
            + ""
            + "myVideoController.pauseVideo();";
    /**
     * Retry counter shared by the landing-page poll and filterXML; readLandingPage and
     * collectTranscript each set it to 0 before their first poll, so one stage's misses never
     * count against the next.
     */
    private int tryCount;

    /**
     * Reads controller.webView at once, so the controller's fields must already be set; the
     * listener added here acts only while this instance's isFirstPage is set.
     */
    YouTube(GUIController controller) {
        this.controller = controller;
        engine = controller.webView.getEngine();
        userDir = System.getProperty("user.dir");
        fxLoaded = true;
        addLoadListener();
        System.out.println("FX Loaded");

    }

    /**
     * Starts a run: marks stage 1 and reloads the page currently shown, then stores url, which
     * loadYTLandPage reads, so the assignment has to come before that call.
     */
    void getSubTitle(String url) {
        isLoaded = 1;
        System.out.println("YT Searching srart");
        engine.reload();

        this.url = url;

        loadYTLandPage();

    }

    /**
     * The subtitle button stays disabled and the progress bar stays shown until collectTranscript
     * produces a result, or the landing page shows no video. isFirstPage arms the load listener for
     * one SUCCEEDED event.
     */
    void loadYTLandPage() {
        controller.bSubtitle.setDisable(true);
        controller.pbSubtitle.setVisible(true);
        System.out.println("loading page");
        isFirstPage = true;
        engine.load(url);
    }

    /**
     * Called once, from the constructor. Of the load states only SUCCEEDED while isFirstPage is
     * set does work; FAILED and RUNNING are only logged, and other states are ignored.
     */
    private void addLoadListener() {
        System.out.println("Subtitle Loading Executed @ addLoadListener() @ YouTube");

        engine.getLoadWorker().stateProperty().addListener(new javafx.beans.value.ChangeListener<Worker.State>() {

            @Override
            public void changed(ObservableValue ov,
                    Worker.State oldState,
                    Worker.State newState) {
                System.out.println("in engine.loadWorker..");
                if (newState == Worker.State.SUCCEEDED) {

                    // Cleared right after the landing-page step is scheduled, so later loads,
                    // including the closing navigation in collectTranscript, start nothing until
                    // loadYTLandPage sets it again.
                    if (isFirstPage) {
                        System.out.println("getResultFromFirstPage");
                        // Progress steps are 0.7 here, 0.9 when collectTranscript starts and 1.0
                        // when filterXML finds captions.
                        controller.pSubtitleProperty.set(0.7);
                        // The page work happens later in timer callbacks, so this listener returns
                        // before any polling and resultLink is left null.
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
     * Returns null at once; the work happens in the timer callback. That callback reschedules
     * itself every 2 seconds until a video-stream element exists and its volume no longer reads 1;
     * with no video-stream element after six more polls it ends with "No results".
     */
    String readLandingPage() {
        // Stage 2 means the landing page loaded; tryCount restarts so the no-video limit counts
        // only polls of this page.
        isLoaded = 2;
        tryCount = 0;

        System.out.println("Waiting..");
        // One transition serves every poll: playFrom("0") rewinds it, so each retry waits another
        // 2 seconds and reruns this same handler.
        PauseTransition pause = new PauseTransition(Duration.seconds(2));
        pause.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                System.out.println("playin again");
                // A missing element comes back from executeScript as the string "undefined", which
                // is what the check below compares against.
                Object executeScript = engine.executeScript("document.getElementsByClassName(\"video-stream\")[0];");
                String state = executeScript.toString();
                System.out.println("State " + state);
                if (!state.equals("undefined")) {
                    Object executeScript1 = engine.executeScript("document.getElementsByClassName(\"video-stream\")[0].volume");
                    String vol = executeScript1.toString();
                    System.out.println("vol " + vol);
                    engine.executeScript("document.getElementsByClassName(\"video-stream\")[0].volume=0.0");

                    // Worked case: the first poll reads "1", sets the volume to 0.0 and retries;
                    // the next poll reads "0" and goes on, so this path needs at least two polls
                    // once the element exists.
                    if (!vol.equals("1")) {
                        // The element is muted first and then taken out of the DOM, so the scripts
                        // that follow in this handler run with no video-stream element left.
                        engine.executeScript("var elm=document.getElementsByClassName('video-stream')[0];"
                                + "elm.parentNode.removeChild(elm);");

                        try {
                            // Clicks the first action-panel-trigger whose title contains
                            // "Transcript". collectTranscript runs whether or not one matched. A
                            // script error or a non-integer count lands in the catch, and the flow
                            // ends there with no further poll.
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
                        // Volume still reads 1: retry without raising tryCount, so this branch has
                        // no retry limit.
                        pause.playFrom("0");
                    }
                } else if (tryCount > 5) {
                    // These post to the FX thread through runLater, hiding the bar and re-enabling
                    // the subtitle button after the message is set.
                    setResult("No results");
                    setProgressbarVisible(false);
                } else {
                    tryCount++;
                    pause.playFrom("0");
                }

            }

        });
        pause.play();
        return null;
    }

    void pauseAgain() {
    }

    /**
     * Reached from readLandingPage's handler after the Transcript click attempt. Restarts
     * tryCount, sets progress to 0.9 and polls filterXML every 2 seconds, rewinding the same
     * transition while it returns null.
     */
    void collectTranscript() {

        tryCount = 0;
        System.out.println("waitin for collect the transcript data ");
        controller.pSubtitleProperty.set(0.9);
        PauseTransition pause = new PauseTransition(Duration.seconds(2));
        pause.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                org.w3c.dom.Element elementById = engine.getDocument().getElementById("watch-transcript-container");
                if (elementById != null) {
                    elementById.getTextContent();
                }
                String result = filterXML(pause);
                if (result == null) {
                    pause.playFrom("0");
                } else {
                    // Both helpers post through Platform.runLater, so the text and the re-enabled
                    // button appear after this handler returns, while the page load below starts
                    // right away.
                    setResult(result);
                    setProgressbarVisible(false);
                    tryCount = 0;
                    engine.load("http://www.google.com");
                }

            }

        });
        pause.play();
    }

    /**
     * One flag sets both controls: true shows the bar and disables the button, false hides it and
     * enables the button. Runs later on the FX application thread, after updates posted before it.
     */
    void setProgressbarVisible(final boolean visible) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                controller.pbSubtitle.setVisible(visible);
                controller.bSubtitle.setDisable(visible);
            }

        });
    }

    /**
     * Replaces the whole text of taInput, later on the FX application thread; the parameter
     * shadows the static field of the same name, which stays untouched.
     */
    void setResult(final String result) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                controller.taInput.setText(result);
            }

        });
    }

    /**
     * Returns the joined caption text, null to ask for another poll, or "No results" once tryCount
     * exceeds 5. Worked count: six empty scans raise tryCount to 6, so the seventh call, about 14
     * seconds after collectTranscript started, gives up.
     */
    String filterXML(PauseTransition pause) {
        System.out.println("filtering..");
        String s = "";
        if (tryCount > 5) {
            return "No results";
        } else {
            // Walks every div in the current document; the class attribute must equal
            // caption-line-text exactly, so a div carrying other classes too is not collected.
            NodeList divList = engine.getDocument().getElementsByTagName("div");
            for (int i = 0; i < divList.getLength(); i++) {
                Node n = divList.item(i);

                NamedNodeMap attrib = n.getAttributes();
                Node namedItem = attrib.getNamedItem("class");
                if (namedItem != null) {
                    if (namedItem.getNodeValue().equals("caption-line-text")) {
                        // Each line is followed by a newline: lines "a" and "b" give "a\nb\n".
                        s += n.getTextContent() + "\n";
                    }
                }
            }
            // More than 2 characters counts as found, so a single one-letter line, "x\n" with
            // length 2, is treated as nothing and retried.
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
     * Returns the first element with the given tag that has an attribute value containing index as
     * a substring, or null; for example index "Trans" matches a button titled "Transcript". Each
     * element's attribute count is logged.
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
     * True on the first attribute, of any name, whose value contains index; false when map has no
     * attributes or none matches. Each value checked is logged.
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
     * Moves the flags to the second stage and loads resultLink; the load listener only tests
     * isFirstPage, so this load's SUCCEEDED event starts nothing.
     */
    private void loadSecondPage() {
        System.out.println("at loadSecondPage()");
        isFirstPage = false;
        isSecondPage = true;
        engine.load(resultLink);
    }

    /**
     * Only direct children are checked, in document order; nodes with a null local name, such as
     * text nodes, are skipped, and null is returned when nothing matches.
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
     * Stage marker: 0 before any run, 1 after getSubTitle, 2 once readLandingPage has started.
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
     * Needs at least one form in the current document, since item(0) is dereferenced; that form's
     * text is logged, it is submitted by script, and then tpArticleBrwoser is hidden and
     * bFindArticle disabled.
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
     * Needs an element with id recaptcha_widget_div, whose text is logged, plus at least three ul,
     * seven p and one h1 elements; each listed element gets display none, and everything else on
     * the page stays visible.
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
