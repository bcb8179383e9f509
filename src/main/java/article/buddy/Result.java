/*
 * Takes the HTML text of a content-match check and decides whether it reports no results, only a
 * plain message, or matches. All the work starts in the constructor. The no-result case shows a
 * dialog. Otherwise resultViewer either passes the raw page to LunchBrowser or trims it to its
 * first 640-wide cell and, after the user confirms, writes that to a temporary HTML file for
 * LunchBrowser. Progress updates and the confirm dialog are posted with Platform.runLater, which
 * runs them on the JavaFX thread whichever thread builds the object.
 */
package article.buddy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javafx.application.Platform;
import javafx.scene.control.ProgressIndicator;
import javafx.stage.Stage;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class Result {

    private final GUIController controller;
    private final ProgressIndicator pi;
    String data;

    Result(GUIController controller, ProgressIndicator pi, String data) {
        this.controller = controller;
        this.pi = pi;
        this.data = data;

        // The marker has two spaces between No and results and must match the response text
        // exactly. Progress is set to complete before any dialog in both branches.
        if (-1 < (data.indexOf("No  results"))) {
            System.out.println(data);
            setProgress(1.0d);
            controller.showDialog("No Results", "No Matched Found.");
            System.out.println("no result ");
        } else {
            System.out.println(data);
            resultViewer();
            System.out.println("end");
            System.out.println("result found");
        }

    }

    void setProgress(final double d) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                pi.setProgress(d);
            }
        });
    }

    private void resultViewer() {

        System.out.println(data);
        // Splitting on the exact opening tag leaves everything after the first such cell in
        // tmp[1]. Without such a cell the array has one element, and the whole response goes to
        // the browser as it is.
        String tmp[] = data.split("<td width=\"640\">");
        if (tmp.length < 2) {
            setProgress(1.0d);
            controller.showDialog("Massage Found!", "See the CopyScape Massage.");
            String path = tmpfile(data);
            new LunchBrowser(path);

        } else {
            data = tmp[1];
            System.out.println(tmp[1]);
            // tmp[0] keeps the cell content only up to the first closing td tag that follows it.
            tmp = data.split("</td>");
            System.out.println(tmp[0]);

            // Turning submit buttons into hidden inputs keeps the form fields in the saved copy
            // but removes the buttons from the rendered page.
            tmp[0] = tmp[0].replaceAll("input type=\"submit\"", "input type=\"hidden\"");

            String html = "<HTML><BODY><TABLE><TR> <td width=\"640\">" + tmp[0] + "</TD></TR></TABLE></BODY></HTML>";
            System.out.println(html);
            setProgress(1.0d);
            showResponseDialog(html, "matched found", "Do you want to see the results?");
        }

    }

    void showResponseDialog(final String html, final String title, final String msg) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Stage stage = (Stage) controller.root.getScene().getWindow();
                Action response = Dialogs.create()
                        .owner(stage)
                        .title(title)
                        .masthead(msg)
                        .message("Do you want to continue?")
                        .showConfirm();

                // Only YES writes the temp file and passes it on; any other answer does nothing.
                if (response == Dialog.Actions.YES) {
                    String path = tmpfile(html);
                    new LunchBrowser(path);
                }
            }
        });
    }

    /**
     * Writes s to a new temp .html file named from System.nanoTime and returns its path with every
     * backslash made a forward slash, so C:\t\1.html becomes C:/t/1.html. An IOException yields
     * null.
     */
    String tmpfile(String s) {
        try {
            String name = System.nanoTime() + "";
            // create a temporary file
            File temp = File.createTempFile(name, ".html");
            // Writing to a file
            BufferedWriter out = new BufferedWriter(new FileWriter(temp));
            out.write(s);
            out.close();
            System.err.println(temp.getPath());
            return temp.getPath().replaceAll("\\\\", "\\/");
        } catch (IOException e) {
            return null;
        }
    }

    public static void main(String[] arg) throws FileNotFoundException, IOException {
        String fline = "", line;
        String s = "C:\\Users\\devuser\\Desktop\\2\\xx.html";
        BufferedReader bf = new BufferedReader(new FileReader(new File(s)));
        int counter = 0;
        while ((line = bf.readLine()) != null) {
            fline = fline + line + "\n";
        }
    }

}
