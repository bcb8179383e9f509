/*
 * Starts the JavaFX application. It checks the running Java version before showing the login
 * screen. start normalises the java.version property into a dotted number and compares it with
 * 1.8.0.20. A result of exactly -1 shows a small window offering a download link; any other result
 * calls loadApp, which shows Login.fxml with Main.css, the icon and a minimum size of 900x600.
 */
package article.buddy;

import java.io.IOException;
import java.io.InputStream;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Main class of the application
 *
 */
public class ArticleBuddy extends Application {

 

    @Override
    public void start(Stage stage) throws Exception {
        
         //System Java Version
            String version = System.getProperty("java.version");
             version= version.replaceAll("[a-z]+", "").replaceAll("_", ".").replaceAll("-","");
            System.out.println(version);
        
        //Required Java Version
            Version jv= new Version("1.8.0.20");
       
            //Status of the JAVA
            Version jv2= new Version(version);
            // Only -1 counts as out of date, so any other negative value still loads the app.
            int res=jv2.compareTo(jv);
           
            System.out.println(res);
           
        //check version availiblity
            if(res==-1){
                
                //if JAVA version is older
              
                AnchorPane root =new AnchorPane();
                VBox vbox=new VBox();
                vbox.getChildren().add(new Label("Please install the latest JAVA version and restart the app."));
                Button b=new Button("Downlaod JAVA");
                b.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        // The app exits right after this call, so the user has to start it again
                        // after installing Java.
                        new LunchBrowser("http://www.oracle.com/technetwork/java/javase/downloads/jre8-downloads-2133155.html");
                        System.exit(0);//Exit app.
                    }
                });
                vbox.getChildren().add(b);
                root.getChildren().add(vbox);
                stage.setTitle("Your JAVA version is out of date.");
                stage.setResizable(false);
                 Scene scene2 = new Scene(root);
                 stage.setScene(scene2);
               
                 stage.setMinWidth(400);
                 stage.setMinHeight(100);
                 stage.setX(200);stage.setY(200);
                 stage.show();
            
            }else{
                
                //Java version is up to date
                loadApp(stage);
            }

    }

    void loadApp(Stage stage) throws IOException {
        // The stage may already be showing, so it is hidden while its icon, scene and stylesheet
        // are replaced, then shown again.
        stage.hide();
        // try-with-resources closes the icon stream once the Image has been built from it.
        try (InputStream inp = this.getClass().getResourceAsStream("icon.png")) {
            System.out.println("imagepath "+inp);
            stage.getIcons().setAll(new Image(inp));
        }
        stage.setTitle("ArticleBuddy");
        Parent root = FXMLLoader.load(getClass().getResource("Login.fxml"));
        Scene scene = new Scene(root);
        stage.setScene(scene);
        scene.getStylesheets().add(this.getClass().getResource("Main.css").toExternalForm());
        stage.setMinWidth(900);
        stage.setMinHeight(600);
        stage.setX(5);stage.setY(5);
        stage.show();
        
    }

    public static void main(String[] args) {
        
        launch(args);
    }
}
