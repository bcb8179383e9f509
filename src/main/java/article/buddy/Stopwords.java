/*
 * Loads the saved stopwords list into the controller's stopwords area when a Stopwords object is
 * built, and writes given text back on save. Both steps use one file, stopwords.txt, under the
 * folder named by the user.dir property.
 */
package article.buddy;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * The user's stopwords list, kept in the working folder.
 */
class Stopwords {

    private final File file;
    private final GUIController controller;

    Stopwords(GUIController controller) {
        this.controller = controller;
        file = new File(System.getProperty("user.dir") + "/stopwords.txt");
        if (file.exists()) {
            try {
                controller.taStopWords.setText(FileUtils.readFileToString(file));
            } catch (IOException ex) {
                Logger.getLogger(Stopwords.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    void save(String words) {
        try {
            FileUtils.writeStringToFile(file, words);
        } catch (IOException ex) {
            Logger.getLogger(Stopwords.class.getName()).log(Level.SEVERE, null, ex);
            // A failed write is logged and also shown in a dialog, and the text in the area is
            // left as it was.
            controller.showDialog("Stopwords Save Failed!.", ex.getMessage());
        }
    }
}
