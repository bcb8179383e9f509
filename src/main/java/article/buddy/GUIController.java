/*
 * Acts as the JavaFX controller of the main window and relays each button event to a helper
 * object: ArticleProcessor, CopyScape, ArticleBrowser, SubtitleFinder or Stopwords, each built
 * with a reference back to this controller. initialize reads the saved email from cred.ini, binds
 * labels, fields and checkbox states to the string, boolean and double properties declared here,
 * asks Server for the account status and opens the Blog table before startup fills the blog list
 * and the date and per-day pickers. The blogging pane then checks its inputs and hands a keyword,
 * a limit, a publish time and the blogs to WPPostMaster. showDialog is the shared way for this
 * class and its helpers to report messages.
 */
package article.buddy;

import PelveVia.Blog;
import PelveVia.BlogManager;
import PelveVia.WPPostMaster;

import db.DataBase;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialogs;

public class GUIController implements Initializable {

    @FXML
    ComboBox<String> cmbPerday;
    @FXML
    CheckBox cb10;
    @FXML
    ComboBox cmbMonth;
    @FXML
    TextField tfYear;
    @FXML
    TextField tfDate;
    @FXML
    TextField tfHour;
    @FXML
    TextField tfMin;
    @FXML
    ImageView loading;
    @FXML
    CheckBox cb15;

    @FXML
    CheckBox cb20;

    @FXML
    TextField tfblogURL;

    @FXML
    TextField tfytSearchforBlog;

    @FXML
    TextField tfblogUser;

    @FXML
    TextField tfblogPass;

    @FXML
    ListView<Blog> lvBlogList;

    @FXML
    TitledPane tpNewBLogPane;

    @FXML
    Parent root;

    @FXML
    AnchorPane blogPane;
    @FXML
    Label lbCopyScapeAccount;
    @FXML
    Label lbStatus;
    @FXML
    Label lbRemain;

    @FXML
    TextField tfFindArticle;

    @FXML
    TextField tfSubtitle;
    @FXML
    TextField tfwords;
    @FXML
    TextField tfCopyScapeUserName;
    @FXML
    PasswordField tfCopyScapePassword;
    @FXML
    Button bFindArticle;
    /**
     * Besides its FXML injection, this field is reassigned to whichever button the pointer last
     * entered, so the exit, pressed and released handlers restyle that button; it is null while no
     * button is hovered.
     */
    @FXML
    Button activeButton;
    @FXML
    Button bSaveStopWords;
    @FXML
    Button bSubtitle;

    @FXML
    Button bOpen;
    @FXML
    Button bInPaste;
    @FXML
    Button bInClear;
    @FXML
    Button bOutCopy;
    @FXML
    Button bOutSave;
    @FXML
    Button bCopyScapeAdd;
    @FXML
    Button bCopyScapeStart;

    @FXML
    Button webViewOK;

    @FXML
    TextArea taStopWords;
    @FXML
    TextArea taInput;
    @FXML
    TextArea taOutput;

    @FXML
    CheckBox cbHtml;
    @FXML
    CheckBox cbSpin;
    @FXML
    CheckBox cbOnlyStopwords;

    @FXML
    ComboBox cbArticleList;
    @FXML
    TitledPane tpCopyScapeAccount;

    @FXML
    TitledPane tpArticleBrwoser;

    @FXML
    WebView webView;

    @FXML
    WebView webViewYT;

    @FXML
    ProgressBar pbFindArticle;
    @FXML
    ProgressBar pbSubtitle;

    @FXML
    ProgressIndicator piCopyScape;

    private CopyScape copyScape;
    private ArticleProcessor articleProcessor;

    //Binding values
    SimpleStringProperty bindingAllWords;

    /**
     * These properties are bound to the checkbox selected states in initialize, so they follow the
     * checkboxes and their initial true value is replaced by the checkbox value once bound.
     */
    SimpleBooleanProperty bindingIsHtml;
    SimpleBooleanProperty bindingIsSpin;
    SimpleBooleanProperty bindingIsOnlyStopwords;

