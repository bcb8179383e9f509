/*
 * Fetches English captions for a YouTube watch URL from Google's timedtext endpoint and keeps them
 * as plain text. The fetch happens in the constructor, so getResult is final once construction
 * returns. It is null for an invalid URL, a plain-text response or any other non-XML page.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.TextPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.xml.XmlPage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;

public class DirectCaption {

    private String result;
    private final GUIController controller;
    private final String videoURL;

    DirectCaption(GUIController controller, String videoURL) throws MalformedURLException, IOException {
        this.controller = controller;
        this.videoURL = videoURL;
        play();
    }

    private void play() throws MalformedURLException, IOException {
        try {
            if (-1 < videoURL.toLowerCase().indexOf("youtube.com/watch?v=")) {
                int index = videoURL.indexOf("?v=");
                String videoLink = videoURL.substring(index + 3);
                videoLink = "http://video.google.com/timedtext?lang=en&name=&v=" + videoLink;
                WebClient client = new WebClient(BrowserVersion.FIREFOX_17);
                WebRequest request = new WebRequest(new URL(videoLink));
                Object response = client.getPage(request);
                // A TextPage leaves result null. Any page that is neither text nor XML fails the
                // cast, and the catch below sets result to null.
                if (response instanceof TextPage) {
                    TextPage page = (TextPage) client.getPage(request);
                } else {
                    XmlPage page = (XmlPage) client.getPage(request);
                    getXmlContent(page);
                }
                client.closeAllWindows();
            } else {
                if (controller != null) {
                    controller.showDialog("Please insert valid  'YouTube'  URL", "Invalid URL");
                }
            }

        } catch (ClassCastException ex) {
            Logger.getLogger(DirectCaption.class.getName()).log(Level.SEVERE, null, ex);
            this.result = null;
        }
    }

    private void getXmlContent(XmlPage page) {
        if (page != null) {
            // Puts a space after every period, so "end.Next" reads "end. Next". Then HTML entities
            // such as &amp; become characters again.
            result = page.asText().replaceAll("\\.", ". ");
            result = StringEscapeUtils.unescapeHtml4(result);
        }
    }

    public String getResult() {
        return result;
    }
}
