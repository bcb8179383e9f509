package ytsearch;

import java.io.IOException;
import java.util.ArrayList;

public class YTVideoBrowser {
    public static void main(String[] args) throws IOException {
        YTSearch videoBrowser=new YTSearch("kites");
        showResult(videoBrowser.getVideoList());
        videoBrowser.nextPage();
        showResult(videoBrowser.getVideoList());
        videoBrowser.close();
    }
    
    static void  showResult(ArrayList<String> videoList){
        int i=1;
        for (String s:videoList){
            System.out.println(i++ +" "+s);
        }
    }
}
