/*
 * Tests the base executor through an empty anonymous subclass, counting runs in a shared counter.
 * It covers a plain run, skipping or allowing a nested run of the same instance, wrapping of job
 * failures, and rejection of a null job.
 */
package guru.nicks.commons.job.impl;

import guru.nicks.commons.job.Job;
import guru.nicks.commons.job.exception.JobExecutionException;

import am.ik.yavi.core.ConstraintViolationsException;
import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class AbstractJobExecutorServiceImplTest {

    private final AbstractJobExecutorServiceImpl executor = new AbstractJobExecutorServiceImpl() {
    };

    private final AtomicInteger runs = new AtomicInteger();

    @Test
    void runsJob() {
        executor.execute(runs::incrementAndGet);
        assertEquals(1, runs.get());
    }

    @Test
    void skipsBusyNonConcurrentInstance() {
        assertEquals(1, runSelfNested(false));
    }

    @Test
    void runsBusyConcurrentInstance() {
        assertEquals(2, runSelfNested(true));
    }

    /**
     * The job executes itself from inside its first run, while the instance is still running. With
     * concurrency off, the nested call is skipped and the count stays 1. With it on, the nested
     * run raises the count to 2 and does not recurse again.
     */
    private int runSelfNested(boolean concurrent) {
        executor.execute(new Job() {
            @Override
            public void run() {
                if (runs.incrementAndGet() == 1) {
                    executor.execute(this);
                }
            }

            @Override
            public boolean allowConcurrentExecution() {
                return concurrent;
            }
        });
        return runs.get();
    }

    @Test
    void failingJobThrowsAndRunsAgain() {
        var failure = new IllegalStateException();
        Job job = () -> {
            runs.incrementAndGet();
            throw failure;
        };

        var e = assertThrows(JobExecutionException.class, () -> executor.execute(job));
        assertTrue(e.getMessage().contains(job.getName()));
        assertSame(failure, e.getCause());
        // This call throws only if the failed run was deregistered; otherwise it would be skipped
        // silently.
        assertThrows(JobExecutionException.class, () -> executor.execute(job));
        assertEquals(2, runs.get());
    }

    @Test
    void refusesNullJob() {
        var e = assertThrows(ConstraintViolationsException.class, () -> executor.execute(null));
        assertEquals("job", e.violations().get(0).name());
    }

}
