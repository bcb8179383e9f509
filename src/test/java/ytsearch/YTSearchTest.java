package ytsearch;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class YTSearchTest {

    @Test
    void listsTheCaptionedVideosThenTheNextPage() throws Exception {
        // The search reads the video site through this server, so the server must be listening
        // first.
        StandInServer.start();
        YTSearch search = new YTSearch("kites");
        ArrayList<String> videos = search.getVideoList();
        // Each entry is "title,address", and the first page gives ten.
        assertEquals(10, videos.size());
        assertEquals("Building red kites,http://youtube.com/watch?v=kite01", videos.get(0));
        assertEquals("Painting team kites,http://youtube.com/watch?v=kite10", videos.get(9));

        search.nextPage();
        // the captioned videos go on: storm kites has none
        assertEquals("[Racing paper kites,http://youtube.com/watch?v=kite11]", search.getVideoList().toString());
    }
}
