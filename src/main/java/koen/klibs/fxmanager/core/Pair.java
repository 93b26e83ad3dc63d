package koen.klibs.fxmanager.core;

/**
 * Two values kept together, such as a center pane and its name.
 */
class Pair<A, B> {

    private A a;
    private B b;

    Pair(A a, B b) {
        this.a = a;
        this.b = b;
    }

    A getA() {
        return a;
    }

    B getB() {
        return b;
    }
}
