/*
 * Runs a JavaFX application that owns one Stage and one Scene whose root is swapped between
 * FXControlledPane instances. start(Stage) stores the stage, calls the subclass hook start(), then
 * shows the stage, putting up a red error label if the hook set no scene. Each root change calls
 * the old root's exit and passes its code to the new root's init. Key events on the scene go to
 * whichever root is current. Panes shown in the center are added as extra children of the root and
 * kept in a stack, so they can be removed newest first or by name.
 */
package koen.klibs.fxmanager.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public abstract class FXSceneManagedApp extends Application {

    private Stage primaryStage;
    private FXControlledPane root;
    /**
     * Stack of center overlays, newest at the head because push and pop work there; each wrapper
     * BorderPane is paired with the name it was shown under.
     */
    private LinkedList<Pair<BorderPane, String>> inCenter;

    /**
     * Hook run by start(Stage) before the stage is shown; a subclass sets the first root here, and
     * scene-based methods such as addEventHandler or setDarkModeCss only work once a root has been
     * set.
     */
    public void start() {
        // implement in extended class
    }

    @Override
    public final void start(Stage primaryStage) throws Exception {
        this.primaryStage = primaryStage;
        this.primaryStage.setTitle("App");
        // The list must exist before the hook runs, since the hook may already show center panes.
        inCenter = new LinkedList<>();
        start();
        show();
    }

    private void guaranteeScene() {
        if(primaryStage.getScene() == null) {
            // Without this the stage would be shown with no scene; the error label becomes a root
            // with no controller.
            setControlledRoot(errorSceneRoot("Stage did not have a Scene"));
        }
    }

    /**
     * Convenience method
     */
    public void show() {
        guaranteeScene();
        primaryStage.show();
    }

    public FXControlledPane getRoot() {
        return root;
    }

    public Pane getRootPane() {
        // Compares by identity; a mismatch is only reported, and the tracked pane is still
        // returned.
        if(root.getPane() != primaryStage.getScene().getRoot()) {
            System.err.println("Root was not actual root, wtf");
        }
        return root.getPane();
    }

    public boolean isShowing() {
        return primaryStage.isShowing();
    }

    public void setFullScreen(boolean fullScreen, boolean escReset) {
        primaryStage.setFullScreen(fullScreen);
        // NO_MATCH means no key combination leaves full screen, so escReset false leaves exiting
        // to the app itself.
        primaryStage.setFullScreenExitKeyCombination(escReset ? new KeyCodeCombination(KeyCode.ESCAPE) : KeyCombination.NO_MATCH);
    }

    public void setControlledRoot(FXControlledPane controlledRoot) {
        // The scene is built once and then reused, so the key handler is added a single time and
        // handlers registered through addEventHandler stay in place across later root changes.
        if(primaryStage.getScene() == null) {
            primaryStage.setScene(new Scene(controlledRoot.getPane()));
            primaryStage.getScene().addEventHandler(KeyEvent.ANY, event -> onKeyEvent(event));
        } else {
            primaryStage.getScene().setRoot(controlledRoot.getPane());
        }
        // The old root's exit runs after its pane is already replaced in the scene; its code feeds
        // the new root's init, and the first root gets -1.
        int errorCode = -1;
        if(root != null) {
            errorCode = root.exit();
        }
        root = controlledRoot;
        root.init(errorCode);
    }

    public void setDarkModeCss(boolean on) {
        // setAll replaces every stylesheet on the scene, and turning it off clears all of them,
        // not only the dark one.
        if(on)
            primaryStage.getScene().getStylesheets().setAll("/koen/klibs/fxmanager/core/modena_dark.css");
        else
            primaryStage.getScene().getStylesheets().clear();
    }

    public void setRoot(Pane root) {
        setControlledRoot(new FXControlledPane(root, null));
    }

    public void setRoot(Pane root, FXSceneController controller) {
        setControlledRoot(new FXControlledPane(root, controller));
    }

    public boolean setRootFromFxml(File file) {
        // Any failure, such as a missing file, gives false; try-with-resources closes the stream
        // after loading either way.
        try(InputStream inputStream = new FileInputStream(file)) {
            return setRootFromFxml(inputStream);
        } catch(Exception ignore) {
            return false;
        }
    }

    public boolean setRootFromFxml(InputStream inputStream) {
        if(inputStream == null) {
            return false;
        } else {
            FXControlledPane controlledRoot = getFromFXML(inputStream);
            // loading failed
            if(controlledRoot == null) {
                return false;
            }
            setControlledRoot(controlledRoot);
            return true;
        }
    }

    private void onKeyEvent(KeyEvent keyEvent) {
        if(root == null) {
            System.out.println("Received key event '" + keyEvent.getCharacter() + "' but no root with FXSceneController was active.");
        } else {
            root.handle(keyEvent);
        }
    }

    public <T extends Event> void addEventHandler(EventType<T> type, EventHandler<? super T> handler) {
        primaryStage.getScene().addEventHandler(type, handler);
    }

    public <T extends Event> void removeEventHandler(EventType<T> type, EventHandler<? super T> handler) {
        primaryStage.getScene().removeEventHandler(type, handler);
    }

    public void showPaneInCenter(Pane pane, String name) {
        if(pane == null || name == null || name.isEmpty()) {
            return; // do nothing
        } else if(!(primaryStage.getScene().getRoot() instanceof Pane)) {
            System.out.println("Root needs to be a Pane to show other Panes in center.");
            return;
        }

        Pane root = (Pane) primaryStage.getScene().getRoot();
        BorderPane bp = new BorderPane(pane);
        // Uses the root's current size, falling back to its preferred size before layout: a root
        // with width 0 and pref width 800 gives 800.
        bp.setPrefWidth(root.getWidth() <= 0 ? root.getPrefWidth() : root.getWidth());
        bp.setPrefHeight(root.getHeight() <= 0 ? root.getPrefHeight() : root.getHeight());
        // The child is added on a later pulse but the stack entry is pushed now, so
        // hasOpenInCenter and getInCenterName see the pane at once.
        Platform.runLater(() -> root.getChildren().add(bp));
        inCenter.push(new Pair<>(bp, name));
    }

    /**
     * Removes the most recently shown center pane.
     * Useful for when a menu is shown in the center, and the user opens a new window from that menu.
     * As such, the new menu is also displayed in a BorderPane in the center of the root,
     * meaning that they will both be visible at the same time.
     */
    public void removeCenterPane() {
        if(!(primaryStage.getScene().getRoot() instanceof Pane)) {
            System.out.println("Root needs to be a Pane to remove other Panes in center.");
            return;
        }

        Pane root = (Pane) primaryStage.getScene().getRoot();
        // pop takes the newest entry; with nothing open it throws NoSuchElementException, so check
        // hasOpenInCenter first.
        Pair<BorderPane, String> pair = inCenter.pop();

        Platform.runLater(() -> root.getChildren().remove(pair.getA()));
    }

    public boolean removeCenterPane(String key) {
        if(!(primaryStage.getScene().getRoot() instanceof Pane)) {
            System.out.println("Root needs to be a Pane to remove other Panes in center.");
            return false;
        } else {
            // Takes the first match from newest to oldest; returning right after remove keeps the
            // loop from continuing over the changed list.
            for(Pair<BorderPane, String> p : inCenter) {
                if(p.getB().equals(key)) {
                    // removed on a later pulse too, so a pane shown in this pulse is not added back
                    Pane root = (Pane) primaryStage.getScene().getRoot();
                    Platform.runLater(() -> root.getChildren().remove(p.getA()));
                    inCenter.remove(p);
                    return true; // success
                }
            }
        }
        return false; // not found
    }

    public boolean hasOpenInCenter() {
        return !inCenter.isEmpty();
    }

    public String getInCenterName() {
        // peek returns null on an empty stack, so call this only after hasOpenInCenter returns
        // true; it gives the newest pane's name.
        return inCenter.peek().getB();
    }


    // returns null if the FXML could not be loaded
    public FXControlledPane getFromFXML(InputStream inputStream) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader();
            fxmlLoader.load(inputStream);

            // A controller that is not an FXSceneController is dropped, so that root gets no init,
            // exit or key calls.
            Object control = fxmlLoader.getController();
            if(control instanceof FXSceneController) {
                return new FXControlledPane(fxmlLoader.getRoot(), fxmlLoader.getController());
            } else {
                return new FXControlledPane(fxmlLoader.getRoot(), null);
            }
        } catch (Exception e) {
            // Any exception thrown while loading or wrapping the result ends here as null.
            return null;
        }
    }

    /**
     * Builds a controller-less root showing the message in large red text, centred by the
     * BorderPane.
     */
    public FXControlledPane errorSceneRoot(String label) {
        Label errorLbl = new Label(label);
        final int fontSize = 60;
        errorLbl.setFont(Font.font(fontSize));
        errorLbl.setStyle("-fx-text-fill: red");
        return new FXControlledPane(new BorderPane(errorLbl), null);
    }

}
