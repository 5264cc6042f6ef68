/*
 * Collects deferred actions and runs them in order on commit; closing without a commit drops them.
 * Once committed or closed it rejects new actions and further commits. This suits
 * try-with-resources, where close after commit does nothing harmful.
 */
package com.galnetec.enginarium.compat;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements AutoCloseable {
    private final List<Runnable> onCommit = new ArrayList<>();
    private boolean open = true;

    private Transaction() {
    }

    public static Transaction openRoot() {
        return new Transaction();
    }

    void addCommitAction(Runnable action) {
        if (!this.open) {
            throw new IllegalStateException("Transaction is already closed");
        }

        this.onCommit.add(action);
    }

    public void commit() {
        if (!this.open) {
            throw new IllegalStateException("Transaction is already closed");
        }

        // The flag is cleared before the actions run, so an action that tries to register another
        // action throws.
        this.open = false;
        this.onCommit.forEach(Runnable::run);
        this.onCommit.clear();
    }

    @Override
    public void close() {
        this.open = false;
        this.onCommit.clear();
    }
}
