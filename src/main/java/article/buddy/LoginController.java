/*
 * Implements the JavaFX login window: it checks the entered email with Server, saves it to
 * cred.ini and then replaces this window's scene with the main GUI. initialize prefills the field
 * from the same cred.ini, and GUIController reads that file again when GUI.fxml loads.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialogs;

/**
 * FXML Controller class
 */
public class LoginController implements Initializable {

    @FXML
    Parent root;
    @FXML
    TextField tfEmail;

    private static final String url = "http://vendor.example/validate/index.php?email=";

    private SettingsFile sf;

    @FXML
    void handlebSignAction(ActionEvent e) {
        Server server = new Server();
        System.out.println("sign in");
        String email = tfEmail.getText();
        // The only format check is a non-empty string containing "@"; anything else gets the
        // invalid-email dialog without contacting the server.
        if (!email.isEmpty() && email.contains("@")) {
            try {
                int status = server.isValiduser(email);
                // Codes -100 and -500 are refused with a dialog; every other code counts as a
                // successful login.
                if (status == -100) {
                    showDialog("Expired", "Application expired. Please renew..");
                } else if (status == -500) {
                    showDialog("Log in failed.", " Please check your log in email.");
                } else {
                    System.out.println("logged");

                    //save credentials on ini file
                    sf.writeParam("email", email);

                    loadApp();
                }

            } catch (IOException | FailingHttpStatusCodeException ex) {
                Logger.getLogger(LoginController.class.getName()).log(Level.SEVERE, null, ex);
                showDialog("Error.", ex.getMessage());
            }

        } else {
            showDialog("invalid email.", "Please use a valid email.");
        }

    }

    /**
     * Reuses this login stage instead of opening a new one: it hides it, sets the icon, title and
     * GUI.fxml scene with Main.css, sets a minimum size of 900 by 600, places it at 5,5 and shows
     * it again.
     */
    void loadApp() throws IOException {

        Stage stage = (Stage) root.getScene().getWindow();

        stage.hide();
        // try-with-resources closes the icon stream once the Image has been built from it.
        try (InputStream imagePath = getClass().getResourceAsStream("icon.png")) {
            System.out.println("imagepath " + imagePath);

            stage.getIcons().setAll(new Image(imagePath));
        }
        stage.setTitle("ArticleBuddy");
        Parent rooth = FXMLLoader.load(getClass().getResource("GUI.fxml"));
        Scene scene = new Scene(rooth);
        //add scene to stage 
        stage.setScene(scene);

        scene.getStylesheets().add(getClass().getResource("Main.css").toExternalForm());

        stage.setMinWidth(900);
        stage.setMinHeight(600);
        stage.setX(5);
        stage.setY(5);
        stage.show();

    }

    @FXML
    void handlebbBuyAction(ActionEvent e) {
        System.out.println("buy");
        // Opens the sales page through LunchBrowser; the object is not kept afterwards.
        LunchBrowser lun = new LunchBrowser("http://vendor.example/salespage/");

    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        String path = System.getProperty("user.dir") + "/cred.ini";
        sf = new SettingsFile(path);
        String email = sf.getParam("email");
        if (email != null) {
            tfEmail.setText(email);
        }
        System.out.println(root);
    }

    /**
     * Shows the dialog directly rather than through Platform.runLater, so it must be called on the
     * JavaFX thread, as the sign-in handler does.
     */
    void showDialog(String title, String msg) {

        Stage stage = (Stage) root.getScene().getWindow();
        Dialogs.create().owner(stage)
                .title(title)
                .masthead(msg)
                .message("")
                .showInformation();
    }

}
