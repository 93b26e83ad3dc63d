/*
 * Drives FXSceneManagedApp through a real Stage on the FX thread, covering root switching with
 * controllers, FXML loading, the no-scene error label, key routing, dark mode, full screen, named
 * centre panes and scene handlers. Ctl writes each call it receives into a shared log, and App
 * runs a per-test lambda as its start body, so every test decides what the stage starts with. The
 * start helper blocks until the app has started, and each stage is hidden again afterwards.
 */
package koen.klibs.fxmanager.core;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import koen.klibs.Fx;

import static org.junit.jupiter.api.Assertions.*;

public class FXSceneManagedAppTest {

    // records what the app calls on it, as "name call value"
    public static class Ctl extends FXSceneController {
        /**
         * Static because FXMLLoader builds its own Ctl instances that the test cannot reach, and
         * they must log to the same list; it is cleared before each test.
         */
        static final List<String> log = new ArrayList<>();
        private String name = "fxml";
        private int exitCode;

        /**
         * FXMLLoader needs a public no-argument constructor; such instances log under the name
         * "fxml" and use exit code 0.
         */
        public Ctl() {
        }

        /**
         * A non-zero exit code here is what exit returns, so the next root's init receives it.
         */
        Ctl(String name, int exitCode) {
            this.name = name;
            this.exitCode = exitCode;
        }

        @Override
        public void init(int lastErrorCode) {
            log.add(name + " init " + lastErrorCode);
        }

        @Override
        public int exit() {
            // Zero falls back to the base exit value, which the tests expect to arrive as 0 at the
            // next init.
            return exitCode == 0 ? super.exit() : exitCode;
        }

        @Override
        public void keyEvent(KeyEvent event) {
            log.add(name + " key " + event.getCode());
        }
    }

    static class App extends FXSceneManagedApp {
        private final Consumer<App> onStart;

        App(Consumer<App> onStart) {
            this.onStart = onStart;
        }

        @Override
        public void start() {
            // Runs whatever setup the test passed, in place of a real application's start.
            onStart.accept(this);
        }
    }

    /**
     * The %s slot takes a controller class name; fx:id "view" lets a test recognise the loaded
     * root.
     */
    private static final String VIEW = "<?import javafx.scene.layout.Pane?>"
            + "<Pane xmlns:fx=\"http://javafx.com/fxml\" fx:id=\"view\" fx:controller=\"%s\"/>";

    private Stage stage;
    private App app;

    @BeforeEach
    void clearLog() {
        Ctl.log.clear();
    }

    @AfterEach
    void close() throws Throwable {
        Fx.run(() -> stage.hide());
    }

    /**
     * Fx.call returns only after app.start has finished on the FX thread, so the stage and its
     * scene exist for the assertions.
     */
    private void start(Consumer<App> onStart) throws Throwable {
        app = new App(onStart);
        stage = Fx.call(() -> {
            Stage s = new Stage();
            app.start(s);
            return s;
        });
    }

    private static ByteArrayInputStream view(String controller) {
        return new ByteArrayInputStream(String.format(VIEW, controller).getBytes());
    }

    @Test
    void rootSwitchingHandsOnExitCodes() throws Throwable {
        Pane a = new Pane(), b = new Pane(), c = new Pane(), d = new Pane();
        start(app -> app.setRoot(a, new Ctl("a", 5)));
        Scene scene = stage.getScene();
        Fx.run(() -> {
            app.setRoot(b, new Ctl("b", 7));
            app.setControlledRoot(new FXControlledPane(c, null));
            app.setRoot(d, new Ctl("d", 0));
        });
        // Trace: a is first and gets -1; b gets a's 5; the controlled root in between has a null
        // controller, and d then gets -1 rather than b's 7.
        assertEquals(List.of("a init -1", "b init 5", "d init -1"), Ctl.log);
        // The scene object is kept across switches; only its root is replaced.
        assertSame(scene, stage.getScene());
        assertSame(d, scene.getRoot());
        assertSame(d, app.getRootPane());
    }

    @Test
    void fxmlRootsLoadTheirControllerOrGiveFalse(@TempDir File dir) throws Throwable {
        File file = new File(dir, "view.fxml");
        Files.writeString(file.toPath(), String.format(VIEW, Ctl.class.getName()));
        start(app -> {});
        assertTrue(Fx.call(() -> app.setRootFromFxml(file)));
        assertTrue(Fx.call(() -> app.setRootFromFxml(view(Ctl.class.getName()))));
        // the controller's default exit code reaches the next init
        assertEquals(List.of("fxml init -1", "fxml init 0"), Ctl.log);
        // A controller class that is not an FXSceneController still loads and gives true, but logs
        // no init.
        assertTrue(Fx.call(() -> app.setRootFromFxml(view("java.lang.Object"))));
        Node loaded = stage.getScene().getRoot();
        assertEquals("view", loaded.getId());

        // A missing file, a null stream and broken XML each give false instead of throwing.
        assertFalse(Fx.call(() -> app.setRootFromFxml(new File(dir, "missing.fxml"))));
        assertFalse(Fx.call(() -> app.setRootFromFxml((java.io.InputStream) null)));
        assertFalse(Fx.call(() -> app.setRootFromFxml(new ByteArrayInputStream("<Pane".getBytes()))));
        // Failed loads leave the earlier root in place.
        assertSame(loaded, stage.getScene().getRoot());
        assertEquals(2, Ctl.log.size());
    }

