/*
 * Opens and saves plain text through one FileChooser limited to .txt, .doc and .docx. getContent
 * reads .txt files directly and passes every other file to WordDocument, and setContent writes
 * text to a file that always ends in .txt. Failures are logged and reported through the
 * controller's showDialog.
 */
package article.buddy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.stage.FileChooser;

import org.apache.commons.io.FileUtils;

/*
 * text doc manager 
 * open and save docs
 */
public class NewDocument {
 
   private final FileChooser.ExtensionFilter extFilter;
   private final ArrayList extList;
   private final FileChooser fileChooser;
   private final GUIController controller;
   
   /**
    * The single chooser is reused for open and save dialogs, so both offer the same extension
    * filter.
    */
   NewDocument(GUIController controller) {
       
       this.controller = controller;
       fileChooser = new FileChooser();
       extList=new ArrayList();
       extList.add("*.txt");
       extList.add("*.doc");
       extList.add("*.docx");
       extFilter = new FileChooser.ExtensionFilter("Text Documents", extList);
       fileChooser.getExtensionFilters().add(extFilter);
   }
   
   String getContent(){
        
        // A null owner means the dialog is not tied to the main window; cancelling returns null to
        // the caller.
        File file = fileChooser.showOpenDialog(null);
                                
        if (file != null) {
            try { 
                // The extension test ignores case, so "Notes.TXT" is read as plain text, while
                // .doc, .docx and any other extension go through WordDocument.
                if (file.getName().toLowerCase().endsWith(".txt")) {
                    return FileUtils.readFileToString(file);
                    
                } else {
                    return getWordContent(file);
                    
                }
            } catch (IOException ex) {
                Logger.getLogger(NewDocument.class.getName()).log(Level.SEVERE, null, ex);
                controller.showDialog("File Open Action Failed!.", ex.getMessage());
                // On a read error the caller receives this message text instead of null, so it
                // looks like file content.
                return "This file can't Open!";
            }
        }
        return null;
    }
   String getWordContent(File f) {
        String path = f.getPath();
        try {
            return new WordDocument(path).getDoc();
              
        } catch (IOException ex) {
            Logger.getLogger(NewDocument.class.getName()).log(Level.SEVERE, null, ex);
            controller.showDialog("File Open Action Failed!.", ex.getMessage());
        }
         // A WordDocument failure returns null after the dialog, which differs from the message
         // text returned for plain-text failures.
         return null; 

    }

   void setContent(String content) {
        
        File file = fileChooser.showSaveDialog(null);
        if (file != null) {
            // A missing extension is added, so "notes" is saved as "notes.txt" and "notes.doc"
            // becomes "notes.doc.txt".
            if (!file.getName().toLowerCase().endsWith(".txt")) {
                file = new File(file.getAbsolutePath() + ".txt");
            }
            try {
                FileUtils.writeStringToFile(file, content);
            } catch (IOException ex) {
                Logger.getLogger(NewDocument.class.getName()).log(Level.SEVERE, null, ex);
                controller.showDialog("File Save Action Failed!.", ex.getMessage());
            }
        }

    }
}
