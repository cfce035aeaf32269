/* A small stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache), written from this app's calls: it caches a video into the cache dir on first request and serves the local file afterwards. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Set<String> downloading = new HashSet<String>();

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * Returns the file URI of the cached copy when the whole video is cached; otherwise starts
     * caching it in the background (once per url) and returns the url itself to play from the
     * network.
     */
    public String getProxyUrl(final String url) {
        final File cacheFile = new File(cacheRoot, fileName(url));
        if (cacheFile.exists()) {
            return Uri.fromFile(cacheFile).toString();
        }
        synchronized (downloading) {
            if (downloading.add(url)) {
                downloader.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            download(url, cacheFile);
                        } catch (IOException e) {
                            // not cached: the next call tries again
                        } finally {
                            synchronized (downloading) {
                                downloading.remove(url);
                            }
                        }
                    }
                });
            }
        }
        // The url itself is returned, so playback streams straight from the network; the library
        // instead returns a local proxy url that caches the video as it plays.
        return url;
    }

    /**
     * Writes to a temporary file that is renamed only when complete, so a partial download is
     * never served.
     */
    private void download(String url, File cacheFile) throws IOException {
        if (!cacheRoot.isDirectory() && !cacheRoot.mkdirs()) {
            throw new IOException("cannot create " + cacheRoot);
        }
        File tempFile = new File(cacheRoot, cacheFile.getName() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tempFile.renameTo(cacheFile)) {
                throw new IOException("cannot rename " + tempFile);
            }
        } finally {
            connection.disconnect();
            tempFile.delete();
        }
    }

    /**
     * MD5 of the url, keeping a short extension of its path so the player can tell the format.
     */
    private static String fileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot != -1 && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.append(extension).toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