    @Test
    void showWithoutSceneShowsTheErrorLabel() throws Throwable {
        start(app -> {});
        // With no root set in start, the scene's root is expected to be a BorderPane holding a
        // Label.
        Label label = (Label) ((BorderPane) stage.getScene().getRoot()).getCenter();
        assertEquals("Stage did not have a Scene", label.getText());
        // Applying CSS first makes the fill read below include any style as well as a direct
        // setting.
        Fx.run(() -> label.applyCss());
        assertEquals(Color.RED, label.getTextFill());
        assertTrue(app.isShowing());
    }

    @Test
    void keyEventsReachOnlyTheCurrentController() throws Throwable {
        start(app -> app.setRoot(new Pane(), new Ctl("a", 0)));
        Scene scene = stage.getScene();
        KeyEvent key = new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.A, false, false, false, false);
        Fx.run(() -> {
            Event.fireEvent(scene, key);
            app.setRoot(new Pane(), new Ctl("b", 0));
            Event.fireEvent(scene, key);
        });
        // a's exit code is 0, so its base exit value reaches b's init as 0.
        assertEquals(List.of("a init -1", "a key A", "b init 0", "b key A"), Ctl.log);
    }

    @Test
    void darkModeSetsAndClearsTheStylesheet() throws Throwable {
        String css = "/koen/klibs/fxmanager/core/modena_dark.css";
        start(app -> {});
        Fx.run(() -> app.setDarkModeCss(true));
        assertEquals(List.of(css), stage.getScene().getStylesheets());
        // The stylesheet entry must name a file that really is on the class path.
        assertNotNull(getClass().getResource(css));
        Fx.run(() -> app.setDarkModeCss(false));
        assertTrue(stage.getScene().getStylesheets().isEmpty());
    }

    @Test
    void fullScreenExitsWithEscapeOnlyWithEscReset() throws Throwable {
        // The second argument true is expected to make ESCAPE the exit key; false gives NO_MATCH
        // below.
        start(app -> app.setFullScreen(true, true));
        assertTrue(stage.isFullScreen());
        assertEquals(new KeyCodeCombination(KeyCode.ESCAPE), stage.getFullScreenExitKeyCombination());
        Fx.run(() -> app.setFullScreen(false, false));
        assertFalse(stage.isFullScreen());
        assertEquals(KeyCombination.NO_MATCH, stage.getFullScreenExitKeyCombination());
    }

    @Test
    void centerPanesStackByName() throws Throwable {
        Pane root = new Pane();
        Pane one = new Pane(), two = new Pane(), three = new Pane();
        start(app -> app.setRoot(root));
        Fx.run(() -> {
            app.showPaneInCenter(one, "one");
            app.showPaneInCenter(two, "two");
            // A null pane and an empty name are both expected to be ignored: the root keeps two
            // children and "two" stays current.
            app.showPaneInCenter(null, "none");
            app.showPaneInCenter(new Pane(), "");
        });
        // the panes are added on the next run of the FX thread; an empty run waits for it
        Fx.run(() -> {});
        assertTrue(app.hasOpenInCenter());
        assertEquals("two", app.getInCenterName());
        assertEquals(2, root.getChildren().size());
        // Each shown pane is wrapped in its own BorderPane, stacked in showing order.
        assertSame(one, ((BorderPane) root.getChildren().get(0)).getCenter());

        // An unknown name gives false and changes nothing.
        assertFalse(Fx.call(() -> app.removeCenterPane("unknown")));
        assertTrue(Fx.call(() -> app.removeCenterPane("one")));
        Fx.run(() -> {});
        assertEquals(1, root.getChildren().size());
        // a pane removed by name in the same pulse as it is shown stays off
        assertTrue(Fx.call(() -> {
            app.showPaneInCenter(three, "three");
            return app.removeCenterPane("three");
        }));
        // Only two is left by now, so removing without a name clears the root and hasOpenInCenter
        // turns false.
        Fx.run(() -> app.removeCenterPane());
        Fx.run(() -> {});
        assertTrue(root.getChildren().isEmpty());
        assertFalse(app.hasOpenInCenter());
    }

    @Test
    void sceneHandlersCanBeAddedAndRemoved() throws Throwable {
        List<Event> heard = new ArrayList<>();
        // The same handler object is passed to add and remove, so the removal matches it.
        javafx.event.EventHandler<KeyEvent> handler = heard::add;
        KeyEvent key = new KeyEvent(KeyEvent.KEY_TYPED, "x", "", KeyCode.UNDEFINED, false, false, false, false);
        start(app -> {});
        Fx.run(() -> {
            app.addEventHandler(KeyEvent.KEY_TYPED, handler);
            Event.fireEvent(stage.getScene(), key);
            app.removeEventHandler(KeyEvent.KEY_TYPED, handler);
            Event.fireEvent(stage.getScene(), key);
        });
        // Only the first firing, before removal, is heard.
        assertEquals(1, heard.size());
    }
}
