/*
 * Runs a job in the calling thread after rejecting a null job. A job instance that disallows
 * concurrent execution is held in an identity set for the duration of its run, so an overlapping
 * call on that same instance is logged and skipped. Any exception from the job is wrapped in
 * JobExecutionException.
 */
package guru.nicks.commons.job.impl;

import guru.nicks.commons.job.Job;
import guru.nicks.commons.job.exception.JobExecutionException;
import guru.nicks.commons.job.service.JobExecutorService;

import am.ik.yavi.arguments.Arguments2Validator;
import am.ik.yavi.builder.ArgumentsValidatorBuilder;
import lombok.extern.slf4j.Slf4j;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Base for job executors: validates arguments, prevents overlapping runs of the same job instance (unless
 * {@link Job#allowConcurrentExecution()} says otherwise).
 */
@Slf4j
public abstract class AbstractJobExecutorServiceImpl implements JobExecutorService {

    /**
     * Rejects a null job with a ConstraintViolationsException naming "job", before anything
     * dereferences it.
     */
    private static final Arguments2Validator<AbstractJobExecutorServiceImpl, Job, Job> ARGUMENTS_VALIDATOR =
            ArgumentsValidatorBuilder.of((AbstractJobExecutorServiceImpl executor, Job job) -> job)
                    .builder(b -> b.constraint(_AbstractJobExecutorServiceImplExecuteArgumentsMeta.JOB,
                            c -> c.notNull()))
                    .build();

    /**
     * Job instances being run now, compared by identity.
     */
    private final Set<Job> runningJobs = Collections.newSetFromMap(Collections.synchronizedMap(new IdentityHashMap<>()));

    @Override
    public void execute(Job job) {
        ARGUMENTS_VALIDATOR.validated(this, job);
        boolean exclusive = !job.allowConcurrentExecution();

        // add returns false when this exact instance is already present, so the check and the
        // claim happen in one call on the synchronized map and two threads cannot both pass.
        if (exclusive && !runningJobs.add(job)) {
            log.warn("Job '{}' is already running - skipping this run", job.getName());
            return;
        }

        try {
            job.run();
        } catch (Exception e) {
            throw new JobExecutionException("Job '" + job.getName() + "' failed", e);
        } finally {
            // Only exclusive runs added the job, and removing it in finally lets the instance run
            // again after a failure.
            if (exclusive) {
                runningJobs.remove(job);
            }
        }
    }

}
