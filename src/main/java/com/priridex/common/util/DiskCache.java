/*
 * Stores string and byte values as files in one directory, each key a file named from its hash
 * code, and keeps the directory under a byte-size and file-count limit by deleting the least
 * recently used files. LruDiskStore holds the bookkeeping: an access-time map plus running size
 * and count, seeded on a background thread from files already present. Writes go through putBytes,
 * which deletes the old file, writes the new one, then lets onFileWritten evict and count. Reads
 * go through touchFile, so a hit becomes most recent. ExpiringData can prefix a text header with
 * the write time and a lifetime, which readers check and strip, deleting expired entries.
 */
package com.priridex.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {
    /**
     * Lifetimes in seconds for putBytesWithExpiry: 3600 for an hour, 86400 for a day.
     */
    public static int ONE_HOUR_SECONDS = 1 * 60 * 60;
    public static int ONE_DAY_SECONDS = ONE_HOUR_SECONDS * 24;
    /**
     * Default limits used by the Context overloads: 50,000,000 bytes and, in effect, no count
     * limit.
     */
    private static int MAX_SIZE = 50000000;//50M
    private static int MAX_COUNT = Integer.MAX_VALUE;
    /**
     * Instances keyed by absolute directory path plus "_" and the process id, so each process
     * builds its own store for a directory.
     */
    public static Map<String, DiskCache> instances = new HashMap<>();
    private LruDiskStore store;

    public static DiskCache getInstance(Context context) {

        return getInstance(context, "MCache");
    }

    public static DiskCache getInstance(Context context, String dir) {
        return getInstance(new File(context.getCacheDir(), dir), MAX_SIZE, MAX_COUNT);
    }

    /**
     * Returns the existing instance for this directory and process if there is one. maxSize and
     * maxCount only matter on the first call for a directory; later calls get the instance built
     * with the first limits.
     */
    public static DiskCache getInstance(File dir, long maxSize, int maxCount) {

        DiskCache instance = instances.get(dir.getAbsolutePath() + getProcessSuffix());
        if (instance == null) {
            instance = new DiskCache(dir, maxSize, maxCount);
            instances.put(dir.getAbsolutePath() + getProcessSuffix(), instance);
        }
        return instance;
    }

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * Creates the directory when absent and throws if it cannot; the store then starts its
     * background scan of the files already there.
     */
    public DiskCache(File dir, long maxSize, int maxCount) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new RuntimeException(dir.getAbsolutePath() + " have no permission to make dir");
            }
        }
        store = new LruDiskStore(maxSize, maxCount, dir);
    }

    /**
     * Returns false when no file existed for the key or it could not be deleted; the access-map
     * entry is dropped either way.
     */
    public boolean remove(String key) {
        return store.deleteFile(key);
    }

    /**
     * 以字符串形式返回
     * if time expired, delete file and return null
     *
     * @param key
     */
    public String getString(String key) {
        String value = null;
        // touchFile marks a hit as most recently used before the expiry check, so an entry that
        // turns out to be expired is still touched and then deleted below.
        File file = store.touchFile(key);
        if (file.exists()) {
            // An existing but empty file yields "" rather than null; a missing file yields null.
            value = "";
            boolean expired = false;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                char[] buffer = new char[1024];
                int read;
                // Read in blocks, so the value's line breaks come back as written.
                while ((read = br.read(buffer)) != -1) {
                    value += new String(buffer, 0, read);
                }
                // Text without a valid header is never treated as expired, and stripHeader returns
                // it whole.
                if (ExpiringData.isExpired(value)) {
                    expired = true;
                    value = null;
                } else {
                    value = ExpiringData.stripHeader(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                value = null;
                // A read error returns null straight away, skipping the expiry removal below.
                return value;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            if (expired) {
                remove(key);
            }
        }
        return value;
    }

    /**
     * The file name comes from key.hashCode(), so keys with equal hash codes share one file and
     * overwrite each other.
     */
    public void putBytes(String key, byte[] bytes) {
        File file = store.fileFor(key);
        FileOutputStream fos = null;
        try {
            // An existing file for this key is deleted first, so its size and count leave the
            // bookkeeping before the new file is counted.
            store.deleteFile(key);
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    fos.flush();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            // Runs in finally, so size, count and access time are updated after every attempt,
            // using whatever length the file has at that point.
            store.onFileWritten(file);
        }


    }

    /**
     * Example: expirySeconds 60 stores a header with the write time and "60", and reads made more
     * than 60,000 ms after that time report the entry expired.
     */
    public void putBytesWithExpiry(String key, byte[] bytes, int expirySeconds) {
        byte[] bytesWithExpiry = ExpiringData.wrap(expirySeconds, bytes);
        putBytes(key, bytesWithExpiry);
    }

    /**
     * if time expired, delete file
     *
     * @param key
     */
    public byte[] getBytes(String key) {
        byte[] value = null;
        boolean expired = false;
        RandomAccessFile randomAccessFile = null;
        try {
            File file = store.touchFile(key);
            if (!file.exists())
                return value;

            randomAccessFile = new RandomAccessFile(file, "r");
            // The whole file, header included, is read into one array sized from its length.
            byte[] data = new byte[(int) randomAccessFile.length()];
            randomAccessFile.read(data);

            //判断是否过期
            if (ExpiringData.isExpired(data)) {
                expired = true;
            } else {
                // Unheaded data is returned as read, so bytes from putBytes and from
                // putBytesWithExpiry both come back through here.
                value = ExpiringData.stripHeader(data);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (expired) {
            remove(key);
        }
        // Null for a missing file, an expired entry or any read error.
        return value;
    }

    /**
     * The external cache dir is used when media is mounted or storage is built in, and it is
     * available. The returned directory is not created here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // 如果外部存储可用（如 sd 卡）或者内置存储器不是移动的，那么就使用外部缓存目录
        String cachePath;
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 实现lru缓存的文本存储类
     */
    class LruDiskStore {
        /**
         * Limits in bytes and in files. onFileWritten keeps the totals at or below them by
         * eviction, as long as the map holds entries to evict.
         */
        private final long maxSize;
        private final long maxCount;
        protected File directory;
        /**
         * Last access time in milliseconds for each cached file; the smallest value marks the
         * entry evicted next.
         */
        private final Map<File, Long> lastAccessMap = Collections.synchronizedMap(new HashMap<File, Long>());
        /**
         * Running totals shared with the scan thread, hence atomic.
         */
        private AtomicLong currentSize;
        private AtomicInteger currentCount;

        LruDiskStore(long maxSize, long maxCount, File directory) {
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.directory = directory;
            currentSize = new AtomicLong();
            currentCount = new AtomicInteger();
            if (directory != null) {
                loadExistingFiles();
            }
        }

        private void loadExistingFiles() {
            // The scan runs on a background thread. Until it ends the counters hold only what was
            // added meanwhile, and the scan then adds what it found.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // This local counter shadows the field of the same name; the field is reached
                    // through LruDiskStore.this below.
                    int currentCount = 0;
                    int recoveredSize = 0;
                    File[] listFiles = directory.listFiles();
                    if (listFiles != null) {
                        for (File cachedFile : listFiles) {
                            recoveredSize += sizeOf(cachedFile);
                            // Seeded from each file's modification time, which touchFile and
                            // onFileWritten set to the last access, so LRU order carries over to a
                            // new store on the same directory.
                            lastAccessMap.put(cachedFile, cachedFile.lastModified());
                            currentCount++;
                        }
                    }
                    currentSize.addAndGet(recoveredSize);
                    LruDiskStore.this.currentCount.addAndGet(currentCount);
                }
            };

            new Thread(runnable).start();

        }

        private File fileFor(String key) {
            // Example: key "ab" has hashCode 3105 and maps to a file named "3105"; negative hash
            // codes give names starting with "-".
            return new File(directory, "" + key.hashCode());
        }

        private void onFileWritten(File file) {
            int currentCount_ = currentCount.get();
            long currentSize_ = currentSize.get() + sizeOf(file);

            // Evicts the oldest entries while either the count limit or the size limit would be
            // exceeded, as long as any entry is left to evict.
            while ((currentCount_ + 1 > maxCount || currentSize_ > maxSize) && !lastAccessMap.isEmpty()) {
                Long sizeFreed = evictOldest();
                // Recomputed after each eviction from the updated total plus the new file.
                // Example: maxSize 100, current size 90 and a 20-byte file give 110, so the oldest
                // entry, say 30 bytes, is evicted; the total drops to 60, the test value becomes
                // 80 and the loop stops.
                currentSize_ = currentSize.addAndGet(-sizeFreed) + sizeOf(file);
                currentCount_ = currentCount.addAndGet(-1);
            }

            // The new file enters the totals and the map only after the loop, so the loop does not
            // pick it for eviction.
            currentCount.addAndGet(1);
            currentSize.addAndGet(sizeOf(file));
            Long currentTime = Long.valueOf(System.currentTimeMillis());
            file.setLastModified(currentTime);
            lastAccessMap.put(file, currentTime);
        }

        private long evictOldest() {
            if (lastAccessMap.isEmpty()) {
                return 0;
            }
            Long sizeFreed;
            File cache;
            // Iterating the entry set of a synchronized map needs the map's own lock, which also
            // keeps the scan and the removal together against concurrent puts.
            synchronized (lastAccessMap) {
                cache = null;
                Long oldestValue = null;
                Set<Map.Entry<File, Long>> entries = lastAccessMap.entrySet();
                // Linear scan for the smallest access time; on ties the entry met first wins.
                for (Map.Entry<File, Long> entry : entries) {
                    if (cache == null) {
                        cache = entry.getKey();
                        oldestValue = entry.getValue();
                    } else {
                        Long lastValue = entry.getValue();
                        if (oldestValue > lastValue) {
                            cache = entry.getKey();
                            oldestValue = lastValue;
                        }
                    }
                }

                // Size is taken before deleting, since a deleted file reports length 0.
                sizeFreed = sizeOf(cache);
                // The entry leaves the map once its file is gone, deleted here or before (as when
                // the system clears the cache); sizeFreed is returned either way.
                if (cache.delete() || !cache.exists()) {
                    lastAccessMap.remove(cache);
                }
            }
            return sizeFreed;
        }

        private Long sizeOf(File file) {
            // File.length is 0 for a missing file, so a file that was never written adds no bytes.
            return file.length();
        }

        /**
         * Refreshes both the file mtime and the map so the key counts as most recently used, when
         * the key has a file.
         */
        public File touchFile(String key) {
            File file = fileFor(key);
            if (file.exists()) {
                Long currentTime = System.currentTimeMillis();
                file.setLastModified(currentTime);
                lastAccessMap.put(file, currentTime);
            }
            return file;
        }

        private boolean deleteFile(String key) {
            File file = fileFor(key);
            // The map entry goes even when the delete fails, so such a file is no longer a
            // candidate for eviction.
            if (lastAccessMap.containsKey(file)) {
                lastAccessMap.remove(file);
            }

            // Measured before the delete, because the length reads 0 afterwards. The totals change
            // only when the delete succeeds, so a missing file leaves them as they are.
            long size = sizeOf(file);
            boolean deleted = file.delete();
            if (deleted) {
                currentSize.addAndGet(-size);
                currentCount.addAndGet(-1);
            }
            return deleted;
        }
    }

    /**
     * Header format: the write time in milliseconds, padded with zeros to 13 digits, then '-', the
     * lifetime in seconds, and one space, followed by the payload.
     */
    private static class ExpiringData {
        private static String createHeader(int expirySeconds) {
            // Fixed length time
            String currentTime = "" + System.currentTimeMillis();
            // Padding keeps the '-' at index 13, which hasHeader and splitHeader rely on.
            while (currentTime.length() < 13) {
                currentTime = "0" + currentTime;
            }
            return currentTime + "-" + expirySeconds + " ";
        }

        /**
         * Wrap data in header with times
         *
         * @param expirySeconds Expiration time in seconds from now
         * @param data
         * @return Data wrapped with header with timestamp and expiration time
         */
        private static byte[] wrap(int expirySeconds, byte[] data) {
            byte[] headerData = createHeader(expirySeconds).getBytes();
            byte[] wrappedData = new byte[headerData.length + data.length];
            System.arraycopy(headerData, 0, wrappedData, 0, headerData.length);
            System.arraycopy(data, 0, wrappedData, headerData.length, data.length);
            return wrappedData;
        }

        private static boolean isExpired(String data) {
            return isExpired(data.getBytes());
        }

        private static boolean isExpired(byte[] data) {
            String[] timestamps = splitHeader(data);
            if (timestamps != null && timestamps.length == 2) {
                String oldTime = timestamps[0];
                // Leading zeros from the padding are dropped before parsing.
                while (oldTime.startsWith("0"))
                    oldTime = oldTime.substring(1);
                Long oldTimeN = Long.valueOf(oldTime);
                Long timeSpanSeconds = Long.valueOf(timestamps[1]);
                // Expired once the current time passes the write time plus the lifetime converted
                // to milliseconds.
                return System.currentTimeMillis() > oldTimeN
                        + timeSpanSeconds * 1000;
            }
            return false;
        }

        private static String[] splitHeader(byte[] data) {
            if (hasHeader(data)) {
                // Index 13 holds the '-', so the time is bytes 0 to 12 and the lifetime runs from
                // index 14 up to the first space.
                return new String[]{new String(copyRange(data, 0, 13)),
                        new String(copyRange(data, 14, indexOfChar(data, ' ')))};
            } else {
                return null;
            }

        }

        /**
         * to is exclusive; when the source ends before to, the rest of the copy stays zero.
         */
        private static byte[] copyRange(byte[] origin, int from, int to) {
            int copyLength = (to - from);
            if (copyLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }

            byte[] copy = new byte[copyLength];

            System.arraycopy(origin, from, copy, 0, Math.min(origin.length
                    - from, copyLength));

            return copy;
        }

        private static boolean hasHeader(byte[] data) {
            // Needs more than 15 bytes, '-' at index 13 and the first space after index 14, so at
            // least one lifetime digit sits between them.
            return data != null && data.length > 15 && data[13] == '-'
                    && indexOfChar(data, ' ') > 14;
        }

        private static String stripHeader(String data) {
            if (data != null) {
                byte[] dataInBytes = data.getBytes();
                if (hasHeader(dataInBytes)) {
                    // The first space ends the header; everything after it is the value.
                    return data.substring(data.indexOf(' ') + 1);
                }
            }
            return data;
        }

        private static byte[] stripHeader(byte[] data) {
            return hasHeader(data) ? copyRange(data,
                    indexOfChar(data, ' ') + 1, data.length) : data;
        }

        /**
         * Returns the first match or -1. The comparison is by byte value, so only single-byte
         * characters such as ' ' and '-' can match.
         */
        private static int indexOfChar(byte[] byteArray, char desiredByte) {
            int returnValue = -1;
            for (int i = 0; i < byteArray.length; i++) {
                if (byteArray[i] == desiredByte) {
                    returnValue = i;
                    break;
                }
            }
            return returnValue;
        }
    }
}
