package com.landavo.exception;

/**
 * Unchecked, so callers of IntegrationFactory.getFactory need not declare it.
 */
public class IntegrationServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
