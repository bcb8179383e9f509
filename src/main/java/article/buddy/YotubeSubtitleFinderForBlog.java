/*
 * Returns subtitle text for a YouTube watch link without a GUI, trying DirectCaption first and
 * ServerCaption second. There is no third source, and every failure comes back as null, so a
 * caller needs only a null check.
 */
package article.buddy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YotubeSubtitleFinderForBlog {

    YotubeSubtitleFinderForBlog() {
    }

    public String getSubtitle(String url) {
        System.out.println("url "+url);
        if ((url != null) && (!url.isEmpty())) {
            // Only links containing youtube.com/watch?v= are accepted, in any letter case. Short
            // links and other hosts return null at once.
            if (-1 < url.toLowerCase().indexOf("youtube.com/watch?v=")) {

                try {
                    DirectCaption directCaption = new DirectCaption(null, url);
                    String result = directCaption.getResult();
                    if (result != null) {
                        return result;

                    } else {

                        return secondTry(url);
                    }
                } catch (MalformedURLException ex) {
                    // Fetch errors from either attempt are logged, and the method then returns
                    // null from its last line.
                    Logger.getLogger(YotubeSubtitleFinderForBlog.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(YotubeSubtitleFinderForBlog.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                System.out.println("not youtube url");

                return null;
            }
        } else {
            System.out.println("url is empty.");

            return null;
        }
        return null;
    }

    String secondTry(String url) {
        System.out.println("@ second try");
        try {
            ServerCaption serverCaption = new ServerCaption(url);
            String result = serverCaption.getResult();
            if (result != null) {
                return result;

            } else {
                return null;
            }

        } catch (MalformedURLException ex) {
            Logger.getLogger(YotubeSubtitleFinderForBlog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(YotubeSubtitleFinderForBlog.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

}
