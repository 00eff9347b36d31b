/*
 * Stand-in for a Material text-field interface that InsetsListener also implements; nothing calls
 * a member of it.
 */
package textfield;

public interface InsetsHandler {
}
