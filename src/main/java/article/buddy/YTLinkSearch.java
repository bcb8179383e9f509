/*
 * Loads a YouTube results page with a headless HtmlUnit client posing as Firefox 17, with
 * JavaScript and CSS turned off, and prints the page as XML. getsearchResults returns nothing, so
 * its only output is the console text.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YTLinkSearch {

    WebClient wb;

    YTLinkSearch() {
        wb = new WebClient(BrowserVersion.FIREFOX_17);
        WebClientOptions options = wb.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);
    }

    public void getsearchResults(String url) {

        try {
            HtmlPage page = wb.getPage(url);
            String asXml = page.asXml();
            System.out.println(asXml);
        } catch (IOException ex) {
            // Network and HTTP status failures are logged and swallowed, and the page is then
            // never printed.
            Logger.getLogger(YTLinkSearch.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FailingHttpStatusCodeException ex) {
            Logger.getLogger(YTLinkSearch.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public static void main(String[] arg) {
        new YTLinkSearch().getsearchResults("http://www.youtube.com/results?filters=cc&search_query=dog&lclk=cc");
    }

}
