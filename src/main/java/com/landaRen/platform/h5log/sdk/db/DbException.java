package com.landaren.platform.h5log.sdk.db;

/**
 * Thrown by DbUtils when a statement or the entity mapping fails.
 */
public class DbException extends RuntimeException {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
