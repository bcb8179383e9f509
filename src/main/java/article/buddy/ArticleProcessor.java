/*
 * Handles the main-window buttons: filling the input area from a file or the clipboard, clearing,
 * converting the input into the output area, copying or saving the output, and checking the user's
 * remaining uses on the server. executeAction splits the input into lines and convertLine splits
 * each line into words. Each word goes to notRandom (when the stopwords-only flag is set and the
 * word is a listed stopword) or to toUni. The spin and HTML flags choose which converter builds
 * the replacement, and wordcounter counts the non-empty results shown in bindingAllWords.
 */
package article.buddy;

import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Controls all buttons at the main stage.
 *
 */
class ArticleProcessor {

    private final GUIController controller;
    private int wordcounter;

    public ArticleProcessor(GUIController controller) {
        this.controller = controller;
    }

    /**
     * perform open button action by opening a document
     */
    void inputOpenAction() {
        String data=new NewDocument(controller).getContent();
        if(data!=null){
            controller.taInput.setText(data);
        }
        
    }

    /**
     * perform paste action
     */
    void inputPasteAction() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        String data = clipboard.getString();
        if (data != null) {
            System.out.println("Clipboard " + data);

            controller.taInput.setText(data);
        }

    }

    /**
     * perform clear button action
     */
    void inputClearAction() {
        // Clears both text areas and the word count display.
        controller.taInput.setText(null);
        controller.taOutput.setText(null);
        controller.bindingAllWords.setValue("");
    }

    /**
     * start execute
     */
    void executeAction(String email) {

        String source = controller.taInput.getText();
        System.out.println("execute action");
        if (source == null || source.equals("")) {
            controller.showDialog("Empty", "No data found");

        } else {

            // The count is reset per run, and convertLine adds to it for every line.
            wordcounter = 0;
            controller.taOutput.setText("");
            // Splitting on "\n" keeps empty middle lines but drops trailing empty ones. "a b\n\nc"
            // gives ["a b", "", "c"].
            String[] splits = source.split("\n");
            System.out.println("length is" + splits.length);
            for (int i = 0; i < splits.length; i++) {
                splits[i] = convertLine(splits[i]);
            }
            // Each converted line already ends with " \n" from convertLine, so the lines are
            // joined here without separators.
            for (int i = 0; i < splits.length; i++) {
                String nows = controller.taOutput.getText();
                nows = nows + splits[i];
                controller.taOutput.setText(nows);
            }

            controller.bindingAllWords.setValue("" + wordcounter);

        }

    }


    /**
     * Check the user's active status on the server.
     *
     * @return true or false 
     */
    boolean isActive(String email) throws IOException {
      // Status codes: 1000 is a pro account; -100 is inactive; -500 is failed authentication; any
      // other value of zero or below is inactive with nothing left. A positive value is the
      // remaining count before this run.
      System.out.println("is active?");
      Server server =new Server();
       int status= server.isValiduser(email);
     
       if (status == 1000) {
          System.out.println("PRO");
          return true;
        //inactive user
        }else if(status == -100){
            System.out.println("Inactive");
            controller.showDialog("Incative", "Application Inactive.");
            return false;
        }else if(status == -500){
            System.out.println("Authentication Failed");
            controller.showDialog("Authentication Failed!", "Please restart the app and log in again.");
            return false;
            
            
        }else if(status<=0){
            System.out.println("Inactive. Remain 0");
            controller.showDialog("Incative", "Application Status: Inactive!");
            controller.bindingStatus.setValue("Status: Inactive ");
            controller.bindingRemain.setValue("Remain: 0 times.");
           return false;
        }else{
            System.out.println("Active");
            // Example: a status of 7 shows "Remain: 6 times." and sends 10 - 6 = 4 as the execute
            // count.
            status--;
            int executeCount = 10 - status;
            controller.bindingRemain.setValue("Remain: "+status+" times.");
           server.updateExecuteCount(email, executeCount);
           return true;
        }
      
    }

    /**
     * Working on the input text an return spun, UNI text
     *
     * @param string
     * @return
     */
    String convertLine(String string) {
        // The stopword text is read once per line, and the lowercased, stripped list is rebuilt
        // for each word. Splitting on single whitespace turns a double space into an empty word,
        // which still gets a trailing space but is not counted.
        String stopwords=controller.taStopWords.getText();
        String finals = "";
        String words[] = string.split("\\s");
        System.out.println("length is" + words.length);
        for (int i = 0; i < words.length; i++) {
            String x = words[i];
            System.out.println("word " + words[i]);
            if (controller.bindingIsOnlyStopwords.getValue()) {
             
                // Both sides are lowercased and stripped of - ! + . ^ : , so "The." matches a
                // stopword entry "the,".
                if(Arrays.asList(removeSpecials(stopwords.toLowerCase()).split("\\s+")).contains(removeSpecials(words[i].toLowerCase()))){
                 System.out.println("yes "+words[i]);
                    
                    x=notRandom(words[i]);
                }
                // In stopwords-only mode every non-empty word is counted, whether or not it was
                // converted.
                if(!x.isEmpty()){
                      wordcounter++;
                }
             
            } else {
                x = toUni(words[i]);
                if (!x.isEmpty()) {
                    wordcounter++;
                }
            }
            finals += x + " ";
        }
        return finals + "\n";
    }

   /**
     * Remove Special Characters from given string.
     *
     * @param word
     * @return given word without special characters
     */
   String removeSpecials(String word) {
          // Only these seven characters are removed. Others such as ; ? and quotes stay.
          return word.replaceAll("[\\-\\!\\+\\.\\^:,]", "");
   }
    
    
    /**
     * Convert this word without the random check.
     *
     * @param word
     * @return
     */
    private String notRandom(String word) {
        // Single-character words are returned unchanged. The HTML flag is passed to the chosen
        // converter, and um is only printed.
        if (word.length() > 1) {
            String um = "\uFEFF";//zero width no-break space
            if (controller.bindingIsSpin.getValue()) {
                if (controller.bindingIsHtml.getValue()) {
                    um = "&#65279;"; //html value
                    System.out.println("um is " + um);
                  return new SpingArticle(word,true).getSping();
                } else {
                    System.out.println("um is " + um);
                    return new SpingArticle(word,false).getSping();
                }
            } else {
                if (controller.bindingIsHtml.getValue()) {
                    um = "&#65279;"; //html value
                     System.out.println("um is " + um);
                    return new map(true,word).getText();
                   
                } else {
                     System.out.println("um is " + um);
                     return new map(false,word).getText();
                 
                }
            }
           
        } else {
            return word;
        }

    }

    /**
     * Main to work on this given word. Spin and uni characters.
     *
     * @param word
     * @return converted word
     */
    private String toUni(String word) {
        // Words of one character are kept. Longer words are converted only when randomkey returns
        // 0 to 6. Because of rounding, 0 and 10 each come up half as often as 1 to 9, so a word is
        // converted about 65% of the time: 0.05 + 6 × 0.1.
        if (word.length() > 1) {
            int key = randomkey();

            if (key < 7) {
                String um = "\uFEFF";
                if (controller.bindingIsSpin.getValue()) {

                    if (controller.bindingIsHtml.getValue()) {
                        um = "&#65279;"; //html value
                           System.out.println("um is " + um);
                        return new map2spin(true, word).getText();
                    } else {
                         System.out.println("um is " + um);
                        return new map2spin(false, word).getText();
                    }
                } else {

                    if (controller.bindingIsHtml.getValue()) {
                        um = "&#65279;";//html value
                         System.out.println("um is " + um);
                        return new map(true, word).getText();
                    } else {
                         System.out.println("um is " + um);
                        return new map(false, word).getText();
                    }

                }
            } else {
                return word;
            }
        } else {
            return word;
        }
    }

    /**
     * Generate a random key from 0 to 10
     *
     * @return the random key
     */
    private int randomkey() {
        // Math.round on a value in [0, 10) yields 0 to 10 inclusive.
        double d = Math.random();
        d *= 10;
        int x = (int) Math.round(d);
        System.out.println("word random " + x);
        return x;
    }

    /**
     * call when to pulse a delay to executions
     *
     * @param i
     */
    private void sleep(int i) {
        try {
            // Always waits 200 ms, whatever i is.
            Thread.sleep(200);
        } catch (InterruptedException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copy text to clipboard
     */
    void outCopyAction() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        String data=controller.taOutput.getText();
        // Copies only non-empty output, so an empty output leaves the clipboard unchanged.
        if(data!=null && !data.isEmpty()){
            content.putString(data);
            clipboard.setContent(content);
        }
       
    }

    /**
     * Save output to new text document
     */
    void outSaveAction() {
      new NewDocument(controller).setContent(controller.taOutput.getText());
    }
}
