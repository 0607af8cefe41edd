/*
 * Saves logs whose send failed, one JSON file each, in the app cache directory, and sends them
 * again once the log service responds. Qos calls writeLog when a request fails and checkFailureLog
 * when one gets a response. The scan runs on a single-thread executor: it sorts the files newest
 * first, resends a few, and deletes any beyond the limit set by the server. A resent file is
 * removed only when its own request succeeds.
 */
package com.beltador.gamelib.utils.tlog;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ServerConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TLogFailurePolicy {

    private static final String CACHE_DIR = "failure_log";
    private static final FileComparator COMPARATOR = new FileComparator();
    /**
     * Only one thread, so two scans never walk the directory at the same time.
     */
    private static final ExecutorService errorExecutor = Executors.newFixedThreadPool(1, new QosThreadFactory("QOS_Fail"));
    /**
     * Starts at 100 and is replaced with the server's tlogCount on every checkFailureLog call that
     * gets past its checks.
     */
    private static volatile int maxLogCount = 100;
    private static final int MAX_POST_COUNT = 10;
    private static volatile boolean isFailLogHasSend = false;

    /**
     * 写入到缓存中
     */
    static void writeLog(String router, String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        FileWriter fw = null;
        try {
            File dir = new File(TLogUtil.getContext().getCacheDir(), CACHE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The current time in milliseconds is the file-name prefix; createTempFile adds a
            // unique part, so two failures in the same millisecond still get separate files.
            File failureFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "", dir);
            fw = new FileWriter(failureFile);
            QosLog qosLog = new QosLog(router, log);
            fw.write(JSON.toJSONString(qosLog));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fw);
        }
    }

    // 只要Tlog有响应, 就开始补发tlog
    public static void checkFailureLog() {
        ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        if (serverConfig == null) {
            return;
        }
        if (serverConfig.disableQosTlog()) {
            return;
        }
        // Set before the task is queued, so the scan uses the latest server limit.
        maxLogCount = serverConfig.getTlogCount();
        errorExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkFailureLogInternal();
            }
        });
    }

    private static void checkFailureLogInternal() {

        File dir = new File(TLogUtil.getContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File[] files = dir.listFiles();

        if (files == null || files.length == 0) {
            // 无需处理
            return;
        }

        // 排序
        Arrays.sort(files, COMPARATOR);

        // 补发最新的日志
        for (int i = 0; i < files.length && i < Math.min(MAX_POST_COUNT, maxLogCount); i++) {
            // Example: with 150 files and maxLogCount 100, the 10 newest are resent, files 100 to
            // 149 are deleted, and files 10 to 99 wait for later scans; with maxLogCount 0 nothing
            // is resent and every file is deleted.
            post(files[i]);
        }
        // 超过限制的部分删掉
        for (int i = maxLogCount; i < files.length; i++) {
            // This range never overlaps the resent one, because resending stops below min(10,
            // maxLogCount) and deletion starts at maxLogCount.
            delete(files[i]);
        }
    }

    @WorkerThread
    private static void post(final File logFile) {
        QosLog log = readLog(logFile);
        // A file that can't be read or parsed is skipped and stays until a later scan removes it
        // by the count limit.
        if (log == null) {
            return;
        }
        final String router = log.getRouter();
        String body = log.getLog();
        // A failed resend is ignored: the file stays for the next scan and no new cache file is
        // written; unlike in Qos, a success here does not start another scan.
        RetrofitClient.create(TlogApi.class).sendTlog(body)
                .subscribe(new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        delete(logFile);
                        if (router != null) {
                            // The same answer Qos gives when the log goes through at once.
                            PCSDK.getInstance().sendCB2Unity(router, JSON.toJSONString(result));
                        }
                    }
                }, Functions.emptyConsumer());
    }


    private static QosLog readLog(File file) {
        LineNumberReader in = null;
        try {
            in = new LineNumberReader(new FileReader(file));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined with no separator, which matches the single-line JSON that
                // writeLog writes.
                content.append(line);
            }
            return JSON.parseObject(content.toString(), new TypeReference<QosLog>() {
            });
        } catch (Exception e) {
        } finally {
            close(in);
        }
        return null;
    }

    private static void delete(File... files) {
        for (File file :
                files) {
            try {
                // File.delete signals failure by returning false, which is ignored here; the catch
                // only handles exceptions that are thrown.
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static class FileComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            long lt = lhs.lastModified();
            long rt = rhs.lastModified();
            // The reversed comparison puts the newest modification time first; equal times compare
            // as 0.
            return lt < rt ? 1 : (lt == rt ? 0 : -1);
        }
    }
}
