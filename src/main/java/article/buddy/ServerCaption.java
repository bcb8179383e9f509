/*
 * Fetches captions for a video URL from a caption web service during construction, so getResult is
 * ready as soon as the constructor returns. play first sends the URL as both url_cc and url. If
 * the reply is not an HTML page it keeps the raw body; otherwise it retries with url_cc empty. If
 * that reply is HTML too, it stores the text NO Result instead of null. A malformed URL or failed
 * request propagates to the caller.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.UnexpectedPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.WebResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

class ServerCaption {

    private final String videoURL;
    private String result;
    private String subtitleLink;

    public ServerCaption(String videoURL) throws MalformedURLException, IOException {
        this.videoURL = videoURL;
        play();
    }

    private void play() throws MalformedURLException, IOException {

        try {
            String encodedURL = URLEncoder.encode(videoURL, "UTF-8");
            subtitleLink = "http://captions.example/beta/index.php?url_cc=" + encodedURL + "&url=" + encodedURL + "&[resultsTo]=scressn&send=Process";

            WebClient client = new WebClient(BrowserVersion.FIREFOX_17);
            WebRequest request = new WebRequest(new URL(subtitleLink));
            Object pagex = client.getPage(request);
            // HtmlUnit returns UnexpectedPage for content types it does not render as a page, and
            // that body is taken as the caption payload. An HTML reply means the service showed a
            // page instead.
            if (pagex instanceof UnexpectedPage) {
                UnexpectedPage page = (UnexpectedPage) pagex;
                getXmlContent(page);

            } else {
                /// check available from URL
                subtitleLink = "http://captions.example/beta/index.php?url_cc=&url=" + encodedURL + "&[resultsTo]=scressn&send=Process";
                request = new WebRequest(new URL(subtitleLink));
                pagex = client.getPage(request);
                if (pagex instanceof UnexpectedPage) {
                    UnexpectedPage page = (UnexpectedPage) pagex;
                    getXmlContent(page);
                } else {
                    result = "NO Result.";
                }
            }
            client.closeAllWindows();
        } catch (ClassCastException ex) {
            result = null;
            // A ClassCastException terminates the whole JVM here.
            System.exit(0);

            Logger.getLogger(ServerCaption.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void getXmlContent(UnexpectedPage page) {
        if (page != null) {

            WebResponse webResponse = page.getWebResponse();
            result = webResponse.getContentAsString();
        }
    }

    public String getResult() {
        return result;
    }

}
