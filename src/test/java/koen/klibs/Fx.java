/*
 * Starts the JavaFX toolkit once for the whole test run and lets test threads run code on the FX
 * application thread, blocking until it returns. call hands a supplier to Platform.runLater and
 * waits on a CompletableFuture for its result or exception, and run and waitUntil build on call.
 * mouse builds a synthetic mouse event, so tests should invoke it from inside run.
 */
package koen.klibs;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.function.ThrowingSupplier;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the JavaFX toolkit once for all tests and runs their code on its thread.
 */
public final class Fx {

    static {
        try {
            Platform.startup(() -> {});
        } catch(IllegalStateException alreadyStarted) {
            // another test class started it
        }
        // With implicit exit left on, hiding the last stage in a test's clean-up would end the
        // toolkit, and later runLater tasks would never run, so every later call would time out.
        Platform.setImplicitExit(false);
    }

    public static <T> T call(ThrowingSupplier<T> task) throws Throwable {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(task.get());
            } catch(Throwable t) {
                // Any Throwable, assertion failures included, is carried back to the waiting test
                // thread.
                result.completeExceptionally(t);
            }
        });
        try {
            // Waits at most ten seconds; if the FX thread is stuck, a TimeoutException reaches the
            // test.
            return result.get(10, TimeUnit.SECONDS);
        } catch(ExecutionException e) {
            // Unwraps the future's wrapper so the test sees the exception thrown on the FX thread
            // itself.
            throw e.getCause();
        }
    }

    public static void run(Executable task) throws Throwable {
        call(() -> {
            task.execute();
            return null;
        });
    }

    // waits until an animation has reached its end state
    public static void waitUntil(BooleanSupplier done) throws Throwable {
        long end = System.currentTimeMillis() + 5000;
        // Each check runs on the FX thread, so animated properties are read without racing the
        // animation.
        while(!call(done::getAsBoolean)) {
            if(System.currentTimeMillis() > end) fail("the animation did not end");
            // Sleeping off the FX thread leaves it free to advance the animation between checks.
            Thread.sleep(20);
        }
    }

    // fires a mouse event at a point given in the node's own coordinates
    public static void mouse(Node node, EventType<MouseEvent> type, double x, double y) {
        // MouseEvent takes scene coordinates, so the node-local point is converted first, e.g.
        // (130, 50) on a shape laid out at (30, 15) becomes (160, 65).
        Point2D p = node.localToScene(x, y);
        Event.fireEvent(node, new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.NONE, 0,
                false, false, false, false, false, false, false, false, false, false, null));
    }
}
