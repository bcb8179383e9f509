package article.buddy;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens a web address, or a plain file path, in the system browser. It opens it from a thread
 * of its own: on Linux, Desktop.browse waits for the GTK main loop, which the JavaFX thread runs.
 */
public class LunchBrowser {

    /**
     * Opening a browser can block, so it runs on a thread of its own. A failure there is only
     * logged and never reaches the caller.
     */
    LunchBrowser(String url) {
        new Thread(() -> {
            try {
                // An address containing "://" is used as it is. Anything else is a file path and
                // is turned into a file: URI.
                URI uri = url.contains("://") ? new URI(url) : new File(url).toURI();
                Desktop.getDesktop().browse(uri);
            } catch (Exception ex) {
                Logger.getLogger(LunchBrowser.class.getName()).log(Level.SEVERE, null, ex);
            }
        }).start();
    }
}
