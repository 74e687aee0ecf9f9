// Stand-in for the Google Mobile Ads SDK (not served): an ad service, so no ad is ever delivered.
package com.google.android.gms.ads;

public class LoadAdError {
}
