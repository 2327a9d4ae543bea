/*
 * Represents an operation's state with three singleton subclasses, so states can be compared by
 * identity.
 */
package com.solvinia.pathmile.result;

/**
 * State of an operation: idle, loading or failed.
 */
public abstract class Outcome {
    /**
     * With the constructor private, only the nested classes can extend Outcome, which keeps the
     * set of states closed.
     */
    private Outcome() {}

    public static final class Idle extends Outcome {
        public static final Idle INSTANCE = new Idle();
        private Idle() {
            super();
        }
    }

    public static final class Loading extends Outcome {
        public static final Loading INSTANCE = new Loading();
        private Loading() {
            super();
        }
    }

    public static final class Failed extends Outcome {
        public static final Failed INSTANCE = new Failed();
        private Failed() {
            super();
        }
    }

}
