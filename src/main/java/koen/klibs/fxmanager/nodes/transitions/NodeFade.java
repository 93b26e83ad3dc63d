package koen.klibs.fxmanager.nodes.transitions;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * A NodeFade is a collection of two ParallelTransitions for a given node
 * one fadeTrans for fading the node out
 * and one for bringing the node back in again
 */
public class NodeFade {

    /**
     * Set when play starts, not when it ends, so it holds the last requested state; fade() and
     * show() act only when it differs, so repeat calls replay nothing.
     */
    private boolean faded;
    private ParallelTransition fadeTrans;
    private ParallelTransition showTrans;

    /**
     * Creates a NodeFade for fading the node
     * by default the node moves to 10px in the Y direction when fading and back to 0 when shown
     */
    public NodeFade(Node node) {
        // -1 leaves X alone; only Y moves, to 10 when fading and back to 0 when shown.
        fadeTrans = new ParallelTransition(
                newFadeTrans(0, node),
                newTranslateTrans(-1, 10, node)
        );
        showTrans = new ParallelTransition(
                newFadeTrans(1, node),
                newTranslateTrans(-1, 0, node)
        );
        faded = false;
    }

    /**
     * Creates a NodeFade for fading the node in the given direction (in px)
     * when moving back in, moves the node back to its original translation
     */
    public NodeFade(Node node, double transX, double transY) {
        // An offset of zero or less becomes -1, so that axis does not move at all; negative
        // directions are never used.
        fadeTrans = new ParallelTransition(
                newFadeTrans(0, node),
                newTranslateTrans((transX <=  0) ? -1 : transX,(transY <=  0) ? -1 : transY, node)
        );
        // Only axes that fading moved are animated back, and always to 0, not to any earlier
        // translation.
        showTrans = new ParallelTransition(
                newFadeTrans(1, node),
                newTranslateTrans((transX > 0) ? 0 : -1,(transY > 0) ? 0 : -1, node)
        );
        faded = false;
    }

    private FadeTransition newFadeTrans(double to, Node node) {
        // No from value is set, so opacity runs from its current value; every transition here
        // lasts 300 ms.
        FadeTransition fadeTransition = new FadeTransition(Duration.millis(300));
        fadeTransition.setToValue(to);
        fadeTransition.setNode(node);
        return fadeTransition;
    }

    private TranslateTransition newTranslateTrans(double toX, double toY, Node node) {
        TranslateTransition translateTransition = new TranslateTransition(Duration.millis(300));
        // A negative target means "leave this axis alone"; 0 is a real target.
        if (toX >= 0)
            translateTransition.setToX(toX);
        if (toY >= 0)
            translateTransition.setToY(toY);
        translateTransition.setNode(node);
        return translateTransition;
    }

    /**
     * Fades the node out
     */
    public void fade() {
        if (faded)
            return;
        fadeTrans.play();
        faded = true;
    }

    /**
     * brings the node back in to it's position before the call of fade();
     */
    public void show() {
        if (!faded)
            return;
        showTrans.play();
        faded = false;
    }

}
