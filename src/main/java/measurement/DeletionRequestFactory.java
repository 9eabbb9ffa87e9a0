package measurement;

import android.adservices.measurement.DeletionRequest;

/**
 * Helper for constructing measurement deletion requests.
 */
public final class DeletionRequestFactory {

    /** Returns a new builder for a {@link DeletionRequest}. */
    public static DeletionRequest.Builder newBuilder() {
        // Each call returns a new builder, so callers never share builder state.
        return new DeletionRequest.Builder();
    }
}
