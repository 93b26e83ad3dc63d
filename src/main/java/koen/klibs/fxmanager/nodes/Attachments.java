/*
 * Makes a node fade out when the pointer leaves a transparent hit area and fade back in when it
 * enters. Each variant adds the given Rectangle or Circle to the node's parent Pane and binds its
 * layout position, so it stays centred on the node as the node moves or resizes. The shape's enter
 * and exit handlers then call show and fade on a NodeFade for the node. The shorter overloads
 * start with the node visible; passing false fades it right away. When the parent is not a Pane
 * nothing is attached and a message is printed.
 */
package koen.klibs.fxmanager.nodes;

import javafx.scene.control.Control;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;

import koen.klibs.fxmanager.nodes.transitions.NodeFade;

public abstract class Attachments {

    public static void invisibleOnMouseLeave(Control in, Rectangle rect) {
        invisibleOnMouseLeave(in, rect, true);
    }

    public static void invisibleOnMouseLeave(Control in, Rectangle rect, boolean initVisible) {
        rect.setFill(Paint.valueOf("Transparent"));
        // Centres the rectangle on the control: control x 100 and width 80 with rectangle width
        // 120 gives 100 + 40 - 60 = 80.
        rect.layoutXProperty().bind(in.layoutXProperty().add(in.widthProperty().divide(2)).subtract(rect.widthProperty().divide(2)));
        rect.layoutYProperty().bind(in.layoutYProperty().add(in.heightProperty().divide(2).subtract(rect.heightProperty().divide(2))));
        if(in.getParent() instanceof Pane) {
            ((Pane) in.getParent()).getChildren().add(rect);
            NodeFade nf = new NodeFade(in, -1.0, 30.0);
            rect.setOnMouseEntered(event -> nf.show());
            // Exit coordinates are local to the rectangle, so inside means 0 to width and 0 to
            // height; moving onto the control, which sits in front, fires exit with inside
            // coordinates and must not fade.
            rect.setOnMouseExited(event -> {
                // only fade when the pointer is really outside the rectangle
                if(event.getX() < 0 || event.getX() > rect.getWidth()
                || event.getY() < 0 || event.getY() > rect.getHeight()) {
                    nf.fade();
                }
            });
            // Sends the hit area behind the control and its siblings so it does not block clicks
            // on them.
            rect.toBack();
            if(!initVisible) nf.fade();
        } else {
            System.err.println("Could not add new invisible node. Parent was not a Pane");
        }
    }

    public static void invisibleOnMouseLeave(Control in, Circle c) {
        invisibleOnMouseLeave(in, c, true);
    }

    public static void invisibleOnMouseLeave(Control in, Circle c, boolean initVisible) {
        // The radius is read once, so the exit test keeps the radius the circle had when attached.
        double size = c.getRadius();
        c.setFill(Paint.valueOf("Transparent"));
        // A circle's layout origin is its centre, so no half-size is subtracted: control x 100 and
        // width 80 put the centre at 140.
        c.layoutXProperty().bind(in.layoutXProperty().add(in.widthProperty().divide(2)));
        c.layoutYProperty().bind(in.layoutYProperty().add(in.heightProperty().divide(2)));
        if(in.getParent() instanceof Pane) {
            ((Pane) in.getParent()).getChildren().add(c);
            NodeFade nf = new NodeFade(in, -1.0, 30.0);
            c.setOnMouseEntered(event -> nf.show());
            // Local coordinates are measured from the circle's centre; with radius 50, exiting at
            // (30, 40) gives 900 + 1600 = 2500, not above 2500, so no fade.
            c.setOnMouseExited(event -> {
                // only fade when the pointer is really outside the circle's radius
                if((event.getX() * event.getX()) + (event.getY() * event.getY()) > (size * size)) {
                    nf.fade();
                }
            });
            c.toBack();
            if(!initVisible) nf.fade();
        } else {
            System.err.println("Could not add new invisible node. Parent was not a Pane");
        }
    }

    public static void invisibleOnMouseLeave(Pane in, Rectangle rect) {
        invisibleOnMouseLeave(in, rect, true);
    }

    public static void invisibleOnMouseLeave(Pane in, Rectangle rect, boolean initVisible) {
        rect.setFill(Paint.valueOf("Transparent"));
        rect.layoutXProperty().bind(in.layoutXProperty().add(in.widthProperty().divide(2)).subtract(rect.widthProperty().divide(2)));
        rect.layoutYProperty().bind(in.layoutYProperty().add(in.heightProperty().divide(2).subtract(rect.heightProperty().divide(2))));
        if(in.getParent() instanceof Pane) {
            ((Pane) in.getParent()).getChildren().add(rect);
            NodeFade nf = new NodeFade(in, -1.0, 30.0);
            rect.setOnMouseEntered(event -> nf.show());
            rect.setOnMouseExited(event -> {
                // only fade when the pointer is really outside the rectangle
                if(event.getX() < 0 || event.getX() > rect.getWidth()
                        || event.getY() < 0 || event.getY() > rect.getHeight()) {
                    nf.fade();
                }
            });
            // Unlike the Control variants, the pane is brought above the rectangle and its other
            // siblings instead of sending the rectangle back.
            in.toFront();
            if(!initVisible) nf.fade();
        } else {
            System.err.println("Could not add new invisible node. Parent was not a Pane");
        }
    }

}
