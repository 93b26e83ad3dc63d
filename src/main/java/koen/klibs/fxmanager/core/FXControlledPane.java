/*
 * Pairs a Pane with an optional FXSceneController and forwards init, exit and key events to it.
 * With no controller, init and key events are ignored and exit returns -1, the same code a first
 * root receives.
 */
package koen.klibs.fxmanager.core;

import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

class FXControlledPane {

    private Pane pane;
    private FXSceneController controller;

    FXControlledPane(Pane pane, FXSceneController controller) {
        this.pane = pane;
        this.controller = controller;
    }

    Pane getPane() {
        return pane;
    }

    void init(int lastErrorCode) {
        if(controller != null) {
            controller.init(lastErrorCode);
        }
    }

    int exit() {
        if(controller != null) {
            return controller.exit();
        }
        return -1;
    }

    void handle(KeyEvent keyEvent) {
        if(controller != null) {
            controller.keyEvent(keyEvent);
        }
    }
}
