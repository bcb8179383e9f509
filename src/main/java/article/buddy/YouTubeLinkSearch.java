/*
 * Fetches a search-results page with HtmlUnit, with JavaScript and CSS turned off, and turns the
 * first result title into an absolute link. getsearchResults loads the page, picks the first h3
 * whose class is yt-lockup-title through getElementByClassName, and prefixes the first anchor's
 * href with the fixed site root, returning null when no such heading exists or the fetch fails.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.DomNodeList;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YouTubeLinkSearch {

    WebClient wb = new WebClient(BrowserVersion.FIREFOX_17);
    private String link;

    YouTubeLinkSearch() {
        WebClientOptions options = wb.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);
    }

    public String getsearchResults(String url) {
        try {

            HtmlPage page = wb.getPage(url);
            String asXml = page.asXml();
            System.out.println(asXml);
            DomNodeList<DomElement> e = page.getElementsByTagName("h3");
            DomElement h3 = getElementByClassName(e);

            System.out.println("h " + h3);
            if (h3 == null) {
                return null;
            }
            DomNodeList<HtmlElement> alist = h3.getElementsByTagName("a");
            // Expects the heading to hold an anchor, the first being an HtmlAnchor; its href is
            // appended to the fixed site root, so it must be a path such as /watch?v=x.
            HtmlAnchor a = (HtmlAnchor) alist.get(0);
            String href = a.getAttribute("href");
            link = "http://www.youtube.com" + href;
            System.out.println(link);
            return link;

        } catch (IOException ex) {
            // IO and HTTP status failures are both logged and fall through to the null return.
            Logger.getLogger(YouTubeLinkSearch.class.getName()).log(Level.SEVERE, null, ex);

        } catch (FailingHttpStatusCodeException ex) {
            Logger.getLogger(YouTubeLinkSearch.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    DomElement getElementByClassName(DomNodeList<DomElement> e) {
        for (DomElement el : e) {
            String at = el.getAttribute("class");
            // The whole class attribute must equal yt-lockup-title, so an h3 with any extra class
            // is passed over.
            if (at.equals("yt-lockup-title")) {
                System.out.println(" found----------------------- " + el.asText());
                return el;
            }

        }
        return null;
    }

    public static void main(String[] arg) {
    }

}
