/*
 * Keeps Copyscape login credentials in credits.ini in the working directory, with the username on
 * the first line and the password on the second. The constructor loads them if the file exists,
 * and setCredits overwrites the file and then the cached values.
 */
package article.buddy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

// CopyScape login credentials
class CopyScapeCredits {

    private final String creditsIniPath;
    private String userName;
    private String password;
    private final GUIController controller;

    public CopyScapeCredits(GUIController controller) {
        this.controller = controller;
        creditsIniPath = System.getProperty("user.dir")+"/credits.ini";
        try {
            File f = new File(creditsIniPath);
            if(f.exists()) {
                List<String> lines = FileUtils.readLines(f);
                // Needs at least two lines. A missing or shorter file leaves both getters
                // returning null, and lines past the second are ignored.
                if(lines!=null && lines.size()>1) {
                    userName = lines.get(0);
                    password = lines.get(1);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(CopyScapeCredits.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The two values replace any earlier file content. The fields change only after the write
     * succeeds, so on failure the getters keep their old values and false is returned.
     */
    boolean setCredits(String userName, String password) {
        ArrayList userData = new ArrayList();
        userData.add(userName);
        userData.add(password);
        File f = new File(creditsIniPath);
        try {
            FileUtils.writeLines(f, userData);
            controller.showDialog("Sucsess","Account Created!");
        } catch (IOException ex) {
            Logger.getLogger(CopyScapeCredits.class.getName()).log(Level.SEVERE, null, ex);
            controller.showDialog("Reason: "+ex, "Account Creation Failed");
            return false;
        }
        this.userName = userName;
        this.password = password;
        return true;   
    }
}
