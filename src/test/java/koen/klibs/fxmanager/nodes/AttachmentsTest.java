/*
 * Tests Attachments.invisibleOnMouseLeave, which places a Rectangle or Circle around a node in the
 * same Pane and fades the node out when the pointer leaves that shape and back in when it enters.
 * Events are fired straight at the shape with Fx.mouse in the shape's own coordinates, and since
 * fades are animated, opacity is polled with Fx.waitUntil.
 */
package koen.klibs.fxmanager.nodes;

import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;

import org.junit.jupiter.api.Test;

import koen.klibs.Fx;

import static org.junit.jupiter.api.Assertions.*;

class AttachmentsTest {

    // a button at (50, 50), 80 by 30, in a pane
    private static Button button() {
        Button button = new Button("b");
        button.relocate(50, 50);
        button.resize(80, 30);
        // The Pane constructor makes the pane the button's parent; a parent that is not a Pane
        // gets nothing.
        new Pane(button);
        return button;
    }

    @Test
    void controlWithRectangleFadesWhenThePointerLeaves() throws Throwable {
        Button button = button();
        Rectangle rect = new Rectangle(120, 100);
        Fx.run(() -> Attachments.invisibleOnMouseLeave(button, rect));
        assertTrue(button.getParent().getChildrenUnmodifiable().contains(rect));
        // The rectangle is centred on the button: centre (50 + 80/2, 50 + 30/2) = (90, 65), so
        // layoutX = 90 − 120/2 = 30 and layoutY = 65 − 100/2 = 15.
        assertEquals(30, rect.getLayoutX());
        assertEquals(15, rect.getLayoutY());

        // x = 130 is past the rectangle's width of 120, so the exit counts as leaving.
        Fx.run(() -> Fx.mouse(rect, MouseEvent.MOUSE_EXITED, 130, 50));
        Fx.waitUntil(() -> button.getOpacity() == 0);
        Fx.run(() -> Fx.mouse(rect, MouseEvent.MOUSE_ENTERED, 60, 50));
        Fx.waitUntil(() -> button.getOpacity() == 1);
    }

    @Test
    void controlWithCircleFadesOutsideItsRadius() throws Throwable {
        Button button = button();
        Circle circle = new Circle(40);
        Fx.run(() -> Attachments.invisibleOnMouseLeave(button, circle));
        assertTrue(button.getParent().getChildrenUnmodifiable().contains(circle));
        // A circle's origin is its centre, so it is laid out at the button's centre (90, 65).
        assertEquals(90, circle.getLayoutX());
        assertEquals(65, circle.getLayoutY());

        // (20, 20) is about 28.3 from the centre, inside radius 40, so this exit is ignored.
        Fx.run(() -> Fx.mouse(circle, MouseEvent.MOUSE_EXITED, 20, 20));
        // A fixed wait gives any wrongly started fade time to show in the opacity.
        Thread.sleep(100);
        assertEquals(1.0, button.getOpacity());
        // (30, 30) is inside the square around the circle, but outside the circle
        Fx.run(() -> Fx.mouse(circle, MouseEvent.MOUSE_EXITED, 30, 30));
        Fx.waitUntil(() -> button.getOpacity() == 0);
    }

    @Test
    void paneInitiallyInvisibleFadesAtOnce() throws Throwable {
        Pane pane = new Pane();
        pane.relocate(50, 50);
        pane.resize(80, 30);
        Pane parent = new Pane(pane);
        Rectangle rect = new Rectangle(120, 100);
        // With false, the pane is expected to fade out at once without any pointer event.
        Fx.run(() -> Attachments.invisibleOnMouseLeave(pane, rect, false));
        assertEquals(30, rect.getLayoutX());
        assertEquals(15, rect.getLayoutY());
        // the pane is drawn above its rectangle
        assertEquals(java.util.List.of(rect, pane), parent.getChildren());
        Fx.waitUntil(() -> pane.getOpacity() == 0);
        Fx.run(() -> Fx.mouse(rect, MouseEvent.MOUSE_ENTERED, 60, 50));
        Fx.waitUntil(() -> pane.getOpacity() == 1);
    }

    @Test
    void nodeOutsideAPaneGetsNothing() throws Throwable {
        Button button = new Button("b");
        Group group = new Group(button);
        Rectangle rect = new Rectangle(120, 100);
        // The button's parent is a Group, not a Pane, so no shape is added, no handler is set and
        // opacity stays 1.
        Fx.run(() -> Attachments.invisibleOnMouseLeave(button, rect, false));
        assertEquals(1, group.getChildren().size());
        assertNull(rect.getOnMouseExited());
        assertEquals(1.0, button.getOpacity());
    }
}
