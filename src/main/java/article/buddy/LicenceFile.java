/*
 * Keeps a single text value in the file SDF.crt under the GPS directory from PathStore, encoded by
 * Crypter when written and decoded on read. When the file does not exist yet, read writes "25" and
 * returns it; reActivate writes that same value.
 */
package article.buddy;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class LicenceFile {

    private final String gpsFilePath;

    LicenceFile() {
        gpsFilePath = new PathStore().getGpsDirPath() + "/SDF.crt";

    }

    String read() {
        String decodes;
        File f = new File(gpsFilePath);

        if (f.exists()) {
            try {
                List<String> readLines = FileUtils.readLines(f);
                if (readLines.size() > 0) {
                    String get = readLines.get(0);
                    // Only the first line is decoded; an empty file or a read error gives null,
                    // not the default.
                    decodes = new Crypter(get).getDecodes();
                } else {
                    decodes = null;
                }

            } catch (IOException ex) {
                Logger.getLogger(LicenceFile.class.getName()).log(Level.SEVERE, null, ex);
                decodes = null;
            }

        } else {
            write("25");
            return "25";

        }
        return decodes;
    }

    void reActivate() {
        System.out.println("Reactivating");
        write("25");

    }

    void write(String data) {
        try {
            // The whole file is replaced by the encoded value, and a write failure is only logged.
            FileUtils.writeStringToFile(new File(gpsFilePath), new Crypter(data).getEncodes());
        } catch (IOException ex) {
            Logger.getLogger(LicenceFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
