/*
 * Stand-in for the article site (ezinearticles.com, read in the program's WebView) and for the
 * plagiarism service (www.copyscape.com, read with HtmlUnit), which compares a text with the
 * same articles. Articles, captcha words and service accounts are in stubs/data/.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ArticleSite {

    /** How many words in a row a text must share with an article to count as a match. */
    static final int RUN = 8;

    private final List<String[]> articles = new ArrayList<>(); // title, then paragraphs
    private final List<String> captchaWords;
    private final Map<String, String[]> accounts = new HashMap<>(); // user: password, credits left
    private final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>();

    ArticleSite(File data) throws IOException {
        List<String> block = new ArrayList<>();
        for (String line : StandInServer.lines(new File(data, "articles.txt"))) {
            if (line.trim().isEmpty()) {
                if (!block.isEmpty()) {
                    articles.add(block.toArray(new String[0]));
                }
                block.clear();
            } else {
                block.add(line.trim());
            }
        }
        if (!block.isEmpty()) {
            articles.add(block.toArray(new String[0]));
        }
        captchaWords = StandInServer.lines(new File(data, "captcha-words.txt"));
        for (String line : StandInServer.lines(new File(data, "copyscape-accounts.txt"))) {
            String[] account = line.trim().split("\\s+");
            accounts.put(account[0], new String[]{account[1], account[2]});
        }
    }

    // ---- ezinearticles.com ----

    void answerArticleSite(StandInServer.Request request) throws IOException {
        if (request.path.startsWith("/search")) {
            String keyword = request.param("q");
            String word = captchaWord(keyword);
            if ("solved".equals(request.cookies.get("captcha"))) {
                request.send(200, "text/html", results(keyword));
            } else if (word.equalsIgnoreCase(request.param("recaptcha_response_field").trim())) {
                request.header("Set-Cookie", "captcha=solved; Path=/");
                request.send(200, "text/html", results(keyword));
            } else {
                request.send(200, "text/html", captcha(keyword, word));
            }
        } else if (request.param("id").matches("\\d+") && Integer.parseInt(request.param("id")) < articles.size()) {
            request.send(200, "text/html", article(Integer.parseInt(request.param("id"))));
        } else {
            request.send(404, "text/html", "<html><body><h1>Not found</h1></body></html>");
        }
    }

    private String captchaWord(String keyword) {
        return captchaWords.get(Math.abs(keyword.toLowerCase().hashCode()) % captchaWords.size()).trim();
    }

    private String captcha(String keyword, String word) {
        StringBuilder page = new StringBuilder("<html><head><title>Security check</title></head><body>");
        for (String menu : new String[]{"Home", "Categories", "Authors"}) {
            page.append("<ul><li>").append(menu).append("</li></ul>");
        }
        page.append("<h1>Please prove you are a person</h1>");
        for (int i = 1; i <= 7; i++) {
            page.append("<p>Search notice ").append(i).append(" for ").append(StandInServer.escape(keyword)).append(".</p>");
        }
        // The word goes into the page as plain text and is checked here, while reCAPTCHA shows its
        // words as a distorted image and checks the answer on its own servers.
        page.append("<div id=\"recaptcha_widget_div\"><div id=\"recaptcha_image\" style=\"font-size:28px\">")
                .append(word).append("</div>")
                .append("<form action=\"/search/\" method=\"get\"><input type=\"hidden\" name=\"q\" value=\"")
                .append(StandInServer.escape(keyword)).append("\"/>Type the word: ")
                .append("<input type=\"text\" id=\"recaptcha_response_field\" name=\"recaptcha_response_field\"/>")
                .append("</form></div></body></html>");
        return page.toString();
    }

    private String results(String keyword) {
        StringBuilder page = new StringBuilder("<html><head><title>Search</title></head><body><h1>Results for ")
                .append(StandInServer.escape(keyword)).append("</h1>");
        String wanted = keyword.toLowerCase().trim();
        for (int id = 0; id < articles.size(); id++) {
            if (!wanted.isEmpty() && String.join(" ", articles.get(id)).toLowerCase().contains(wanted)) {
                page.append("<div class=\"result-title\"><h3><a href=\"/?id=").append(id).append("\" title=\"article\">")
                        .append(StandInServer.escape(articles.get(id)[0])).append("</a></h3></div>");
            }
        }
        return page.append("</body></html>").toString();
    }

    private String article(int id) {
        String[] article = articles.get(id);
        StringBuilder page = new StringBuilder("<html><head><title>").append(StandInServer.escape(article[0]))
                .append("</title></head><body><h1>").append(StandInServer.escape(article[0]))
                .append("</h1><div id=\"article-content\">");
        for (int i = 1; i < article.length; i++) {
            page.append("<p>").append(StandInServer.escape(article[i])).append("</p>");
        }
        return page.append("</div></body></html>").toString();
    }

    // ---- www.copyscape.com ----

    void answerCopyScape(StandInServer.Request request) throws IOException {
        String user = sessions.get(request.cookies.getOrDefault("session", ""));
        if (request.path.equals("/login.php") && request.params.containsKey("log_in")) {
            String[] account = accounts.get(request.param("login_username"));
            if (account != null && account[0].equals(request.param("login_password"))) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, request.param("login_username"));
                request.header("Set-Cookie", "session=" + session + "; Path=/");
                request.send(200, "text/html", searchPage());
                return;
            }
        } else if (request.path.equals("/search.php") && user != null) {
            request.send(200, "text/html", search(user, request.param("t")));
            return;
        }
        request.send(200, "text/html", "<html><head><title>Copyscape - Log In</title></head><body>"
                + "<form method=\"post\" action=\"/login.php\">User: <input type=\"text\" name=\"login_username\"/>"
                + " Password: <input type=\"password\" name=\"login_password\"/>"
                + "<input type=\"submit\" name=\"log_in\" value=\"Log In\"/></form></body></html>");
    }

    private String searchPage() {
        return "<html><head><title>Copyscape - Premium Search</title></head><body>"
                + "<form method=\"post\" action=\"/search.php\"><textarea name=\"t\"></textarea>"
                + "<input type=\"submit\" name=\"searchinternet\" value=\"Search\"/></form></body></html>";
    }

    private String search(String user, String text) {
        String[] account = accounts.get(user);
        synchronized (account) {
            int credits = Integer.parseInt(account[1]);
            if (credits <= 0) {
                return "<html><head><title>Copyscape - Credits</title></head><body><p>The account "
                        + StandInServer.escape(user) + " has no credits left. Please buy credits to search.</p></body></html>";
            }
            account[1] = String.valueOf(credits - 1);
        }
        List<String> runs = runs(text);
        StringBuilder found = new StringBuilder();
        for (int id = 0; id < articles.size(); id++) {
            List<String> shared = new ArrayList<>(runs(String.join(" ", articles.get(id))));
            shared.retainAll(runs);
            if (!shared.isEmpty()) {
                found.append("<p><a href=\"http://ezinearticles.com/?id=").append(id).append("\">")
                        .append(StandInServer.escape(articles.get(id)[0])).append("</a> shares ")
                        .append(shared.size()).append(" runs of ").append(RUN).append(" words, such as \"")
                        .append(StandInServer.escape(shared.get(0))).append("\"")
                        .append("<input type=\"submit\" value=\"Compare\"/></p>");
            }
        }
        if (found.length() == 0) {
            return "<html><head><title>Copyscape - Results</title></head><body><p>No  results found for your text.</p></body></html>";
        }
        return "<html><head><title>Copyscape - Results</title></head><body><table><tr><td width=\"640\">"
                + found + "</td></tr></table></body></html>";
    }

    // every run of RUN words in a row, lower case, without punctuation
    private static List<String> runs(String text) {
        List<String> words = Arrays.asList(text.toLowerCase().replaceAll("[^\\p{L}\\p{N}\\s]", "").trim().split("\\s+"));
        List<String> runs = new ArrayList<>();
        for (int i = 0; i + RUN <= words.size(); i++) {
            runs.add(String.join(" ", words.subList(i, i + RUN)));
        }
        return runs;
    }
}
