/*
 * Resolves the file locations the application uses: three files in the JVM working directory, a
 * GPS folder under the user's home, and a per-OS application-data folder. The paths are fixed at
 * construction and exposed through getters, and building an instance also creates the GPS folder
 * on disk.
 */
package article.buddy;

import java.io.File;

public class PathStore {

    private final String tempsCsvPath;
    private final String dataCsvPath;
    private final String msIniPath;
    private final String gpsDir;

    public PathStore() {
        String userDir = System.getProperty("user.dir") + "/";
        tempsCsvPath = userDir + "temps.csv";
        dataCsvPath = userDir + "data.csv";
        msIniPath = userDir + "MS.ini";
        gpsDir = System.getProperty("user.home") + "/GPS/";
        File f = new File(gpsDir);
        // Creates the GPS folder and any missing parents. The boolean result is ignored, so an
        // existing folder and a failed creation both pass silently.
        f.mkdirs();
    }

    public String getAppDir() {
        String OS = System.getProperty("os.name").toUpperCase();
        String workingDirectory;
        // Any OS name containing WIN takes the AppData environment variable, which is null when it
        // is unset. Every other system gets home plus Library/Application Support.
        if (OS.contains("WIN")) {
            workingDirectory = System.getenv("AppData");
        } else {
            workingDirectory = System.getProperty("user.home");
            workingDirectory += "/Library/Application Support";
        }
        return workingDirectory;
    }

    public String getTempsCsvPath() {
        return tempsCsvPath;
    }

    public String getGpsDirPath() {
        return gpsDir;
    }

    public String getDataCsvPath() {
        return dataCsvPath;
    }

    public String getMsInIPath() {
        return msIniPath;
    }

    public static void main(String[] args) {
        PathStore pathStore = new PathStore();
        System.out.println("gpsPath " + pathStore.getGpsDirPath());
    }
}
