/*
 * Contract with one start and one stop callback, each taking no arguments and returning nothing.
 */
package app.actions;

public interface ViewLifecycle {

    void onStart();

    void onStop();
}
