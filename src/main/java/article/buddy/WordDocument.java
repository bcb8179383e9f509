/*
 * Extracts plain text from a Word file with Apache POI, trying the binary .doc reader first and
 * the XML-based .docx reader when that fails. The path is stored at construction, and the file is
 * opened only in getDoc.
 */
package article.buddy;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class WordDocument {

    private final String path;

    WordDocument(String path) throws IOException {
        this.path = path;
    }

    String getDoc() throws IOException {
        try (FileInputStream fis = new FileInputStream(path)) {
            String readDoc = readDoc(fis);
            if (null != readDoc) {
                return readDoc;
            } else {
                // readDocx opens its own stream from the path rather than reading fis, since the
                // failed .doc attempt may already have consumed bytes from it.
                return readDocx(fis);
            }
        }
    }

    String readDoc(FileInputStream fis) throws IOException {
        try {
            HWPFDocument hwpfDocument = new HWPFDocument(fis);
            WordExtractor wordExtractor = new WordExtractor(hwpfDocument);
            return wordExtractor.getText();
        } catch (Exception ex) {
            // Any parse failure, a .docx file included, becomes null, which getDoc takes as the
            // cue to try the .docx reader.
            return null;
        }
    }

    String readDocx(FileInputStream fis) throws IOException {
        try (FileInputStream docx = new FileInputStream(path)) {
            XWPFDocument xwpfDocument = new XWPFDocument(docx);
            XWPFWordExtractor xwpfWordExtractor = new XWPFWordExtractor(xwpfDocument);
            return xwpfWordExtractor.getText();
        } catch (Exception ex) {
            // If both readers fail, one IOException reports the path, with the .docx error as its
            // cause.
            throw new IOException("Not a Word document: " + path, ex);
        }
    }

    public static void main(String[] arg) throws IOException {
        WordDocument wordDocument = new WordDocument("J:\\Users\\pcuser\\Desktop\\PSD\\A.doc");
        String doc = wordDocument.getDoc();
        System.out.println(doc);
    }
}
