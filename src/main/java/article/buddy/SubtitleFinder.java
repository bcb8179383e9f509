/*
 * Finds subtitles for the text in the subtitle field and puts them into the main input area,
 * trying sources in turn. A worker thread turns a plain keyword into a video link through a
 * YouTube search filtered to closed captions. It then tries DirectCaption, falls back to
 * ServerCaption in secondTry, and finally hands the link to YouTube.getSubTitle on the JavaFX
 * thread. Progress steps through 0.5, 0.8 and 1, and text-area and button changes are posted with
 * Platform.runLater.
 */
package article.buddy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

class SubtitleFinder {

    private final GUIController controller;
    private final YouTube youTube;

    SubtitleFinder(GUIController controller) {
        this.controller = controller;
        this.youTube = new YouTube(this.controller);
    }

    void getSubtitleAction() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                controller.pSubtitleProperty.set(.5d);

                showhideProgressBar(true);

                String keyword = controller.tfSubtitle.getText();
                String url = keyword;
                // Text without .youtube. is treated as search words and URL-encoded into the
                // query, and the search result becomes the link. An empty or null result ends with
                // the No Result dialog.
                if (0 > keyword.toLowerCase().indexOf(".youtube.")) {
                    url = new YouTubeLinkSearch().getsearchResults("http://www.youtube.com/results?filters=cc&search_query=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8) + "&lclk=cc");
                }
                System.out.println("urlx " + url);
                if ((url != null) && (!url.isEmpty())) {
                    // This check looks for youtube. without the leading dot. A link lacking it
                    // gets the No Result dialog too.
                    if (-1 < url.toLowerCase().indexOf("youtube.")) {
                        try {
                            DirectCaption directCaption = new DirectCaption(controller, url);
                            String result = directCaption.getResult();
                            if (result != null) {
                                System.out.println(result);
                                setResult(result);
                                controller.pSubtitleProperty.set(1d);
                            } else {
                                secondTry(url);
                            }
                        } catch (MalformedURLException ex) {
                            // Fetch errors from either caption source are only logged; no dialog
                            // is shown, and the worker falls through to the reset below.
                            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        controller.showDialog(keyword, "No Result");
                    }
                } else {
                    controller.showDialog(keyword, "No Result");
                }
                // Runs on every path, including success, so progress returns to 0 and the bar
                // hides after a result is set. thirdTry only queues its work, so this reset can
                // happen before that attempt has run.
                controller.pSubtitleProperty.set(0.0d);
                showhideProgressBar(false);
            }
        });
        t.start();
    }

    void setResult(final String result) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                controller.taInput.setText(result);
            }
        });

    }

    void showhideProgressBar(final boolean visible) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                controller.bSubtitle.setDisable(visible);
                controller.pbSubtitle.setVisible(visible);
            }
        });

    }

    void secondTry(String url) {
        controller.pSubtitleProperty.set(0.8d);
        try {
            ServerCaption serverCaption = new ServerCaption(url);
            String result = serverCaption.getResult();
            if (result != null) {
                setResult(result);
                controller.pSubtitleProperty.set(1d);
            } else {
                thirdTry(url);
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void thirdTry(final String url) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                System.out.println("Third try");
                youTube.getSubTitle(url);
            }
        });
    }
}
