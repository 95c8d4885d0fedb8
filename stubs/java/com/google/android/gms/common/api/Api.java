// Stand-in for Google Play services' Api: names a service added to a GoogleApiClient; O is its options type.
package com.google.android.gms.common.api;

public final class Api<O> {
}
