package ytsearch;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.DomNodeList;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class YTSearch {
    private final WebClient webClient;
    private HtmlPage searchResultPage;
    private final String keyword;
    private int pageCount=1;
         public YTSearch(String keyword) throws IOException {
           this.keyword=keyword;
                webClient = new WebClient(BrowserVersion.FIREFOX_17);
                WebClientOptions options = webClient.getOptions();
                options.setJavaScriptEnabled(false);
                options.setCssEnabled(false);
                
                searchResultPage = webClient.getPage("https://www.youtube.com/results?search_query="+encode(keyword)+"&filters=video%2Ccc&lclk=cc");
                
        }
         public ArrayList<String> getVideoList()
         {ArrayList<String> anchorsList=new ArrayList<String>();
        ArrayList<DomElement> h3List=getElementsByClassName(searchResultPage,"h3","yt-lockup-title");
                for(DomElement h3:h3List){
                    DomNodeList<HtmlElement> aList=h3.getElementsByTagName("a");
                    HtmlAnchor anchor=(HtmlAnchor) aList.get(0);   
                    anchorsList.add(anchor.asText()+","+"http://youtube.com"+anchor.getHrefAttribute());
                }
                return anchorsList;
         }
         public void nextPage() throws IOException
        { 
            pageCount++;
                searchResultPage = webClient.getPage("https://www.youtube.com/results?search_query="+encode(keyword)+"&filters=video%2Ccc&lclk=cc&page="+pageCount);
        
           
        }
         public void close()
        {
                webClient.closeAllWindows();
        }

     // encodes the keyword for use as a query parameter
     private static String encode(String text) throws IOException {
        return URLEncoder.encode(String.valueOf(text), "UTF-8");
     }

     private ArrayList<DomElement> getElementsByClassName(HtmlPage page,String tagName,String value){
        ArrayList<DomElement> aList=new ArrayList<DomElement>();
        
        DomNodeList<DomElement> list=page.getElementsByTagName(tagName);
        for (DomElement e:list){
            String cName=e.getAttribute("class");
            if(cName.equals(value)){
                aList.add(e);}
        }
        return aList;
                
    }
}
