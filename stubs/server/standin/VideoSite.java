/*
 * Stand-in for the video site's search (www.youtube.com, youtube.com), the timed-text caption
 * service (video.google.com) and the caption download service (captions.example), sharing one
 * video catalogue, stubs/data/videos.txt: id|title|where its captions are (timedtext, service
 * or none)|caption text.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves a paged title search, a timed-text XML transcript and a caption file download from one
 * catalogue read from videos.txt at construction; a video lacking captions of the asked kind gets
 * an empty or placeholder 200 reply.
 */
class VideoSite {

    static final int PAGE_SIZE = 10;

    private final Map<String, String[]> videos = new LinkedHashMap<>();

    VideoSite(File data) throws IOException {
        for (String line : StandInServer.lines(new File(data, "videos.txt"))) {
            if (!line.trim().isEmpty()) {
                String[] video = line.split("\\|", 4);
                videos.put(video[0], video);
            }
        }
    }

    void answerSearch(StandInServer.Request request) throws IOException {
        if (!request.path.equals("/results")) {
            request.send(404, "text/html", "<html><body><h1>Not found</h1></body></html>");
            return;
        }
        String keyword = request.param("search_query").toLowerCase().trim();
        boolean captionedOnly = request.param("filters").contains("cc");
        List<String[]> found = new ArrayList<>();
        for (String[] video : videos.values()) {
            if (!keyword.isEmpty() && video[1].toLowerCase().contains(keyword)
                    && !(captionedOnly && video[2].equals("none"))) {
                found.add(video);
            }
        }
        int page = request.param("page").matches("\\d+") ? Integer.parseInt(request.param("page")) : 1;
        StringBuilder html = new StringBuilder("<html><head><title>")
                .append(StandInServer.escape(keyword)).append(" - results</title></head><body><ol>");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            html.append("<li><h3 class=\"yt-lockup-title\"><a href=\"/watch?v=").append(found.get(i)[0]).append("\">")
                    .append(StandInServer.escape(found.get(i)[1])).append("</a></h3></li>");
        }
        request.send(200, "text/html", html.append("</ol></body></html>").toString());
    }

    void answerTimedText(StandInServer.Request request) throws IOException {
        String[] video = videos.get(request.param("v"));
        if (video == null || !video[2].equals("timedtext")) {
            request.send(200, "text/plain", "");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?><transcript>");
        double start = 0;
        for (String sentence : video[3].split("(?<=\\.)\\s+")) {
            // Each sentence gets a fixed three-second slot back to back, unlike real timed text,
            // whose timings come from the caption track.
            xml.append("<text start=\"").append(start).append("\" dur=\"3\">")
                    .append(StandInServer.escape(sentence)).append("</text>");
            start += 3;
        }
        request.send(200, "text/xml", xml.append("</transcript>").toString());
    }

    void answerCaptionService(StandInServer.Request request) throws IOException {
        String address = request.param("url_cc").isEmpty() ? request.param("url") : request.param("url_cc");
        String[] video = videos.get(address.replaceAll("^.*[?&]v=", ""));
        if (video == null || !video[2].equals("service")) {
            request.send(200, "text/html", "<html><head><title>Captions</title></head><body><p>No captions are known for "
                    + StandInServer.escape(address) + ".</p></body></html>");
            return;
        }
        request.header("Content-Disposition", "attachment; filename=\"" + video[0] + ".txt\"");
        request.send(200, "application/octet-stream", video[3]);
    }
}
