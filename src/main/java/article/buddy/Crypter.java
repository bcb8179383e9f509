package article.buddy;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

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
        String encoded = new BASE64Encoder().encode(bytes);
        return encoded;
    } 
    String getDecodes() {
        try {
            byte[] bytes = new BASE64Decoder().decodeBuffer(this.data);
            String decoded = new String(bytes);
            return decoded;
        } catch (IOException ex) {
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