    SimpleStringProperty bindingCopyScapeAccountLabel;
    SimpleStringProperty bindingStatus;
    SimpleStringProperty bindingRemain;

    private ArticleBrowser articleBrowser;
    private SubtitleFinder subtitleFinder;
    private Stopwords stopwords;

    boolean trial = true;
    private String email;
    /**
     * Drives pbSubtitle's progress through the binding made in initialize, so setting it moves the
     * bar.
     */
    SimpleDoubleProperty pSubtitleProperty;

    BlogManager blogManager;
    private String appDir;
    private DataBase blogDB;
    private boolean maximumBlogLimit;

    //Interface events


    @FXML
    private void handleFindArticleAction(ActionEvent event) {

        // A null or empty search text does nothing, so ArticleBrowser only receives non-empty
        // queries.
        String text = tfFindArticle.getText();

        if (text == null || text.isEmpty()) {

            return;
        }

        articleBrowser.findArticleAction(text);
    }

    @FXML
    private void handleSubtitleFinderAction(ActionEvent event) {
        subtitleFinder.getSubtitleAction();
    }

    @FXML
    private void handleArticleOpenAction(ActionEvent event) {

        articleProcessor.inputOpenAction();
    }

    @FXML
    private void handleArticlePasteAction(ActionEvent event) {

        articleProcessor.inputPasteAction();
    }

    @FXML
    private void handleArticleClearAction(ActionEvent event) {

        articleProcessor.inputClearAction();
    }

    @FXML
    private void handleExecuteAction(ActionEvent event) {

        System.out.println("executing..");
        // Passes the email read from cred.ini in initialize; it is null if the settings file has
        // no email entry.
        articleProcessor.executeAction(email);
    }

    @FXML
    private void handleOutCopyAction(ActionEvent event) {

        articleProcessor.outCopyAction();
    }

    @FXML
    private void handleOutSaveAction(ActionEvent event) {

        articleProcessor.outSaveAction();
    }

    @FXML
    private void handleCopyScapeAddAction(ActionEvent event) {
        // The account pane is shown here and hidden again by the mouse-out handler below, so it
        // stays visible only while the pointer remains over it.
        tpCopyScapeAccount.setVisible(true);
    }

    @FXML
    private void handleCopyScapeStartAction(ActionEvent event) {
        copyScape.startAction();
    }

    @FXML
    private void handleCopyScapeAcountMouseOutAction() {
        tpCopyScapeAccount.setVisible(false);
    }

    @FXML
    private void handleCopyScapeCreateAction() {
        copyScape.createAccountAction();
    }

    @FXML
    private void handleWebviewOKAction() {
        articleBrowser.webViewOKAction();

    }

    @FXML
    private void handleSaveStopwordsListAction() {

        stopwords.save(taStopWords.getText());

    }

