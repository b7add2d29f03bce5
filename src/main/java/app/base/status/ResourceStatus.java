/*
 * States of the test login, as carried by StatusResult.
 */
package app.base.status;

public enum ResourceStatus {
    SUCCESSFUL, LOADING, ERROR
}
