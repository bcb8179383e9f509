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

    CopyScapeBrowser(GUIController controller,ProgressIndicator pi,String data,String user, String pass) {     
        this.controller = controller;
        this.pi=pi;
        this.data = data;
        this.user = user;
        this.pass = pass;
        this.webClient = new WebClient(BrowserVersion.FIREFOX_17);
        try {
            Page1(webClient);
        } catch (IOException ex) {
            Logger.getLogger(CopyScapeBrowser.class.getName()).log(Level.SEVERE, null, ex);
            controller.showDialog("Error", "connection Error");
        }
    }
    private void Page1(WebClient webClient)throws IOException {
        setProgress(0.5);
        WebClientOptions options = webClient.getOptions();
        options.setJavaScriptEnabled(true);
        options.setThrowExceptionOnScriptError(false);
        options.setThrowExceptionOnFailingStatusCode(false);
        webClient.setAjaxController(new NicelyResynchronizingAjaxController());
        WebRequest request = new WebRequest(new URL("https://www.copyscape.com/login.php"));
        HtmlPage page1 = null;
        try {
  
            page1 = (HtmlPage)webClient.getPage(request);
  
            // keep waiting until no background JavaScript jobs remain
            int jobs = webClient.waitForBackgroundJavaScript(1000);
            while (jobs > 0) {
                jobs = webClient.waitForBackgroundJavaScript(1000);
                if (jobs == 0) {
                    break;
                }
                synchronized (page1) {
                    System.out.println("wait");
                    try {
                        page1.wait(500);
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
        webClient.getAjaxController().processSynchron(page1, request, false);
        System.out.println("---enginex-------Start@Page1---^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ ");
        if (page1 != null) {
  
            while (!page1.isDisplayed()) {
                try {
                    System.out.println("WhileLoadingPage1");
                    Thread.sleep(500);
                } catch (Exception e) {
                    System.out.println("Error in 'WhiliePage1Loading' " + e);
                }
            }
            
  
            System.out.println("Seems page1 Displayed");
            String loginTitle = "Copyscape - Log In";
            if (loginTitle.equals(page1.getTitleText())) {
                System.out.println("Title Matched");
  
                setProgress(0.7);
                String source = page1.asXml();
                System.out.println(source);
                System.out.println("-----------------------------page end-----------------------------");

                HtmlSubmitInput but = (HtmlSubmitInput) page1.getByXPath("//input[@name='log_in']").get(0);
                HtmlTextInput usertxt = (HtmlTextInput) page1.getByXPath("//input[@name='login_username']").get(0);
                HtmlPasswordInput passtxt = (HtmlPasswordInput) page1.getByXPath("//input[@name='login_password']").get(0);
                usertxt.setText(this.user);
                passtxt.setText(this.pass);
                HtmlPage page2 = (HtmlPage)but.click();
                source = page2.asXml();
                System.out.println("2nd page title : " + page2.getTitleText());
                System.out.println(source);
                if (page2.getTitleText().equals(loginTitle)) {
                   controller.showDialog("Login Failed", "Please check your CopyScape Logins!"); 
                }
                else{
                    search(page2);

                }
  
            } else {
                System.out.println("Title not Matched");
            }
        }
    }
  
    void setProgress(final double progress) {
        
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                pi.setProgress(progress);
            }
        });
        
    }
    private void search(HtmlPage page2)throws IOException {

        HtmlSubmitInput but = (HtmlSubmitInput) page2.getByXPath("//input[@name='searchinternet']").get(0);
        HtmlTextArea txt = (HtmlTextArea) page2.getByXPath("//textarea[@name='t']").get(0);
        txt.setText(data);
        HtmlPage page3 = (HtmlPage)but.click();
        outhtml = page3.asXml();
          setProgress(0.9);
        
    }

     String getHtml() {
      return outhtml;
     }
     public static void main(String args[]){


     
     }
    
    
}
