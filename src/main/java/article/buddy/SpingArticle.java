/*
 * Builds a spin group from marked copies of its whole input: two copies for text under four
 * characters, four otherwise. Each copy wraps one randomly chosen, not yet used character position
 * in U+FEFF characters, or in its &#65279; entity when ishtml is set. For ABCDE with position 2, a
 * copy is AB, marker, C, marker, DE, and the copies are joined as " {c1|c2|c3|c4} ".
 */
package article.buddy;

public class SpingArticle {

    String ftext;
    String usedSpots = "";
    String spin = "";
    private final boolean ishtml;

    SpingArticle(String ftext,boolean ishtml) {
        this.ftext = ftext;
        this.ishtml=ishtml;
        selectTarget(ftext);
    }

    int spingLength(String word) {
        if (word.length() < 4) {
            return 2;
        } else {
            return 4;
        }

    }

    private void selectTarget(String word) {

     String unia="\uFEFF";
     if(ishtml){
         unia="&#65279;";
     }
        int spinlength = spingLength(word);
        for (int counterx = 0; counterx < spinlength; counterx++) {
            int randomspot = randomkey(word.length());
            char[] chars = word.toCharArray();
            String coded = "";
            for (int counter = 0; counter < chars.length; counter++) {
                if (randomspot == counter) {
                    coded += unia+ chars[counter]+unia;

                } else {
                    coded += chars[counter];
                }
            }
            System.out.println(coded);
            spin += coded+"|";
        }

        spin=spin.substring(0,spin.length()-1);
        spin=" {"+spin+"} ";
        System.out.println(spin);

    }

    private int randomkey(int l) {
        System.out.println("" + usedSpots);
        double i = Math.random();
        int x = 5000;

        // round(random*10) gives 0 to 10 and is redrawn until it is below the length and not in
        // usedSpots, so only the first eleven positions can ever be marked.
        while (x > l - 1) {
            i = Math.random();
            i = i * 10;
            x = (int) Math.round(i);
            String sx = x + "";

            if (0 > (usedSpots.indexOf(sx))) {
                System.out.println("yes-------------------------------------");
            } else {
                x = 5000;
            }

        }
        usedSpots += " " + x;
        System.out.println(x);
        return x;
    }


    public static void main(String[] arg) {

        new SpingArticle("ABCDE", true);

    }

    String getSping() {
        return spin;
    }

}
