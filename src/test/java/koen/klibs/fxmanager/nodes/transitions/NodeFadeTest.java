/*
 * Tests NodeFade, which fades a node out while shifting it and fades it back to its place. The
 * default is expected to move it 10 down; explicit offsets (20, 0) move only X. The other axis's
 * preset translate of 5 must stay untouched in both directions.
 */
package koen.klibs.fxmanager.nodes.transitions;

import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;

import koen.klibs.Fx;

import static org.junit.jupiter.api.Assertions.*;

class NodeFadeTest {

    @Test
    void defaultFadeMovesDownTenAndBack() throws Throwable {
        Pane node = new Pane();
        node.setTranslateX(5);
        // Built on the FX thread, as the animation objects are created there.
        NodeFade fade = Fx.call(() -> new NodeFade(node));
        Fx.run(() -> fade.fade());
        Fx.waitUntil(() -> node.getOpacity() == 0 && node.getTranslateY() == 10);
        assertEquals(5, node.getTranslateX());
        Fx.run(() -> fade.show());
        Fx.waitUntil(() -> node.getOpacity() == 1 && node.getTranslateY() == 0);
    }

    @Test
    void givenOffsetsMoveOnlyThePositiveAxis() throws Throwable {
        Pane node = new Pane();
        node.setTranslateY(5);
        NodeFade fade = Fx.call(() -> new NodeFade(node, 20, 0));
        Fx.run(() -> fade.fade());
        Fx.waitUntil(() -> node.getOpacity() == 0 && node.getTranslateX() == 20);
        assertEquals(5, node.getTranslateY());
        Fx.run(() -> fade.show());
        Fx.waitUntil(() -> node.getOpacity() == 1 && node.getTranslateX() == 0);
        assertEquals(5, node.getTranslateY());
    }
}
