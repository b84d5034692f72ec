/*
 * Tests of the event transport path. An UploadCoordinator built on an EventDatabase writes each
 * sent event for a TransportTarget and schedules an upload job for that target with the system
 * JobScheduler. The tests check that payload, code, metadata and timestamps come back unchanged
 * from the store, and that a store with no room writes nothing. They also check that rescheduling
 * keeps one job per target, replacing it only when forced or at a higher attempt number, and that
 * building a target needs a backend name and priority.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    Context context = RuntimeEnvironment.getApplication();
    JobScheduler jobs = context.getSystemService(JobScheduler.class);

    /**
     * The payload has size bytes, all zero except the last, which is 7, so a cut or shifted
     * payload fails the comparison. size must be at least 1.
     */
    QueuedEvent event(int size, Integer code, Map metadata) {
        EventBuilder builder = new EventBuilder();
        builder.transportName = "log";
        builder.eventMillis = 5;
        builder.uptimeMillis = 6;
        builder.payload = new Payload(new PayloadEncoding("json"), new byte[size]);
        builder.payload.bytes[size - 1] = 7;
        builder.code = code;
        builder.metadata = metadata;
        return builder.build();
    }

    UploadCoordinator coordinator(long maxStorageBytes) {
        // The first StoreConfig value caps the store in bytes, and fullStoreWritesNothing passes 0
        // so that no event fits.
        EventDatabase store = new EventDatabase(context, null, new StoreConfig(maxStorageBytes, 1000));
        // The context and store suppliers feed the provider, and the scheduler it yields is the
        // one the coordinator schedules with.
        PluginHost provider = new PluginHost((ValueSource) () -> context, (ValueSource) () -> store, new HostProvider(), 30);
        return new UploadCoordinator(store, (PluginHost) provider.get());
    }

    @Test
    public void eventsAreStoredReadBackAndScheduled() {
        UploadCoordinator coordinator = coordinator(10000000);
        TransportTarget target = new PluginHost("backend", new byte[]{1}, UploadPriority.DEFAULT, 31).build();
        // The three events vary payload size (10, 2500 and 1 bytes), code (null or 3) and metadata
        // (empty or one pair), so each optional field is checked both present and absent.
        QueuedEvent[] events = {event(10, null, Map.of()), event(2500, 3, Map.of()), event(1, null, Map.of("k", "v"))};
        for (QueuedEvent event : events) {
            coordinator.send(target, event);
        }
        // The index loop relies on loadEvents returning the events in the order they were sent.
        List stored = coordinator.store.loadEvents(target);
        assertEquals(3, stored.size());
        for (int i = 0; i < 3; i++) {
            QueuedEvent read = ((StoredEvent) stored.get(i)).event;
            assertArrayEquals(events[i].payload.bytes, read.payload.bytes);
            assertEquals("json", read.payload.encoding.name);
            assertEquals(events[i].code, read.code);
            assertEquals(events[i].metadata, read.metadata);
            assertEquals(5, read.eventMillis);
        }
        List<JobInfo> pending = jobs.getAllPendingJobs();
        // Three sends to one target leave a single pending job, which carries the backend name in
        // its extras.
        assertEquals(1, pending.size());
        assertEquals("backend", pending.get(0).getExtras().getString("backendName"));
        assertEquals(JobInfo.NETWORK_TYPE_ANY, pending.get(0).getNetworkType());
    }

    @Test
    public void fullStoreWritesNothing() {
        UploadCoordinator coordinator = coordinator(0);
        TransportTarget target = new TransportTarget("backend", null, UploadPriority.DEFAULT);
        // Inside the transaction, the insert answers -1 when the store is full, and no context row
        // is created for the target.
        assertEquals(-1L, coordinator.store.inTransaction(new PluginHost(coordinator.store, target, event(1, null, Map.of()), 27)));
        assertNull(EventDatabase.findContextId(coordinator.store.getDatabase(), target));
    }

    @Test
    public void schedulingKeepsOneJobPerTarget() {
        PluginHost scheduler = coordinator(10000000).scheduler;
        TransportTarget target = new TransportTarget("backend", null, UploadPriority.VERY_LOW);
        // Scheduling with a lower attempt number (1 after 2) leaves the job as it was, while a
        // higher one (3) replaces it.
        scheduler.schedule(target, 2, false);
        scheduler.schedule(target, 1, false);
        assertEquals(2, jobs.getAllPendingJobs().get(0).getExtras().getInt("attemptNumber"));
        scheduler.schedule(target, 3, false);
        assertEquals(3, jobs.getAllPendingJobs().get(0).getExtras().getInt("attemptNumber"));
        // force replaces the job even at a lower attempt number. For this VERY_LOW target, the job
        // requires an idle device and waits at least 86400000 ms, which is 24 hours.
        scheduler.schedule(target, 1, true);
        assertEquals(1, jobs.getAllPendingJobs().size());
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(1, job.getExtras().getInt("attemptNumber"));
        assertTrue(job.isRequireDeviceIdle());
        assertEquals(86400000, job.getMinLatencyMillis());
    }

    @Test
    public void targetWithoutBackendAndPriorityFails() {
        try {
            new PluginHost(null, null, null, 31).build();
            fail();
        } catch (IllegalStateException e) {
            // The message lists both missing properties, separated by a space.
            assertEquals("Missing required properties: backendName priority", e.getMessage());
        }
    }
}
