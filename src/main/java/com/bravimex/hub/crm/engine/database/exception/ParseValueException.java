/*
 * Unchecked exception describing a field value that could not be converted. SqlHelper logs it
 * rather than throwing it.
 */
package com.bravimex.hub.crm.engine.database.exception;

public class ParseValueException extends RuntimeException {
    private static final long serialVersionUID = 8646354465536261215L;

    public ParseValueException() {
        super();
    }

    public ParseValueException(String detailMessage) {
        super(detailMessage);
    }

}
