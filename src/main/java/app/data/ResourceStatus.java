/*
 * States for the menu and scan requests; CHECK_DATA means a scanned code had no page.
 */
package app.data;

public enum ResourceStatus {
    LOADING, SUCCESSFUL, FAILED, CHECK_DATA
}
