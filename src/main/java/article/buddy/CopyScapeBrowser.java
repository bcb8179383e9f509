/*
 * Drives a headless HtmlUnit browser through the Copyscape login form and then its internet search
 * form, submitting the given text and keeping the XML of the result page. All work runs inside the
 * constructor. logInAndSearch loads the login page, waits for its scripts and fills in the
 * credentials. If the next page's title differs from the login title, it hands that page to
 * search, which stores the result in outhtml for getHtml. Progress goes to the JavaFX indicator at
 * 0.5, 0.7 and 0.9.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.NicelyResynchronizingAjaxController;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlPasswordInput;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextArea;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.control.ProgressIndicator;

public class CopyScapeBrowser {

    String user = "demo_user";
    String pass = "YOUR_PASSWORD";
    WebClient webClient;
    private final GUIController controller;
    private final ProgressIndicator pi;
    String data;
    private String outhtml;

    /**
     * Returns only after the whole network sequence ends, so the calling thread is blocked for
     * every page load and click. An IOException from any step is logged and shown as a connection
     * error dialog.
     */
    CopyScapeBrowser(GUIController controller,ProgressIndicator pi,String data,String user, String pass) {     
        this.controller = controller;
        this.pi=pi;
        this.data = data;
        this.user = user;
        this.pass = pass;
        this.webClient = new WebClient(BrowserVersion.FIREFOX_17);
        try {
            logInAndSearch(webClient);
        } catch (IOException ex) {
            Logger.getLogger(CopyScapeBrowser.class.getName()).log(Level.SEVERE, null, ex);
            controller.showDialog("Error", "connection Error");
        }
    }
    private void logInAndSearch(WebClient webClient)throws IOException {
        setProgress(0.5);
        WebClientOptions options = webClient.getOptions();
        // Script errors and failing status codes are not thrown, so a broken page still yields an
        // HtmlPage and the title check below decides whether to go on.
        options.setJavaScriptEnabled(true);
        options.setThrowExceptionOnScriptError(false);
        options.setThrowExceptionOnFailingStatusCode(false);
        webClient.setAjaxController(new NicelyResynchronizingAjaxController());
        WebRequest request = new WebRequest(new URL("https://www.copyscape.com/login.php"));
        HtmlPage loginPage = null;
        try {
  
            loginPage = webClient.getPage(request);
  
            // keep waiting until no background JavaScript jobs remain
            int jobs = webClient.waitForBackgroundJavaScript(1000);
            while (jobs > 0) {
                jobs = webClient.waitForBackgroundJavaScript(1000);
                if (jobs == 0) {
                    break;
                }
                synchronized (loginPage) {
                    System.out.println("wait");
                    try {
                        loginPage.wait(500);
                    } catch (InterruptedException ex) {
                        System.out.println("error at synchoronized");
                    }
                }
            }
        } catch (SocketException e) {
            System.out.println("Proxy not working correctly or connection problem.exiting in page1");
            controller.showDialog("Error","connection Error");
            String path = System.getProperty("user.dir") + File.separator;
            System.out.println("Path" + path);

        }
        webClient.getAjaxController().processSynchron(loginPage, request, false);
        System.out.println("---enginex-------Start@Page1---^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ ");
        if (loginPage != null) {
  
            // Polls every 500 ms with no upper bound on the wait.
            while (!loginPage.isDisplayed()) {
                try {
                    System.out.println("WhileLoadingPage1");
                    Thread.sleep(500);
                } catch (Exception e) {
                    System.out.println("Error in 'WhiliePage1Loading' " + e);
                }
            }
            
  
            System.out.println("Seems page1 Displayed");
            String loginTitle = "Copyscape - Log In";
            if (loginTitle.equals(loginPage.getTitleText())) {
                System.out.println("Title Matched");
  
                setProgress(0.7);
                String source = loginPage.asXml();
                System.out.println(source);
                System.out.println("-----------------------------page end-----------------------------");

                // Each field is the first match of its XPath. A page without the element makes
                // get(0) throw IndexOutOfBoundsException, which is not caught here.
                HtmlSubmitInput but = (HtmlSubmitInput) loginPage.getByXPath("//input[@name='log_in']").get(0);
                HtmlTextInput usertxt = (HtmlTextInput) loginPage.getByXPath("//input[@name='login_username']").get(0);
                HtmlPasswordInput passtxt = (HtmlPasswordInput) loginPage.getByXPath("//input[@name='login_password']").get(0);
                usertxt.setText(this.user);
                passtxt.setText(this.pass);
                HtmlPage searchPage = but.click();
                source = searchPage.asXml();
                System.out.println("2nd page title : " + searchPage.getTitleText());
                System.out.println(source);
                // Landing on the login title again is taken as rejected credentials, so search is
                // not called and outhtml stays null.
                if (searchPage.getTitleText().equals(loginTitle)) {
                   controller.showDialog("Login Failed", "Please check your CopyScape Logins!"); 
                }
                else{
                    search(searchPage);

                }
  
            } else {
                System.out.println("Title not Matched");
            }
        }
    }
  
    /**
     * JavaFX controls may only be changed on the JavaFX application thread, so the value is
     * applied later there, not by the time this returns.
     */
    void setProgress(final double progress) {
        
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                pi.setProgress(progress);
            }
        });
        
    }
    private void search(HtmlPage searchPage)throws IOException {

        HtmlSubmitInput but = (HtmlSubmitInput) searchPage.getByXPath("//input[@name='searchinternet']").get(0);
        HtmlTextArea txt = (HtmlTextArea) searchPage.getByXPath("//textarea[@name='t']").get(0);
        txt.setText(data);
        HtmlPage resultPage = but.click();
        outhtml = resultPage.asXml();
          setProgress(0.9);
        
    }

     /**
      * Null until search has finished, including after a failed login or connection error.
      */
     String getHtml() {
      return outhtml;
     }
     public static void main(String args[]){


     
     }
    
    
}
