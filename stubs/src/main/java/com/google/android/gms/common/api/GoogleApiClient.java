// Stand-in for the Play services client: a type only, so that a field of it compiles.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
