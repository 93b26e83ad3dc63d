package koen.klibs.fxmanager.core;

import javafx.scene.input.KeyEvent;

/**
 * The FXSceneController base class is used for controllers of FXML holders.
 * Should be used in combination with FXSceneManagedApp,
 * otherwise it may work, but no guarantees.
 *
 */
public abstract class FXSceneController {

    /**
     * Called after the scene is set.
     * @param lastErrorCode The error code returned by exit() of the previous root node, or -1 if there was none.
     */
    public abstract void init(int lastErrorCode);

    /**
     * The code to trigger any other data/display transfer actions required.
     * @return an error code that is passed to the init(int) of the next root.
     */
    public int exit() {
        // The default 0 reaches the next root's init as lastErrorCode. That init gets -1 only when
        // there was no previous root or that root had no controller.
        return 0;
    }

    /**
     * To receive and handle key events from the scene that the child-container is in.
     * Unfortunately the order by which key events are handles is non alterable, so if two or more
     * {@code FXSceneController} implementations receive the same event, then it is up to the caller
     * to ensure that the parents pass these events to their children, in the correct order.
     * @param event to be handled
     */
    public void keyEvent(KeyEvent event) {
    }
}
