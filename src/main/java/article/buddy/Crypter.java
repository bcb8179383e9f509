/*
 * Converts a string to and from Base64 text with the MIME variants of java.util.Base64, using the
 * platform default charset both ways.
 */
package article.buddy;

import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Crypter {
    
    int map1 = 10;
    int map2 = 30;
    int map3 = 100;

    private final String data;

    Crypter(String data) {
        this.data  = data;
    }
    String getEncodes() {
        byte[] bytes = this.data.getBytes();
        // The MIME encoder breaks lines after every 76 output characters, so only inputs over 57
        // bytes produce more than one line. For example, "10" encodes to "MTA=".
        String encoded = Base64.getMimeEncoder().encodeToString(bytes);
        return encoded;
    } 
    /**
     * The MIME decoder skips characters outside the Base64 alphabet, such as line breaks. Other
     * malformed input is logged and gives null.
     */
    String getDecodes() {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(this.data);
            String decoded = new String(bytes);
            return decoded;
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(Crypter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    } 

    public static void main(String[] args) {
        Crypter crypter = new Crypter("10");
        String encodes = crypter.getEncodes();
        System.out.println("encodes "+encodes);
        
        crypter = new Crypter("MTM4MDk1MzIxMTY2NQ==");
        String decodes = crypter.getDecodes();
        System.out.println("Decodes "+decodes);
    }
}
