/*
 * Stand-in for WordPress blogs at blog.example: each first path segment is a blog of its own
 * (http://blog.example/one, http://blog.example/two), with the accounts in stubs/data/blogs.txt.
 * It has the login form, the new-post form, publishing, and the blog's front page listing the
 * posts it stored.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class BlogSite implements StandInServer.Site {

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private final Map<String, String[]> accounts = new HashMap<>(); // blog: user, password
    private final Map<String, List<String>> posts = new HashMap<>(); // blog: posts as HTML
    private final Map<String, String> sessions = new HashMap<>(); // session: blog

    BlogSite(File data) throws IOException {
        for (String line : StandInServer.lines(new File(data, "blogs.txt"))) {
            String[] account = line.trim().split("\\s+");
            accounts.put(account[0], new String[]{account[1], account[2]});
            posts.put(account[0], new ArrayList<>());
        }
    }

    @Override
    public synchronized void answer(StandInServer.Request request) throws IOException {
        String[] segments = request.path.replaceAll("^/+", "").split("/", 2);
        String blog = segments[0];
        String page = segments.length > 1 ? segments[1] : "";
        String[] account = accounts.get(blog);
        if (account == null) {
            request.send(404, "text/html", "<html><body><h1>No blog here</h1></body></html>");
            return;
        }
        boolean loggedIn = blog.equals(sessions.get(request.cookies.getOrDefault("wp_" + blog, "")));
        // A right login answers 200 with the new-post form and sets a cookie named wp_ plus the
        // blog, while WordPress redirects to its admin pages and names its login cookie
        // wordpress_logged_in_ with a hash.
        if (page.equals("wp-login.php") && account[0].equals(request.param("log")) && account[1].equals(request.param("pwd"))) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, blog);
            request.header("Set-Cookie", "wp_" + blog + "=" + session + "; Path=/" + blog);
            request.send(200, "text/html", newPostForm(blog));
        } else if (page.startsWith("wp-")) {
            if (!loggedIn) {
                request.send(200, "text/html", "<html><head><title>Log In</title></head><body>"
                        + "<form method=\"post\" action=\"/" + blog + "/wp-login.php\">"
                        + "User: <input type=\"text\" id=\"user_login\" name=\"log\"/>"
                        + " Password: <input type=\"password\" id=\"user_pass\" name=\"pwd\"/>"
                        + "<input type=\"submit\" id=\"wp-submit\" name=\"wp-submit\" value=\"Log In\"/></form></body></html>");
            } else if (page.equals("wp-admin/post.php") && request.params.containsKey("publish")) {
                // Publishing needs only the session cookie and the publish field here, while
                // WordPress also checks a nonce sent with its form.
                String date = request.param("aa") + "-" + request.param("mm") + "-" + request.param("jj")
                        + " " + request.param("hh") + ":" + request.param("mn");
                posts.get(blog).add("<div class=\"post\"><h2>" + StandInServer.escape(request.param("post_title")) + "</h2>"
                        + "<p class=\"date\">" + StandInServer.escape(date) + "</p>"
                        + "<div class=\"content\">" + request.param("content") + "</div></div>");
                request.send(200, "text/html", "<html><head><title>Post published</title></head><body>"
                        + "<div id=\"message\">Post published: " + StandInServer.escape(request.param("post_title"))
                        + " on " + StandInServer.escape(date) + "</div></body></html>");
            } else {
                request.send(200, "text/html", newPostForm(blog));
            }
        } else {
            // Posts are listed oldest first, in the order they were published, while WordPress
            // front pages list the newest first.
            request.send(200, "text/html", "<html><head><title>" + blog + "</title></head><body><h1>" + blog + "</h1>"
                    + String.join("", posts.get(blog)) + "</body></html>");
        }
    }

    private static String newPostForm(String blog) {
        StringBuilder form = new StringBuilder("<html><head><title>Add New Post</title></head><body>")
                .append("<form method=\"post\" action=\"/").append(blog).append("/wp-admin/post.php\">")
                .append("<input type=\"text\" id=\"title\" name=\"post_title\"/>")
                .append("<textarea id=\"content\" name=\"content\"></textarea><select id=\"mm\" name=\"mm\">");
        for (int i = 0; i < MONTHS.length; i++) {
            form.append(String.format("<option value=\"%02d\">%02d-%s</option>", i + 1, i + 1, MONTHS[i]));
        }
        return form.append("</select><input type=\"text\" id=\"jj\" name=\"jj\"/><input type=\"text\" id=\"aa\" name=\"aa\"/>")
                .append("<input type=\"text\" id=\"hh\" name=\"hh\"/><input type=\"text\" id=\"mn\" name=\"mn\"/>")
                .append("<input type=\"submit\" id=\"publish\" name=\"publish\" value=\"Publish\"/></form></body></html>")
                .toString();
    }
}
