/*
 * A one-method contract with no state and no default behaviour.
 */
package app.task;

/** Held while a task runs; UiActionTask releases it when the task ends. */
public interface TaskGuard {
    void release();
}
