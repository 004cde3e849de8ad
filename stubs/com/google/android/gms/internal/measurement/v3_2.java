// Stand-in for Play services' client upload eligibility states.
package com.google.android.gms.internal.measurement;

public enum v3_2 {
    CLIENT_UPLOAD_ELIGIBLE,
    MISSING_JOB_SCHEDULER,
    NOT_ENABLED_IN_MANIFEST
}
