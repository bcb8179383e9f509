/*
 * Stores named string settings in a text file, one name and value per line, joined by the :;-
 * separator. Every getParam and writeParam call rereads the whole file, and writeParam rewrites it
 * completely, so no state is cached between calls. Names compare case-insensitively.
 */
package article.buddy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class SettingsFile {
    private final File f;

    SettingsFile(String path) {
        f = new File(path);
    }

    // Each line holds a parameter name and its value separated by ":;-".
    private ArrayList<String[]> read() {
        ArrayList<String[]> lines = new ArrayList<>();
        // A missing file reads as no settings, so getParam returns null and the first writeParam
        // creates the file. A read error is logged and gives an empty list.
        if (f.exists()) {
            List<String> linesx;
            try {
                linesx = FileUtils.readLines(f);
                for (String s : linesx) {
                    if (!s.trim().isEmpty()) {
                        lines.add(s.split("\\:;-", -1)); // -1 keeps an empty value
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(SettingsFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            lines = new ArrayList<>();
        }

        return lines;
    }

    boolean writeParam(String param, String val) {
        ArrayList<String[]> read = read();
        ArrayList<String> out = new ArrayList<>();
        boolean updated = false;
        for (String[] s : read) {
            // Every matching line gets the new value, so duplicate names all change. Line order is
            // kept, and an unknown name is appended, so adding bookcount to a file holding
            // pagecount:;-3 writes pagecount:;-3 and then bookcount:;-val.
            if (s[0].equalsIgnoreCase(param)) {
                s[1] = val;
                System.out.println("Updating param " + param);
                updated = true;
            }
            out.add(s[0] + ":;-" + s[1]);
        }
        if (!updated) {
            System.out.println("Creating param " + param);
            out.add(param + ":;-" + val);
        }
        return write(out);
    }

    private boolean write(ArrayList<String> read) {
        // writeParam always passes at least one line, either the existing ones or the new one, so
        // get(0) finds an element on that path.
        System.out.println("read test " + read.get(0));

        System.out.println("Writing");

        try {
            FileUtils.writeLines(f, read);
            System.out.println("Write Completed.");
            return true;
        } catch (IOException ex) {
            Logger.getLogger(SettingsFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public static void main(String[] args) {
        String p = System.getProperty("user.dir") + "/set.ini";
        SettingsFile sf = new SettingsFile(p);
        System.out.println(sf.getParam("pagecount"));
        System.out.println(sf.getParam("bookcount"));

    }

    String getParam(String paramName) {
        ArrayList<String[]> read = read();
        for (String[] s : read) {
            // The first matching line wins.
            if (s[0].equalsIgnoreCase(paramName)) {
                return s[1];
            }
        }

        return null;
    }
}
