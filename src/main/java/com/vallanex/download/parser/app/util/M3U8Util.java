/*
 * load fetches playlist text, follows master playlists for up to three levels to the variant with
 * the highest bandwidth, and passes the media playlist to parse. parse turns each URI line into a
 * Segment carrying the key address and IV that are in force at that point. saveKeyByteFuc queues
 * load on one background thread and stores the first key it finds. refMedia walks the save folder
 * and hands its non-segment files to the media scanner.
 */
package com.vallanex.download.parser.app.util;

import android.media.MediaScannerConnection;

import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.DBKeyHelper;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.SPUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads HLS playlists (m3u8) and keeps the AES-128 keys of the playlists seen while browsing.
 */
public class M3U8Util {
    private static final Pattern METHOD = Pattern.compile("METHOD=([^,\\s]+)");
    private static final Pattern URI = Pattern.compile("URI=\"([^\"]+)\"");
    private static final Pattern IV = Pattern.compile("IV=0[xX]([0-9a-fA-F]+)");
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    /**
     * A single thread, so key fetches run one at a time in the order they were asked for.
     */
    private static final ExecutorService keyExecutor = Executors.newSingleThreadExecutor();

    /** One media segment: its address, length in seconds and, when encrypted, its key and IV. */
    public static class Segment {
        public String url;
        public double duration;
        public String keyUri;
        public byte[] iv;
    }

    /** A media playlist: the address it was read from and its segments. */
    public static class Playlist {
        public String url;
        public List<Segment> segments = new ArrayList<>();

        public double getDuration() {
            double total = 0;
            for (Segment segment : segments) {
                total += segment.duration;
            }
            return total;
        }
    }

    /** Fetches a playlist; a master playlist is followed to its variant with the highest bandwidth. */
    public static Playlist load(String url, String referer) throws IOException {
        // Each round fetches one playlist; after three master playlists with no media playlist,
        // the loop ends and load throws.
        for (int depth = 0; depth < 3; depth++) {
            String text = HttpRequestUtil.getResponseYoutubeString(url, referer);
            if (!text.startsWith("#EXTM3U")) {
                throw new IOException("not a playlist: " + url);
            }
            String variant = null;
            long best = -1;
            String[] lines = text.split("\\r?\\n");
            // The variant's URI is on the line after its tag, so the last line is never read as a
            // tag.
            for (int i = 0; i < lines.length - 1; i++) {
                if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                    Matcher m = BANDWIDTH.matcher(lines[i]);
                    // A variant without BANDWIDTH counts as 0, which still beats the starting -1.
                    // With 800000 and 1500000, the 1500000 variant wins; on a tie the first one
                    // seen is kept.
                    long bandwidth = m.find() ? Long.parseLong(m.group(1)) : 0;
                    if (bandwidth > best && !lines[i + 1].trim().isEmpty()) {
                        best = bandwidth;
                        // Relative URIs are resolved against the playlist that is being read, not
                        // the first one fetched.
                        variant = resolve(url, lines[i + 1].trim());
                    }
                }
            }
            if (variant == null) {
                return parse(url, lines);
            }
            // Updating url makes the next round, and parse, resolve against the variant's address.
            url = variant;
        }
        throw new IOException("too many nested playlists");
    }

    private static Playlist parse(String url, String[] lines) throws IOException {
        Playlist playlist = new Playlist();
        playlist.url = url;
        long sequence = 0;
        double duration = 0;
        String keyUri = null;
        byte[] iv = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                // 22 is the length of "#EXT-X-MEDIA-SEQUENCE:", so only the number remains.
                sequence = Long.parseLong(line.substring(22).trim());
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                // "#EXTINF:9.976,Intro" gives 9.976; a value with no comma is parsed whole.
                duration = Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
            } else if (line.startsWith("#EXT-X-KEY:")) {
                Matcher method = METHOD.matcher(line);
                Matcher uri = URI.matcher(line);
                Matcher ivMatcher = IV.matcher(line);
                // A tag without METHOD counts as NONE. NONE clears the key for the segments that
                // follow, and any other method, such as SAMPLE-AES, makes parse throw.
                String name = method.find() ? method.group(1) : "NONE";
                boolean aes = "AES-128".equals(name);
                if (!aes && !"NONE".equals(name)) {
                    throw new IOException("unsupported encryption " + name);
                }
                // The key and IV stay in force for every following segment until the next
                // EXT-X-KEY.
                keyUri = aes && uri.find() ? resolve(url, uri.group(1)) : null;
                iv = aes && ivMatcher.find() ? toIv(new BigInteger(ivMatcher.group(1), 16)) : null;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                Segment segment = new Segment();
                segment.url = resolve(url, line);
                segment.duration = duration;
                segment.keyUri = keyUri;
                // With a key but no IV attribute, the IV is the segment's sequence number:
                // sequence 5 gives fifteen zero bytes, then 0x05.
                segment.iv = keyUri == null ? null : iv != null ? iv : toIv(BigInteger.valueOf(sequence));
                playlist.segments.add(segment);
                sequence++;
                // Resetting the duration means a segment line with no EXTINF before it gets 0
                // seconds.
                duration = 0;
            }
        }
        return playlist;
    }

    /**
     * Right-aligns the number's bytes in 16 zero-filled bytes. toByteArray can add a leading sign
     * byte, making 17 bytes, and only the lowest 16 are kept.
     */
    private static byte[] toIv(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] iv = new byte[16];
        int n = Math.min(bytes.length, 16);
        System.arraycopy(bytes, bytes.length - n, iv, 16 - n, n);
        return iv;
    }

    /**
     * Absolute URIs come back unchanged; a malformed one throws MalformedURLException, which is an
     * IOException.
     */
    private static String resolve(String base, String uri) throws IOException {
        return new URL(new URL(base), uri).toString();
    }

    /**
     * For a playlist address seen while browsing: in the background, reads the playlist and stores
     * the bytes of its AES-128 key under the playlist address, for the download to use later.
     */
    public static void saveKeyByteFuc(String url, String referer) {
        // A cheap check on the address, so most requests never reach the executor.
        if (url == null || !url.toLowerCase(Locale.ROOT).contains(".m3u8")) {
            return;
        }
        keyExecutor.execute(() -> {
            try {
                // Only the first segment with a key is used, then the task returns; a playlist
                // with no key stores nothing.
                for (Segment segment : load(url, referer).segments) {
                    if (segment.keyUri != null) {
                        byte[] key = HttpRequestUtil.getBytes(segment.keyUri, referer);
                        // The key bytes are stored as Gson's JSON number array, under both the
                        // playlist address and the key address.
                        DBKeyHelper.getInstance().insert(url, segment.keyUri, DataParseTools.gson.toJson(key));
                        return;
                    }
                }
            } catch (Exception e) {
                // A failed fetch or parse is only printed, and no key is stored for that playlist.
                e.printStackTrace();
            }
        });
    }

    /** Lets the media store see the files under the save folder. */
    public static void refMedia() {
        try {
            List<String> paths = new ArrayList<>();
            collect(new File(SPUtils.getSavePath()), paths);
            if (!paths.isEmpty()) {
                // No MIME types and no callback are passed, so the scanner infers each file's type
                // itself.
                MediaScannerConnection.scanFile(DownloadInit.globalContext, paths.toArray(new String[0]), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * listFiles gives null for plain files, and also for folders it cannot read; such folders add
     * nothing. Files ending in ".ts" are left out.
     */
    private static void collect(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile() && !file.getName().endsWith(".ts")) {
                paths.add(file.getAbsolutePath());
            }
            return;
        }
        for (File child : children) {
            collect(child, paths);
        }
    }
}
