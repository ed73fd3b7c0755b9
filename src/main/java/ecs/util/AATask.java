package ecs.util;

/**
 * This interface abstracts simple task execution.
 */
public interface AATask {
    /**
     * Takes no arguments and returns nothing, so any result must pass through the implementer's
     * own state.
     */
    public void execute();
}
