/*
 * ConsentState stores the two storage kinds; ConsentSettings stores AD_USER_DATA.
 */
package analytics;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA
}
