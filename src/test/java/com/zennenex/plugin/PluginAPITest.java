/*
 * Tests TaskSequence downloads against the local test server: one Range request per MirrorHosts
 * host, pausing and resuming, resuming from stored ranges with a new sequence, and retries when
 * the server refuses. Some tests swap ServiceLocator.executor for DIRECT so that start() and
 * startPending() finish their ranges before returning, which lets them check the listener latches
 * and the recorded Range headers without waiting. setUp saves the original executor and tearDown
 * puts it back, so the parallel test and later tests use the real pool. Each request downloads a
 * file whose bytes must equal StandInServer.downloadFile(size) once complete.
 */
package com.zennenex.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennenex.plugin.download.DownloadRequest;
import com.zennenex.plugin.download.MirrorHosts;
import com.zennenex.plugin.download.SequenceListener;
import com.zennenex.plugin.download.ServiceLocator;
import com.zennenex.plugin.download.TaskSequence;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Robolectric supplies the application whose files dir holds the downloads and which
 * PluginAPI.initialize receives.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginAPITest {
    /** Runs each range task on the calling thread, so a pause lands at a known point. */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    };

    private StandInServer server;
    private Context context;
    /**
     * The original executor, saved so tearDown can undo the swap to DIRECT.
     */
    private Executor pool;

    /** Records the events; pauses the sequence at its first progress when told to. */
    private static class Listener implements SequenceListener {
        /**
         * Each latch starts at one, so a count of zero means that event fired at least once.
         */
        final CountDownLatch complete = new CountDownLatch(1);
        final CountDownLatch exception = new CountDownLatch(1);
        /**
         * Volatile because in the parallel test the callbacks may run on pool threads while the
         * test thread reads these fields.
         */
        volatile boolean started;
        volatile int percent;
        TaskSequence pauseAt;

        @Override
        public void onStart(DownloadRequest request) {
            started = true;
        }

        @Override
        public void onPause(DownloadRequest request) {
        }

        @Override
        public void onException(DownloadRequest request) {
            exception.countDown();
        }

        @Override
        public void onComplete(DownloadRequest request) {
            complete.countDown();
        }

        @Override
        public void onProgress(DownloadRequest request, int percent) {
            this.percent = percent;
            if (pauseAt != null) {
                pauseAt.pauseAll();
                // Cleared after the first pause, so later progress events, including those after a
                // resume, do not pause again.
                pauseAt = null;
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        pool = ServiceLocator.executor;
        PluginAPI.initialize(context);
    }

    @After
    public void tearDown() {
        ServiceLocator.executor = pool;
        server.stop();
    }

    private DownloadRequest request(long id, int size) {
        DownloadRequest request = new DownloadRequest();
        request.id = id;
        request.size = size;
        // The size is part of the URL, for example download/240000.bin, and assertServed compares
        // the file with downloadFile of that same size.
        request.url = server.url() + "download/" + size + ".bin";
        // assertServed expects filePath to have lost this ".tmp" suffix once the download
        // completes.
        request.filePath = new File(context.getFilesDir(), "file" + id + ".bin.tmp").getPath();
        return request;
    }

    /** The Range headers the server received, in order. */
    private List<String> ranges() {
        List<String> ranges = new ArrayList<String>();
        for (StandInServer.Received r : server.received("/download/")) {
            ranges.add(r.header("Range"));
        }
        return ranges;
    }

    private static long rangeStart(String range) {
        // Skips the six characters of "bytes=" and parses up to the dash; for example,
        // "bytes=80000-159999" gives 80000. A missing header throws.
        return Long.parseLong(range.substring(6, range.indexOf('-')));
    }

    /** Starts a download on the calling thread and pauses its first range at its first progress. */
    private TaskSequence startPaused(DownloadRequest request, Listener listener) {
        // DIRECT stays set for the rest of the test, so the resume calls that follow are
        // synchronous as well.
        ServiceLocator.executor = DIRECT;
        TaskSequence sequence = new TaskSequence(request);
        listener.pauseAt = sequence;
        sequence.setListener(listener);
        sequence.start();
        // start() has already returned, so with DIRECT a count still at one shows that the pause
        // stopped the sequence before it finished.
        assertEquals(1, listener.complete.getCount());
        return sequence;
    }

    private static void assertServed(DownloadRequest request, int size) throws Exception {
        assertFalse(request.filePath.endsWith(".tmp"));
        assertArrayEquals(StandInServer.downloadFile(size), Files.readAllBytes(new File(request.filePath).toPath()));
    }

    @Test
    public void downloadsTheFileInParallelRanges() throws Exception {
        DownloadRequest request = request(1, 300000);
        Listener listener = new Listener();
        TaskSequence sequence = new TaskSequence(request);
        sequence.setListener(listener);
        sequence.start();

        // This test keeps the pool executor, so it has to wait on the latch.
        assertTrue(listener.complete.await(20, TimeUnit.SECONDS));
        assertTrue(listener.started);
        assertTrue(listener.percent > 0);
        // One Range request per host and no extra ones, so no range was fetched twice.
        assertEquals(MirrorHosts.hosts.length, ranges().size());
        assertServed(request, 300000);
    }

    @Test
    public void pauseThenResumeCompletesWhole() throws Exception {
        DownloadRequest request = request(2, 240000);
        Listener listener = new Listener();
        TaskSequence sequence = startPaused(request, listener);

        // Runs on DIRECT, so the sequence has finished by the time this returns, and the latch is
        // already at zero.
        sequence.startPending();

        assertEquals(0, listener.complete.getCount());
        List<String> ranges = ranges();
        // The paused range alone is fetched again, from where it stopped.
        assertEquals(MirrorHosts.hosts.length + 1, ranges.size());
        // The refetched range starts beyond the first range's start; it is compared with the first
        // range because the paused one was the first to report progress.
        assertTrue(rangeStart(ranges.get(ranges.size() - 1)) > rangeStart(ranges.get(0)));
        assertServed(request, 240000);
    }

    @Test
    public void newSequenceResumesFromStoredRanges() throws Exception {
        DownloadRequest request = request(3, 240000);
        startPaused(request, new Listener());

        Listener listener = new Listener();
        // A fresh sequence on the same request must pick up the stored ranges, so only the paused
        // range is requested again.
        TaskSequence resumed = new TaskSequence(request);
        resumed.setListener(listener);
        resumed.start();

        assertEquals(0, listener.complete.getCount());
        assertEquals(MirrorHosts.hosts.length + 1, ranges().size());
        assertServed(request, 240000);
    }

    @Test
    public void refusedUrlEndsInExceptionAfterRetries() throws Exception {
        server.refuse("/download/");
        // DIRECT makes every try and retry finish inside start(), so the latch counts can be
        // checked right away.
        ServiceLocator.executor = DIRECT;
        Listener listener = new Listener();
        TaskSequence sequence = new TaskSequence(request(4, 30000));
        sequence.setListener(listener);
        sequence.start();

        assertEquals(0, listener.exception.getCount());
        assertEquals(1, listener.complete.getCount());
        // One first try and five retries per range.
        assertEquals(MirrorHosts.hosts.length * 6, ranges().size());
    }
}
