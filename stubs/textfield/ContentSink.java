/*
 * Stand-in for the Material component that takes a click handed on to it.
 */
package textfield;

public interface ContentSink {
    void handleClick();
}
