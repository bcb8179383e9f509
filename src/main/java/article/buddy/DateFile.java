/*
 * Stores one timestamp, epoch milliseconds as a decimal string, Base64-encoded through Crypter
 * into DDF.crt under the directory PathStore gives. read returns the decoded first line. When the
 * file is absent, read writes the current time and returns null, so only a later call sees a
 * value.
 */
package article.buddy;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class DateFile {
    private final String dateFilePath;

    DateFile() {
        dateFilePath = new PathStore().getGpsDirPath()+"/DDF.crt";
    }

    String read() {
        File f = new File(dateFilePath);
        if (f.exists()) {
            try {
                List<String> readLines = FileUtils.readLines(f);
                // An empty file gives null without rewriting the date.
                if(readLines.size()>0) {
                    String line = readLines.get(0);
                    System.out.println("crypt "+line);
                    return new Crypter(line).getDecodes();
                }
                return null;
            } catch (IOException ex) {
                Logger.getLogger(LicenceFile.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        renewDate();
        return null;
    }

    void renewDate() {
        Date time = Calendar.getInstance().getTime();
        System.out.println("Wriitng new Date"+time);
        long timeNew = time.getTime();
        System.out.println("TimeMilsTest "+timeNew);
        Date date = new Date(timeNew);
        System.out.println("DateTest "+date);
        // A 13-digit millisecond value encodes to 20 Base64 characters, under the MIME line limit,
        // so read finds the whole value on the first line.
        write(timeNew+"");
   } 

    void write(String data) {
        try {
            // Replaces the file's whole content.
            FileUtils.writeStringToFile(new File(dateFilePath), new Crypter(data).getEncodes());
        } catch (IOException ex) {
            Logger.getLogger(LicenceFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
