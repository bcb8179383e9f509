package article.buddy;

     public class map2spin {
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

String[][] replacementPairs=new String[9][2];
//need to know if in html or not
private boolean ishtml;

map2spin(boolean html, String s)
{System.out.println("in map2sping");
this.ishtml=html;
int mcount = wcount(s);
System.out.println("mcount is "+ mcount);
spin(mcount,s);
}
// puts each replaceable letter found in s into a random slot of replacementPairs,
// then compacts the array and returns the number of letters found
int wcount(String s)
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
String fixed="0";
int count=0;
 if(-1<s.indexOf("a"))
 {    int r=randomkey(fixed);
    fixed=fixed+" "+r;
    count++;
    r--;
    replacementPairs[r][0]="a";
    replacementPairs[r][1]=glyphA;
}
if(-1<s.indexOf("p"))
{int r= randomkey(fixed);
 fixed=fixed+" "+r;
 count++;
 r--;
replacementPairs[r][0]="p";
replacementPairs[r][1]=glyphP;
}
if(-1<s.indexOf("s"))
{int r= randomkey(fixed);
fixed=fixed+" "+r;
count++;
r--;
replacementPairs[r][0]="s";
replacementPairs[r][1]=glyphS;
}
if(-1<s.indexOf("e"))
{int r= randomkey(fixed);
fixed=fixed+" "+r;
count++;
r--;
replacementPairs[r][0]="e";
replacementPairs[r][1]=glyphE;
}
if(-1<s.indexOf("i"))
{int r= randomkey(fixed);
fixed=fixed+" "+r;
count++;
r--;
replacementPairs[r][0]="i";
replacementPairs[r][1]=glyphI;
}
if(-1<s.indexOf("o"))
{int r= randomkey(fixed);
fixed=fixed+" "+r;
count++;
r--;
replacementPairs[r][0]="o";
replacementPairs[r][1]=glyphO;
}
if(-1<s.indexOf("c"))
{int r= randomkey(fixed);
fixed=fixed+" "+r;
count++;
r--;
replacementPairs[r][0]="c";
replacementPairs[r][1]=glyphC;
}
if(-1<s.indexOf("q"))
{int r= randomkey(fixed);
fixed=fixed+" "+r;
count++;
r--;
replacementPairs[r][0]="q";
replacementPairs[r][1]=glyphQ;
}
if(-1<s.indexOf("y"))
{int r= randomkey(fixed);
fixed=fixed+" "+r;
count++;
r--;
replacementPairs[r][0]="y";
replacementPairs[r][1]=glyphY;
}

int dumcounter=0;
int realcount=0;
String[][] dum=new String[count][2];
System.out.println("to dum");
for(dumcounter=0;dumcounter<replacementPairs.length;dumcounter++)
{if(replacementPairs[dumcounter][0]!=null)
{
dum[realcount]=replacementPairs[dumcounter];
realcount++;}
}
    replacementPairs=dum;
return count;}// end of wcount

// returns a random digit that does not yet occur in fx
private int randomkey(String fx)
{  System.out.println("random key "+fx); 
   int x=0;
   double i =0.0;
while ( -1<fx.indexOf(""+x) )
  {i= Math.random();
    i*=10;
    x=(int) Math.round(i);
    if(x>9)
    { x=0;}
   }
return x;
}// end of randomKey

void spin(int i, String s)
{// i is the number of replacements
// s is the original string.
output=s+"|";
int counter;
String bank="";
String m="";
int fcounter=0; //stops when 4 replaces are found.

// first try each single replacement
for(counter=0;counter<replacementPairs.length&&fcounter!=4;counter++)
{System.out.println(""+replacementPairs[counter][0]);
System.out.println("--------------------");
if(-1<s.indexOf(replacementPairs[counter][0]))
{ System.out.println(""+replacementPairs[counter][1]);
        m=s.replace(replacementPairs[counter][0], replacementPairs[counter][1]);
if(0>bank.indexOf(m))
{ output=output+m+"|";
fcounter++;
bank=bank+" "+m;
}//end of found 

}
}// end of for loop index
System.out.println("fcount is "+fcounter);
// if fewer than four variants, combine pairs from both ends of the list
if(fcounter!=4)
{
    for(counter=0;counter<replacementPairs.length&&fcounter!=4;counter++)
{
if(-1<s.indexOf(replacementPairs[counter][0])&&-1<s.indexOf(replacementPairs[replacementPairs.length-1-counter][0]))
{
System.out.println("yes "+replacementPairs[counter][0]+","+replacementPairs[replacementPairs.length-1-counter][0]);
m=s.replace(replacementPairs[counter][0], replacementPairs[counter][1]);
m=m.replace(replacementPairs[replacementPairs.length-1-counter][0], replacementPairs[replacementPairs.length-1-counter][1]);
if(0>bank.indexOf(m))
{ output=output+m+"|";
fcounter++;
bank=bank+" "+m;  
}//end of found
}
}// end of for
 }// end of if

System.out.println("s is  "+s);    
output=output.substring(0, output.length() - 1);
output="{"+output+"} ";
System.out.println("result is "+ output);
}// end of spin

 String  getText()
{return output;}
 
public static void main(String[] arg)
    {
     new map2spin(true,"spectacles");
    }
} // end of map2spin
