package guru.nicks.commons.job;

/**
 * A job to run.
 */
@FunctionalInterface
public interface Job extends Runnable {

    /**
     * By default, only one given job instance is allowed to execute at any given moment to prevent overlap. Override to
     * {@code true} to enable parallel job execution.
     * <p>
     * Note it's not about running mutually exclusive jobs (e.g. it's allowed to execute {@code JobA} and {@code JobB} at
     * the same time).
     *
     * @return {@code true} to enable concurrent execution of the same job multiple times
     */
    default boolean allowConcurrentExecution() {
        // False means runs of this one instance never overlap.
        return false;
    }

    /**
     * @return job name, for logging and diagnostic purposes
     */
    default String getName() {
        // The runtime class name; for a lambda or anonymous job this is a generated name, so
        // override it for readable logs.
        return this.getClass().getName();
    }

}
