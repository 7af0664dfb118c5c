package guru.nicks.commons.job.exception;

import lombok.experimental.StandardException;

/**
 * Thrown if job execution fails.
 */
@StandardException
public class JobExecutionException extends RuntimeException {
}
