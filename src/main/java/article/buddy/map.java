package article.buddy;

public class map {
String output="";
String glyphC="\u0441";
String glyphE="\u0435";
String glyphI="\u0456";
String glyphA="\u0430";
String glyphD="\u0501";
String glyphO="\u043E";
String glyphY="\u0443";
String glyphV="\u1D20";
String glyphZ="\u1D22";
String glyphQ="\u051B";
String glyphS="\u0455";
String glyphP="\u0440";
String glyphWLower = "\u051d";
String glyphWCap = "\u051c";
String glyphGCap = "\u050C";
String glyphQCap = "\u051A";

private final boolean ishtml;
/* 
    replaces latin letters in s with look-alike cyrillic glyphs,
    written as html entities when html is true
*/  
    map(boolean html, String s){
     ishtml=html;
    cCount(s);
     }
private void cCount(String s)
    {    
        if(ishtml)
   { glyphI="&#1110;";
   glyphS="&#1109;";
   glyphE="&#1077;";
   glyphO="&#1086;";
   glyphP="&#1088;";
   glyphY="&#1091;";
   glyphA="&#1072;";
   glyphC="&#1089;";
   glyphQ="&#1307;";
   }
   
    
     
     s= s.replaceAll("a", glyphA);
    s= s.replaceAll("e", glyphE);
    s= s.replaceAll("i", glyphI);
    s= s.replaceAll("c", glyphC);
    s= s.replaceAll("q", glyphQ); 
    s= s.replaceAll("o", glyphO);
    s= s.replaceAll("y", glyphY);
    s= s.replaceAll("p", glyphP);
    
     s= s.replaceAll("s", glyphS);
    output=s;
    }

String getText()
    {return output;}

public static void main(String[] arg)
    {
     String ff=new map(false,"applesdwxWGQ\u0455").getText();
     System.out.println(ff);
    }
}
