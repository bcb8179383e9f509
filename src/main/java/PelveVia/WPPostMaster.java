/*
 * Runs one posting job on a background thread. It searches videos for a keyword, turns each video
 * that has a usable caption into a post, and deals the posts round robin to the selected blogs,
 * each of which publishes from its own queue and worker. The schedule starts at the given time and
 * moves forward one day after perDay full rounds of blogs. When the quota is met or the search
 * runs dry, the job waits for every blog's worker, then hides the loading image on the JavaFX
 * thread.
 */
package PelveVia;

import article.buddy.YotubeSubtitleFinderForBlog;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.image.ImageView;

import ytsearch.YTSearch;

public class WPPostMaster {

    private final BlogManager blogManager;
    private final YotubeSubtitleFinderForBlog subtitleFinder;
    private final String keyword;
    private YTSearch videoBrowser;
    /**
     * Posts per blog; the run aims at limit times the number of selected blogs.
     */
    private final int limit;
    String userName;
    String pass;
    private final WebClient wc;
    boolean logged = false;
    private final ImageView loading;
    private String[] publishTime;
    /**
     * Rounds of blogs per scheduled day; parsed in the constructor, so a non-numeric string fails
     * there.
     */
    private int perDay;

    public WPPostMaster(BlogManager blogManager, YotubeSubtitleFinderForBlog subtitleFinder, String keyword, int limit, ImageView loading, String[] publishTime, String perDay) {
        this.blogManager = blogManager;
        this.subtitleFinder = subtitleFinder;
        this.keyword = keyword;
        this.limit = limit;
        this.loading = loading;
        this.publishTime = publishTime;
        this.perDay = Integer.parseInt(perDay);

        wc = new WebClient(BrowserVersion.FIREFOX_24);
        WebClientOptions options = wc.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);
    }

    public void start() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    thread_start();
                } catch (IOException ex) {
                    Logger.getLogger(WPPostMaster.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();

    }

    void thread_start() throws IOException {
        showLoading(true);

        ArrayList<Blog> blogList = blogManager.getSelectedBlogList();

        System.out.println("starting, limit is " + limit + ", Blog found: " + blogList.size());

        videoBrowser = new YTSearch(keyword);
        ArrayList<String> videoList = videoBrowser.getVideoList();

        int VideoListCounter = 0;
        int blogCounter = 0; //blog counter
        // postLimit counts queued posts and steps back on any pass that queues nothing. With 2
        // blogs and limit 3 the run stops after 6 posts. blogCounter goes 0, 1, then wraps before
        // the third post and raises perDayLimit to 1. With perDay 1 that post moves the date a day
        // and resets perDayLimit, so each round lands on its own day; with perDay 0 every post
        // moves the date. With no blog selected the loop never runs.
        int perDayLimit = 0;
        //limit based on per blog
        for (int postLimit = 0; postLimit < limit * blogList.size(); postLimit++) {
            System.out.println("limit " + postLimit + " blogCounter " + blogCounter);
            if (VideoListCounter < videoList.size()) {
                if (blogCounter >= blogList.size()) {
                    blogCounter = 0;
                    perDayLimit++;
                }

                Blog blog = blogList.get(blogCounter);

                String videoContent = videoList.get(VideoListCounter); //title,videourl
                // Each entry is read as a title and a URL separated by a comma; only the first two
                // pieces are used.
                String[] split = videoContent.split(",");
                String videoTitle = split[0];
                String videoURL = split[1];

                String embedVideo = getEmbedVideo(videoURL);
                String caption = getCaption(videoURL);

                // Videos with no caption, or with the "NO Result." reply, use up no post, but the
                // video index still moves on.
                if (caption != null && !caption.equals("NO Result.")) {
                    //build post
                    WPPost post = new WPPost(videoTitle);
                    post.insertContent(embedVideo);
                    post.insertContent(caption);

                    System.out.println(postLimit + "> " + blog.getBlogURL() + "> " + post.getTitle());

                    if (perDayLimit >= perDay) {
                        System.out.println("increase date. " + Arrays.toString(publishTime));
                        publishTime = updateDate(publishTime[0], publishTime[1], publishTime[2], publishTime[3], publishTime[4]);
                        System.out.println("new Date " + Arrays.toString(publishTime));
                        perDayLimit = 0;
                    }
                    post.setPublishTime(publishTime);

                    blog.addToQueue(post);
                    blog.startPublishing();

                    blogCounter++; //next blog
                } else {
                    System.out.println("cap is null. skip counter");
                    postLimit--;
                }
                VideoListCounter++;
            } else { //search limit. move to next page
                // The current page is used up, so the next one is fetched. An empty page ends the
                // run, and postLimit steps back because nothing was queued.
                videoBrowser.nextPage();
                videoList = videoBrowser.getVideoList();
                if (videoList.isEmpty()) { //no more videos
                    break;
                }
                VideoListCounter = 0;
                postLimit--;
            }

        }
        videoBrowser.close();

        System.out.println("Posting limit exeeded. Aborting!");
        // Waits blog by blog; isFinished turns true only when that blog's worker finds its queue
        // empty.
        for (Blog blog : blogList) {
            while (!blog.isFinished()) {
                System.out.println(blog.getBlogURL() + " is still running. going to sleep.");
                sleep();
            }
            System.out.println(blog.getBlogURL() + " is Finished.");
        }
        showLoading(false);
    }

    void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            Logger.getLogger(WPPostMaster.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    void showLoading(boolean show) {
        // Called from the job thread, so the change is handed to the JavaFX thread.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                loading.setVisible(show);
            }
        });
    }

    /**
     * The video URL itself becomes the embedded content; no markup is added.
     */
    private String getEmbedVideo(String videourl) {
        return videourl;
    }

    private String getCaption(String videourl) {
        return subtitleFinder.getSubtitle(videourl);
    }

    void publishPost(WPPost post) throws IOException {
        post.publish(wc);
    }

    public static void main(String[] args) {
    }

    // the hour and minute stay as they are
    private String[] updateDate(String mon, String day, String year, String hour, String min) {
        try {
            Calendar c = Calendar.getInstance();
            // the month is the index of the month box (0 = January), as Blog.doPost selects it
            String dt = (Integer.parseInt(mon) + 1) + "-" + day + "-" + year;

            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyy");
            c.setTime(sdf.parse(dt));
            c.add(Calendar.DATE, 1);  // number of days to add
            dt = sdf.format(c.getTime());  // dt is now the new date

            // The month is turned back into an index. Month "11" with day "31" is read as
            // "12-31-…", moves to "01-01-…" of the next year, and comes back as {"0", "01", next
            // year, hour, min}. Day and year come back as the pattern formats them, so the day is
            // zero-padded.
            String[] split = dt.split("-");
            split[0] = String.valueOf(Integer.parseInt(split[0]) - 1);
            return new String[]{split[0], split[1], split[2], hour, min};
        } catch (ParseException ex) {
            Logger.getLogger(WPPostMaster.class.getName()).log(Level.SEVERE, null, ex);
            return new String[]{mon, day, year, hour, min}; //the date stays
        }
    }
}
