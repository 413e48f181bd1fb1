package unnamed;

/**
 * A container of the scheduler's tasks
 */
public interface TaskContainer {
}
