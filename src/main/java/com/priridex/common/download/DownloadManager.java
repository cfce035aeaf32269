package com.priridex.common.download;

import com.priridex.common.download.bean.DownloadStatus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：每次download都从头下载并覆盖saveDir/saveName
 */
public class DownloadManager {

    private static DownloadManager instance = null;

    private OkHttpClient client;

    private DownloadManager() {
        client = new OkHttpClient();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The download runs on the subscribing thread. It emits a status once the response arrives and
     * after every chunk written, completes when the file is whole, and fails on an HTTP error or
     * I/O error. Disposing cancels the call; the partly written file stays.
     *
     * @param url      下载地址
     * @param saveName 保存的文件名
     * @param saveDir  保存的目录，不存在时创建
     */
    public Flowable<DownloadStatus> download(final String url, final String saveName, final String saveDir) {
        // Each subscriber starts its own download. LATEST keeps only the newest status when the
        // subscriber is slower than the chunks arrive, so progress values may be skipped.
        return Flowable.create(new FlowableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadStatus> emitter) throws Exception {
                final Call call = client.newCall(new Request.Builder().url(url).build());
                // Set before the blocking execute() so that a dispose during it already cancels
                // the call.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        call.cancel();
                    }
                });
                try {
                    save(call, new File(saveDir, saveName), emitter);
                } catch (IOException e) {
                    // After dispose the cancelled call fails here too; tryOnError drops that error.
                    emitter.tryOnError(e);
                }
            }
        }, BackpressureStrategy.LATEST);
    }

    private void save(Call call, File file, FlowableEmitter<DownloadStatus> emitter) throws IOException {
        Response response = call.execute();
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + response.request().url());
            }
            long contentLength = body.contentLength();
            // contentLength is -1 when the server sends no length; progress is then reported
            // against a total of 0.
            boolean indeterminate = contentLength < 0;
            long total = indeterminate ? 0 : contentLength;
            emitter.onNext(new DownloadStatus(indeterminate, 0, total));

            file.getParentFile().mkdirs();
            InputStream in = body.byteStream();
            // FileOutputStream truncates an existing file, so every download starts from byte
            // zero.
            OutputStream out = new FileOutputStream(file);
            try {
                // One status per chunk: a 1 MiB body gives at least 128 progress statuses plus the
                // first, because a read may return fewer than 8192 bytes.
                byte[] buffer = new byte[8192];
                long progress = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress += read;
                    emitter.onNext(new DownloadStatus(indeterminate, progress, total));
                }
            } finally {
                out.close();
            }
        } finally {
            // Closing the response releases the connection on both the success and the error path.
            response.close();
        }
        // Completion is signalled only after the file and the response are closed.
        emitter.onComplete();
    }
}