    @FXML
    private void handleButtonMosueOverAction(MouseEvent e) {
        // The event target is taken as the button, so this handler is only valid on Button nodes;
        // the hover style uses a drop shadow of radius 18.
        activeButton = (Button) e.getTarget();
        activeButton.setStyle("-fx-background-color:        linear-gradient(#ffffff, #d6d6d6),        linear-gradient(#ffffff 0%, #d9d9d9 20%, #d6d6d6 100%),        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                + "        -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;    -fx-background-insets: 0,1,2;    -fx-text-fill: black;    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) , 18,0.0,0 , 0 );");
        System.out.println("M " + activeButton.getText());

    }

    @FXML
    private void handleButtonMosueExitAction(MouseEvent e) {

        if (activeButton != null) {
            // Restores the resting style with a shadow radius of 5, then clears activeButton so
            // the pressed and released handlers ignore later clicks until the pointer enters a
            // button again.
            activeButton.setStyle("-fx-background-color:        linear-gradient(#f2f2f2, #d6d6d6),\n"
                    + "        linear-gradient(#fcfcfc 0%, #d9d9d9 20%, #d6d6d6 100%),\n"
                    + "        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                    + "    -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;\n"
                    + "    -fx-background-insets: 0,1,2;\n"
                    + "    -fx-text-fill: black;\n"
                    + "    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) , 5, 0.0 , 0 , 1 );");
            System.out.println("M " + activeButton.getText());
            activeButton = null;

        }

    }

    @FXML
    private void handleButtonMosuePressedAction(MouseEvent e) {
        if (activeButton != null) {
            // While pressed, the shadow radius drops to 0 so the button looks pushed in; nothing
            // happens if no button is being hovered.
            activeButton.setStyle("-fx-background-color:        linear-gradient(#f2f2f2, #d6d6d6),\n"
                    + "        linear-gradient(#fcfcfc 0%, #d9d9d9 20%, #d6d6d6 100%),\n"
                    + "        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                    + "    -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;\n"
                    + "    -fx-background-insets: 0,1,2;\n"
                    + "    -fx-text-fill: black;\n"
                    + "    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) ,0, 0.0 , 0 , 1 );");
        }
    }

    @FXML
    private void handleButtonMosueReleasedAction(MouseEvent e) {
        if (activeButton != null) {
            // On release the radius returns to 18, the hover value, because the pointer is still
            // over the button.
            activeButton.setStyle("-fx-background-color:        linear-gradient(#f2f2f2, #d6d6d6),\n"
                    + "        linear-gradient(#fcfcfc 0%, #d9d9d9 20%, #d6d6d6 100%),\n"
                    + "        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                    + "    -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;\n"
                    + "    -fx-background-insets: 0,1,2;\n"
                    + "    -fx-text-fill: black;\n"
                    + "    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) ,18, 0.0 , 0 , 1 );");
        }

    }

    //initial things

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The path depends on the working directory, so the same cred.ini that LoginController
        // writes is found only when both run from the same directory.
        String path = System.getProperty("user.dir") + "/cred.ini";
        SettingsFile sf = new SettingsFile(path);
        email = sf.getParam("email");

        bindingCopyScapeAccountLabel = new SimpleStringProperty();
        lbCopyScapeAccount.textProperty().bind(bindingCopyScapeAccountLabel);

        //bind to article total word  
        bindingAllWords = new SimpleStringProperty();
        // The field is bound, so its text can only change by setting bindingAllWords, not by
        // calling setText.
        tfwords.textProperty().bind(bindingAllWords);

        //checkboxes binding
        bindingIsHtml = new SimpleBooleanProperty(true);
        bindingIsHtml.bind(cbHtml.selectedProperty());

        bindingIsSpin = new SimpleBooleanProperty(true);
        bindingIsSpin.bind(cbSpin.selectedProperty());

        bindingIsOnlyStopwords = new SimpleBooleanProperty(true);
        bindingIsOnlyStopwords.bind(cbOnlyStopwords.selectedProperty());

        bindingStatus = new SimpleStringProperty();
        // Status and remaining-count labels are bound before the server check below, which writes
        // their text.
        lbStatus.textProperty().bind(bindingStatus);
        bindingRemain = new SimpleStringProperty();
        lbRemain.textProperty().bind(bindingRemain);

        lbCopyScapeAccount.textProperty().bind(bindingCopyScapeAccountLabel);

        // The helpers are built after the bound properties exist, so any property they reach
        // through this controller is already non-null.
        subtitleFinder = new SubtitleFinder(this);

        pSubtitleProperty = new SimpleDoubleProperty();
        pbSubtitle.progressProperty().bind(pSubtitleProperty);

        articleProcessor = new ArticleProcessor(this);
        copyScape = new CopyScape(this);
        articleBrowser = new ArticleBrowser(this);

        stopwords = new Stopwords(this);

        try {

            Server server = new Server();
            int status = server.isValiduser(email);
            // Status 1000 clears both labels; any other positive value is shown as the remaining
            // count, for example 7 gives "Remain: 7 times.", and zero or a negative value shows
            // Inactive with 0.
            if (status == 1000) {
                bindingStatus.setValue("");
                bindingRemain.setValue("");

            } else {
                System.out.println("Status " + status);
                if (status > 0) {
                    bindingStatus.setValue("Status: Active ");
                    bindingRemain.setValue("Remain: " + status + " times.");

                } else {
                    bindingStatus.setValue("Status: Inactive ");
                    bindingRemain.setValue("Remain: 0 times.");

                }
            }

        } catch (IOException ex) {
            // A failed server request is logged and shown in a dialog, and setup continues, so the
            // labels keep their empty text.
            Logger.getLogger(GUIController.class.getName()).log(Level.SEVERE, null, ex);
            showDialog("Error", ex.getMessage());
        }

        appDir = new PathStore().getAppDir();
        // The blog database must exist before BlogManager is built and before startup reads the
        // Blog table from it.
        blogDB = new DataBase(appDir + "/User/Blog");
        // The table stores only the blog URL (as id), the username and the password as text
        // columns.
        blogDB.createTable("CREATE TABLE Blog (id VARCHAR(400),username VARCHAR(400),password VARCHAR(400))");

        blogManager = new BlogManager(lvBlogList, blogDB);

        startup();

    }

    void startup() {

        try {
            // Each row is an array whose first three entries are URL, username and password; rows
            // with a null first entry are skipped.
            ArrayList<String[]> data = blogDB.getAllFromTable("Blog", 4);
            for (String[] strings : data) {
                System.out.println("data: " + strings[0]);
                if (strings[0] != null) {
                    maximumBlogLimit = true;
                    String blogURL = strings[0];
                    String blogUser = strings[1];
                    String blogPass = strings[2];

                    blogManager.addBlog(blogURL, blogUser, blogPass);
                    // Once at least one stored blog is loaded, the new-blog pane starts collapsed.
                    tpNewBLogPane.setExpanded(false);

                }

            }
        } catch (SQLException ex) {
            Logger.getLogger(GUIController.class.getName()).log(Level.SEVERE, null, ex);
        }

        // getShortMonths can return a thirteenth entry, so the loop stops after twelve and numbers
        // them from 1, for example 1-Jan through 12-Dec in an English locale.
        String[] shortMonths = new DateFormatSymbols().getShortMonths();
        //add months to combo box
        cmbMonth.getItems().clear();
        int i = 1;
        for (String s : shortMonths) {
            if (i > 12) {
                break;
            } else {

                cmbMonth.getItems().add((i++) + "-" + s);
            }

        }
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, which matches the combo box index, so in March the value 2
        // selects 3-Mar.
        cmbMonth.getSelectionModel().select(month);

        int day = c.get(Calendar.DAY_OF_MONTH);
        tfDate.setText("" + day);

        int year = c.get(Calendar.YEAR);
        tfYear.setText("" + year);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        tfHour.setText("" + hour);

        int min = c.get(Calendar.MINUTE);
        tfMin.setText("" + min);

        cmbPerday.getItems().clear();

        cmbPerday.getItems().add("1");
        cmbPerday.getItems().add("2");
        cmbPerday.getItems().add("3");
        // Index 1 selects "2" as the default posts-per-day value.
        cmbPerday.getSelectionModel().select(1);

    }

    /**
     * Runs the dialog through Platform.runLater, so helpers may call it from background threads;
     * root must already be in a scene with a window when the runnable runs.
     */
    void showDialog(final String title, final String msg) {
        //ui thread safe

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                //Code to run on the JavaFX thread 

                Stage stage = (Stage) root.getScene().getWindow();
                Dialogs.create().owner(stage)
                        .title(title)
                        .masthead(msg)
                        .message("")
                        .showInformation();
            }

        });

    }

    //Blogging 
    @FXML
    void showBlogPanel(ActionEvent e) {
        //blogging pane
        blogPane.setVisible(true);

    }

    @FXML
    void addNewBlog(ActionEvent e) {
        // All three fields must be non-empty, and the login is checked against the blog before
        // BlogManager stores it, so blogs that fail to log in are never added.
        String blogURL = tfblogURL.getText();
        String blogUser = tfblogUser.getText();
        String blogPass = tfblogPass.getText();

        if (!blogURL.isEmpty() && !blogUser.isEmpty() && !blogPass.isEmpty()) {

            Blog blog = new Blog(blogURL, blogUser, blogPass);
            boolean checkLogin = blog.checkLogin();
            if (checkLogin) {
                blogManager.addBlog(blogURL, blogUser, blogPass);
                // After a successful add the form pane collapses, and the blog list is brought
                // forward by the expand handler only when that pane is clicked.
                tpNewBLogPane.setExpanded(false);
                maximumBlogLimit = true;
            } else {
                showDialog(blog.getBlogURL(), "Login failed!.");

            }

        } else {
            showDialog("Field empty", "You must fill all fields.");
        }

    }

    @FXML
    void tfNewBLogpaneAction(MouseEvent e) {
        System.out.println("Expanded " + tpNewBLogPane.isExpanded());
        // An expanded pane pushes the list view behind its siblings so the form is visible; a
        // collapsed pane brings the list back to the front.
        if (tpNewBLogPane.isExpanded()) {
            lvBlogList.toBack();

        } else {
            lvBlogList.toFront();

        }

    }

    @FXML
    void backTomainPanel(ActionEvent e) {
        blogPane.setVisible(false);

    }

    @FXML
    void startBloging() {
        // The limit comes from the first checked box in the order 10, 15, 20, so with both 15 and
        // 20 checked it is 15; with none checked it stays 0 and posting is refused.
        int limit = 0;
        String text = tfytSearchforBlog.getText();
        if (!text.isEmpty()) {
            if (cb10.isSelected()) {
                limit = 10;
            } else if (cb15.isSelected()) {

                limit = 15;

            } else if (cb20.isSelected()) {
                limit = 20;
            }
            if (limit != 0) {
                if (blogManager.getSelectedBlogList().size() > 0) {

                    // The month is the zero-based combo index as text, so March is passed as "2";
                    // the hour and minute are read but not checked for being empty.
                    String month = cmbMonth.getSelectionModel().getSelectedIndex() + "";
                    String day = tfDate.getText();
                    String year = tfYear.getText();
                    String hour = tfHour.getText();
                    String min = tfMin.getText();
                    String perDay = cmbPerday.getSelectionModel().getSelectedItem();
                    //verify month date and year 
                    if (!month.isEmpty() && !day.isEmpty() && !year.isEmpty()) {
                        // The publish time is ordered month, day, year, hour, minute for
                        // WPPostMaster.
                        String[] publishTime = {month, day, year, hour, min};

                        WPPostMaster wpPostMaster = new WPPostMaster(blogManager, new YotubeSubtitleFinderForBlog(), text, limit, loading, publishTime, perDay);
                        wpPostMaster.start();

                    } else {
                        showDialog("Invalid Date!", "Please correct the date.");
                    }

                } else {
                    showDialog("No blogs to post!", "Please select a blog.");
                }

            } else {
                showDialog("No Limit!", "Please select a posting limit.");
            }
        } else {
            showDialog("Search field empty!", "Please enter a keyword.");
        }

    }

    @FXML
    void removeBlog(ActionEvent e) {
        ObservableList<Blog> items = lvBlogList.getItems();
        // The selected blogs are gathered first and removed in a second loop, so the list being
        // iterated does not change while removals happen.
        ArrayList<Blog> removeList = new ArrayList<>();
        for (Blog b : items) {
            if (b.isSelected()) {
                System.out.println("Removing " + b.getBlogURL());
                removeList.add(b);
            }
        }

        for (Blog b : removeList) {
            blogManager.removeBlog(b);
            System.out.println("Removed " + b.getBlogURL());

        }

    }

}
