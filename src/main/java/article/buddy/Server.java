/*
 * Queries a licence web service through one HtmlUnit client with JavaScript and CSS turned off.
 * One call asks how many runs remain for an email, and the other reports a run count. Both send a
 * GET query carrying the percent-encoded email.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Server {

    private final WebClient wb = new WebClient();

    Server() {
        WebClientOptions options = wb.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);

    }

    int isValiduser(String email) throws IOException {
        System.out.println("Check server");
        String url = "http://licence-server.example/ab_2014_06_20/validate_article_buddy/index.php?email=";
        HtmlPage page = wb.getPage(url + encode(email));
        String xml = page.asXml();

        // The checks run in order, so a body containing both true and null is read as a count. For
        // a count, the text after the second colon up to the first closing brace is parsed, so
        // a:b:12} gives 12. A body containing null yields -100, and any other body yields -500.
        if (-1 < (xml.indexOf("true"))) {
            String[] sp1 = xml.split("\\:");
            String[] rem = sp1[2].split("\\}");
            System.out.println("return remain.");
            return new Integer(rem[0]);
        } else if (-1 < (xml.indexOf("null"))) {
            System.out.println("return -100");
            return -100;
        } else {
            System.out.println("return -500");
            return -500;
        }

    }

    void updateExecuteCount(String email, int executeCount) throws IOException {
        System.out.println("Updating server");
        String url = "http://licence-server.example/ab_2014_06_20/validate_article_buddy/updateExeCount.php?email=" + encode(email) + "&executedcount=" + executeCount;
        HtmlPage page = wb.getPage(url);
        String xml = page.asXml();

    }

    // Percent-encodes a query value so it cannot add further parameters to the request.
    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }
}
