package guru.nicks.commons.job.service;

import guru.nicks.commons.job.Job;
import guru.nicks.commons.job.exception.JobExecutionException;

/**
 * Executes jobs.
 */
public interface JobExecutorService {

    /**
     * Runs the job in the calling thread. A run of a job instance that doesn't allow concurrent execution is skipped
     * while that instance is still running.
     *
     * @param job job to run
     * @throws JobExecutionException if the job fails
     */
    void execute(Job job);

}
