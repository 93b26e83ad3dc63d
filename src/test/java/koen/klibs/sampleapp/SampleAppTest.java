/*
 * Starts SampleApp on a fresh Stage before each test, then checks its FXML view, the controller's
 * wiring, the dark-mode stylesheet and the overlay combo box that fades outside its rectangle.
 * node finds controls by fx:id through a CSS lookup on the root, and button presses run on the FX
 * thread through Fx.run, so their results can be read as soon as it returns.
 */
package koen.klibs.sampleapp;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import koen.klibs.Fx;

import static org.junit.jupiter.api.Assertions.*;

class SampleAppTest {

    private Stage stage;
    private Pane root;

    @BeforeEach
    void start() throws Throwable {
        stage = Fx.call(() -> {
            Stage s = new Stage();
            new SampleApp().start(s);
            return s;
        });
        // The test expects the app's root to be a Pane; any other root fails this cast.
        root = (Pane) stage.getScene().getRoot();
    }

    @AfterEach
    void close() throws Throwable {
        Fx.run(() -> stage.hide());
    }

    /**
     * Looks up the first node matching "#id"; the unchecked cast means a wrong type fails where
     * the result is used.
     */
    private <T> T node(String id) {
        @SuppressWarnings("unchecked")
        T node = (T) root.lookup("#" + id);
        return node;
    }

    @Test
    void startsWithTheViewItsControllerAndDarkMode() {
        Scene scene = stage.getScene();
        assertEquals("App", stage.getTitle());
        assertTrue(stage.isShowing());
        assertNotNull(node("topTF"));
        assertNotNull(node("bottomTF"));
        // init gave the random button its handler
        assertNotNull(this.<Button>node("randButton").getOnAction());
        // Dark mode is expected to be on at start, with that stylesheet as the only one.
        assertEquals(java.util.List.of("/koen/klibs/fxmanager/core/modena_dark.css"), scene.getStylesheets());
    }

    @Test
    void transferCopiesTheTopFieldIntoTheBottomOne() throws Throwable {
        TextField bottom = node("bottomTF");
        Fx.run(() -> {
            this.<TextField>node("topTF").setText("hello");
            this.<Button>node("transferButton").fire();
        });
        // The field is read only after Fx.run has waited for the button's action to finish.
        assertEquals("hello", bottom.getText());
    }

    @Test
    void randomWritesANumberBelowOneHundred() throws Throwable {
        Fx.run(() -> this.<Button>node("randButton").fire());
        int n = Integer.parseInt(this.<TextField>node("bottomTF").getText());
        // The number is the failure message, so a value outside 0 to 99 is shown.
        assertTrue(n >= 0 && n < 100, "" + n);
    }

    @Test
    void overlayComboFadesOutsideItsRectangle() throws Throwable {
        // The combo sits in the first BorderPane child of the root, placed at (100, 100).
        BorderPane holder = (BorderPane) root.getChildren().stream()
                .filter(n -> n instanceof BorderPane).findFirst().orElseThrow();
        assertEquals(100, holder.getLayoutX());
        assertEquals(100, holder.getLayoutY());
        ComboBox<?> combo = (ComboBox<?>) holder.getCenter();
        // Each item is a BorderPane whose centre Label carries the text.
        assertEquals("Haai", ((Label) ((BorderPane) combo.getItems().get(0)).getCenter()).getText());
        assertEquals("HOOOASF", ((Label) ((BorderPane) combo.getItems().get(1)).getCenter()).getText());
        assertEquals(2, combo.getItems().size());
        // The hover rectangle is the first Rectangle child of the root.
        Rectangle rect = (Rectangle) root.getChildren().stream()
                .filter(n -> n instanceof Rectangle).findFirst().orElseThrow();
        assertEquals(180, rect.getWidth());
        assertEquals(200, rect.getHeight());

        // an exit that is still inside the rectangle keeps the combo
        Fx.run(() -> Fx.mouse(rect, MouseEvent.MOUSE_EXITED, 90, 100));
        // A fixed wait gives any wrongly started fade time to show in the opacity.
        Thread.sleep(100);
        assertEquals(1.0, holder.getOpacity());

        // (−10, −10) lies beyond the rectangle's top-left corner, so this exit hides the combo.
        Fx.run(() -> Fx.mouse(rect, MouseEvent.MOUSE_EXITED, -10, -10));
        Fx.waitUntil(() -> holder.getOpacity() == 0);
        // (90, 100) is the centre of the 180 by 200 rectangle.
        Fx.run(() -> Fx.mouse(rect, MouseEvent.MOUSE_ENTERED, 90, 100));
        Fx.waitUntil(() -> holder.getOpacity() == 1);
    }
}
