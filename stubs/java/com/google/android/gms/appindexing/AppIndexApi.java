// Stand-in for Google Play services app indexing (com.google.android.gms.appindexing.AppIndexApi):
// reports the start and end of a user action; with no indexing service here it records nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
